/*
 * One news entry; every field, counts such as viewnum included, is a string.
 */
package com.pelnevia.mobile.entity;

public class NewsLevel3 {

    public  String content,ctype,seqno,title,creatTime, state, fromChannel, mainpic,pageNo,pageSize,id,replynum, viewnum,isCollect;

    public String mainpicView;


}
