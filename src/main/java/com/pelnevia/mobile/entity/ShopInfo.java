/*
 * Brief shop record with an id, a collection id and a name; isSelected and isEditor are flags that
 * start false and have no accessors.
 */
package com.pelnevia.mobile.entity;

/**
 * 店铺简要信息（收藏店铺、订单所属店铺）。
 */
public class ShopInfo {
    public String shopId, collectionId, name;

    public boolean isSelected = false;

    public boolean isEditor = false;

    public String getShopId() {
        return shopId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getName() {
        return name;
    }
}
