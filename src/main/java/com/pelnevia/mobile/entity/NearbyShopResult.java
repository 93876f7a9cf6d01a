/*
 * Response envelope of a code, a message and data, where data holds the goods grouped by category.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * 附近门店商品返回结果：按分类的商品，最近门店的商品在前。
 */
public class NearbyShopResult {
    public int code;
    public String message;
    public NearbyShopData data;

    public static class NearbyShopData {
        public List<GoodsTypes> datas;
    }
}
