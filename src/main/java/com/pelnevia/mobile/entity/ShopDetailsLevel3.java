/*
 * Pairs the rating summary in good with the list of ShopDetailsLevel4 comments.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class ShopDetailsLevel3 {
/*
     *  "good": { },
        "commts": [ {}]*/
     public    ShopDetailsLevel5 good;

    public List<ShopDetailsLevel4>commts;
}
