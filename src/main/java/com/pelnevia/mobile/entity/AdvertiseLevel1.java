/*
 * Status code and message around one AdvertiseLevel2 page of adverts.
 */
package com.pelnevia.mobile.entity;

public class AdvertiseLevel1 {
    public int code;
    public String message;
    public AdvertiseLevel2 data;
}
