package com.pelnevia.mobile.entity;

import java.util.List;

//list类型字段如下
public class CommentLevel1 {

    /*"productProperty": "10",商品属性：10：普通商品；20：积分商品；30：理财商品；
    "passId": "",会员id
    "creatime": "2017-04-26",创建时间
    "shopId": "ca1212",商家id
    "id": "5ae4017f7eaf4uh7ge6c4815de4e6f4b",评价主键
    "content": "发的很快，做的很好。！手机都很不错，就是这手机太大了，有点拿不动",内容
    "skuId": "201704231a015b36381542aa8d81e7c75a1d6c63",商品详情信息
    "productThumbnailPath": "",产品缩略图地址
    "recordStatus": "10",数据状态10:正常；20:删除；30:未生效
    "rating": "40",评分默认10 ，10:1星；20:2星；30:3星；40:4星；50:5星
    "score": "67"积分*/
    public String productProperty, passId, creatime, shopId, id, content,skuId,
            productThumbnailPath, recordStatus,rating="5",score;
    /**
     * The author details and the attached pictures nest as objects, not as flat fields.
     */
    public Member member;
    public List<Prodpics>pics;


    /**
     * These order-line fields repeat the names used in OrderDetailsLevel3.
     */
    public String  itemInfoId,//商品属性ID
            orderId,//订单id
            itemId,//商品ID
            specCode,//规格编码
            specName,//规格
            colorCode,//颜色编码
            colorName,//颜色
            productName,//商品名称
            productQty,//购买数量
            salePrice,//价格
            imgPath,//商品属性图片地址
            imgPathView,//商品属性图片地址
            productTotleprice,//合计金额
            productTotlesaleprice,//销售合计金额
            createtime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns "5" until something sets rating, since that is the field's initial value.
     */
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

}
