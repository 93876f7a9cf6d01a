package com.pelnevia.mobile.entity;

public class MessageLevel1 {
    /*code": 1,
    "message": "成功",
    "data": {}*/
    public int code;
    public String message;
    /**
     * data holds one page of messages along with its counts.
     */
    public MessageLevel2 data;
}
