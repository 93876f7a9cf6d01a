/*
 * Paging strings plus the RecentlyLevel3 entries of one page.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class RecentlyLevel2 {
    public String pageNo,pageSize,totalCount;
    public List<RecentlyLevel3>datas;
}
