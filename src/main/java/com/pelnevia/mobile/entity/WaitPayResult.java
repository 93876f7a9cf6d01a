/*
 * Response envelope read by the order fragments, which treat code 200 as success.
 */
package com.pelnevia.mobile.entity;

public class WaitPayResult {
    public int code;
    public String message;
    public WaitPayData data;
}
