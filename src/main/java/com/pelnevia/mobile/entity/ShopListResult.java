/*
 * Response envelope for the collected-shop list: a code, a message, and data that wraps the list
 * of ShopInfo items, each part readable through a getter.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * 收藏店铺列表返回结果。
 */
public class ShopListResult {
    public int code;
    public String message;
    public ShopListData data;

    public int getCode() {
        return code;
    }

    public ShopListData getData() {
        return data;
    }

    public static class ShopListData {
        public List<ShopInfo> datas;

        public List<ShopInfo> getDatas() {
            return datas;
        }
    }
}
