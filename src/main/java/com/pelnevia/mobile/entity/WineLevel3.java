/*
 * One listed product entry that joins price, stock, distance and shop ids with nested product,
 * shop, comment and count objects.
 */
package com.pelnevia.mobile.entity;

public class WineLevel3 {
    public String price;
    public String sprice;
    public String itemId;
    public String stocknum;
    public String distance;

    public String isCollect;
    public String shopId;
    public String pId;

    public Prod prod;
    public Shop shop;
    public ShopDetailsLevel5 commt;
    public ProdNum prodNum;

    /**
     * Distance is the only field with accessors, and they read and write it directly.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


}
