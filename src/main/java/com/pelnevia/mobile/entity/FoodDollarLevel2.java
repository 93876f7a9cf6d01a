/*
 * Paging strings plus the VoucherLeve3 entries of one page.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class FoodDollarLevel2 {

    public String pageNo,pageSize,totalCount;
    public List<VoucherLeve3>datas;
}
