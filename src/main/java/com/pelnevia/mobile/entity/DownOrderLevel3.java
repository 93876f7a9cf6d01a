/*
 * Holds one shop's part of an order being filled in: the shop id and name, its delivery and
 * payment options, its SKU items, and the delivery time and message entered for it.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * 填写订单中按店铺分组的商品。
 */
public class DownOrderLevel3 {
    public String shopId, shopName;
    public List<ShopDists> shopDists;
    public List<ShopPays> shopPays;
    public List<ShopitemSku> skuItems;

    public String deliveryTime;
    public String message;
    public boolean hidePay01 = false;

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
