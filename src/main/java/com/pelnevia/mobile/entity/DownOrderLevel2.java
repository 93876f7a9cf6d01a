/*
 * Holds the ordered items grouped per shop, with the overall count and price as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class DownOrderLevel2 {
    public List<DownOrderLevel3> shops;

    public String totalNum,totalPrice;
}
