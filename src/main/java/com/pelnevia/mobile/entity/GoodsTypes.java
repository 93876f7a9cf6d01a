/*
 * Groups the goods of one category under its name for the shop page; the public fields can also be
 * reached through plain getters and setters.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * 店铺页的商品分类及其商品。
 */
public class GoodsTypes {
    public String typeName;
    public List<Goods> goods;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
