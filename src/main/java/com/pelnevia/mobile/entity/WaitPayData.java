/*
 * Page of order records with its paging counters kept as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class WaitPayData {
    public String pageNo;
    public String pageSize;
    public String totalCount;
    public List<WaitPayDatas> datas;
}
