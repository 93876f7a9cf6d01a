/*
 * Status code and message around a single unpaged list of CommentLevel1 comments.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

//分页查询所有评论列表 shopItemTomment
public class Comment {
    public int code;
    public String message;
   public List<CommentLevel1>data;
}
