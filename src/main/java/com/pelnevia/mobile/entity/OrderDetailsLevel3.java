package com.pelnevia.mobile.entity;

/**
 * The field set matches Prods exactly; keep the two in step when adding fields.
 */
public class OrderDetailsLevel3 {
/* shopId": "20f6491972154d29bf7d4e3ae54ee37c",店铺id
    "colorName": "黑色",颜色名称
    "skuId": "201704231a015b36381542aa8d81e7c75a1d6c63",产品属性id
    "itemId": "ite1212",商品id
    "productName": "完美型男（甄选有机燕麦、无蔗糖六谷杂粮）",商品名称
    "specName": "1000g",规格名称
    "itemInfoId": "ite_4e1b44f1d32642f1ab8f3857bf710379",商品属性id
    "productTotleprice": "123.00",合计金额
    "salePrice": "123.00",价格
    "colorCode": "10",颜色编码
    "specCode": "10",规格编码
    "orderId": "order_ab78c183f99640549eaa8acb8765be37",订单id
    "productQty": "1",商品数量
    "passId": "",会员id
    "imgPath": "主图相对地址",图片
    "imgPathView":"",
    "createtime": "2017-04-24",
   */
    public String  shopId,passId, orderId, productName, productQty,
            salePrice, imgPath, productTotleprice, specName, itemInfoId,
            itemId, colorCode, specCode, colorName,skuId,createtime;

    /**
     * productQty and the prices are text; parse both before any arithmetic.
     */
    public String imgPathView;
}
