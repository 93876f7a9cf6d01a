/*
 * Paged form of Comment's list: paging strings plus the CommentLevel1 entries of one page.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class MoreComment1 {
    public String pageNo,pageSize,totalCount;
   public List<CommentLevel1>datas;
}
