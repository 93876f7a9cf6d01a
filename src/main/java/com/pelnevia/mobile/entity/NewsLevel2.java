/*
 * Paging strings plus the NewsLevel3 entries of one page.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class NewsLevel2 {

    public String pageNo,  pageSize,  totalCount;

    public List<NewsLevel3>datas;

}
