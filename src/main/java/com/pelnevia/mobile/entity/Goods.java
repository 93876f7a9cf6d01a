/*
 * Plain data holder for one goods item on the shop page, with an id, a name and a price; the
 * accessors only read or write the public fields.
 */
package com.pelnevia.mobile.entity;

/**
 * 店铺页展示的商品。
 */
public class Goods {
    public String itemId;
    public String name;
    public double price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
