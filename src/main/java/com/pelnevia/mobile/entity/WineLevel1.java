/*
 * Response envelope: a numeric code, a message and one WineLevel2 page.
 */
package com.pelnevia.mobile.entity;

public class WineLevel1 {
    public int code;
    public String message;
    public WineLevel2 data;
}
