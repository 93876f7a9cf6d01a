/*
 * One shop's group of ProductLevel4 entries, with a shop-level selection flag.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class ProductLevel3 {
    /*        "shopId": "20f6491972154d29bf7d4e3ae54ee37c",
            "shopName": "燕麦生活",
            "mainPic": "主图相对地址",*/
    public String shopId, shopName, mainPic;
    /**
     * Starts true, whereas ProductLevel4's is_choose starts false.
     */
    public boolean cc_choose = true;

    public boolean isCc_choose() {
        return cc_choose;

    }

    public void setCc_choose( boolean cc_choose ) {
        this.cc_choose = cc_choose;
    }

    public List<ProductLevel4> prods;

}
