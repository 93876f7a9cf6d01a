/*
 * One ordered product line, shaped like OrderDetailsLevel3 but carrying sprice and no colour
 * fields.
 */
package com.pelnevia.mobile.entity;

public class ProductInfo {
    public String shopId, passId, orderId, productName, productQty,
            salePrice, imgPath, productTotleprice, specName, itemInfoId,
            itemId, specCode, skuId, createtime, sprice;
    public String imgPathView;
}
