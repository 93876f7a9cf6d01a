/*
 * Plain data holder for one SKU row, with every field kept as a public string plus a selection
 * flag.
 */
package com.pelnevia.mobile.entity;

public class ShopitemSku {
    public String podId;
    public String skuId;
    public String sku;
    public String stocknum;
    public String quantity;
    public String specCode;
    public String specname;
    public String colorCode;
    public String colorname;
    public String specName;
    public String colorName;
    public String price;
    public String cartId;
    public String itemId;
    public String prodName;
    public String prodPic;
    /**
     * Starts false for every new instance; the accessor pair below only reads and writes this
     * field.
     */
    public boolean is_choose = false;
    public boolean isIs_choose() {
        return is_choose;
    }
    public void setIs_choose(boolean is_choose) {
        this.is_choose = is_choose;
    }
}
