/*
 * One page of ProductLevel3 shop groups; paging values are strings even though they arrive as
 * numbers.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class ProductLevel2 {
    /*
    "pageNo": 1,
    "pageSize": 5,
    "totalCount": 4,
    "datas": [],
     */
    public String pageNo, pageSize, totalCount;
    public List<ProductLevel3> datas;
}
