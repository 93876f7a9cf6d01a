/*
 * One page of voucher records with its paging counters, all as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class VoucherLeve2 {
    public String pageNo;
    public String pageSize;
    public String totalCount;
    public List<VoucherLeve3> datas;
}
