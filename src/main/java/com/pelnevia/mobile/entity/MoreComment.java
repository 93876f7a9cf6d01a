/*
 * Status code and message around one MoreComment1 page of comments.
 */
package com.pelnevia.mobile.entity;

public class MoreComment {

    public int code;
    public String message;
    public MoreComment1 data;
}
