package com.pelnevia.mobile.entity;

public class ProductLevel4 {
    /*    "shopcarId": "",购物车id
    "colorName": "",商品属性的颜色名称
    "productQty": "",商品数量
    "skuId": "",商品属性编号
    "prodPic": "",商品图片
    "itemId": "",商品id
    "prodName": "",商品名称
    "specName": "",商品属性的规格名称*/
    public String shopcarId, colorName, skuId, prodPic, itemId, prodName, specName, productQty;

    /**
     * Starts false on each new instance, unlike its shop's cc_choose, which starts true.
     */
    public boolean is_choose = false;

    public boolean isIs_choose() {

        return is_choose;
    }

    public void setIs_choose( boolean is_choose ) {
        this.is_choose = is_choose;
    }

    public String getProductQty() {
        return productQty;


    }

    /**
     * productQty is text; parse it before incrementing, e.g. "2" becomes "3".
     */
    public void setProductQty( String productQty ) {
        this.productQty = productQty;
    }

    /*  "productId:20f6491972154d29bf7d4e3ae54ee37c",产品id
      "price": 居用",产品价格
      "sprice":"学生用",	商品成交价
    */
    public String productId, price, sprice;
}
