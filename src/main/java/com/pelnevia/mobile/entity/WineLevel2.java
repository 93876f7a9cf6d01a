/*
 * Page of WineLevel3 entries with its paging counters kept as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class WineLevel2 {
    public String pageNo;
    public String pageSize;
    public String totalCount;

    public List<WineLevel3> datas;
}
