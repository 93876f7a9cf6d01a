/*
 * Status code and message around one NewsLevel2 page of news entries.
 */
package com.pelnevia.mobile.entity;

public class NewsLevel1 {
    public int code;
    public String message;
    public NewsLevel2 data;
}
