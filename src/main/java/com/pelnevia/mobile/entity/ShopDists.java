/*
 * One delivery option of a shop, with code, name and fee kept as strings, plus a choose flag,
 * false until set, that marks the selected option.
 */
package com.pelnevia.mobile.entity;

/**
 * 店铺配送方式：postCode 01 上门自提，02 送货上门。
 */
public class ShopDists {
    public String postCode, postName, fee;

    public boolean choose = false;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
