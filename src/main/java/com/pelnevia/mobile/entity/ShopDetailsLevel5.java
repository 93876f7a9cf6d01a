package com.pelnevia.mobile.entity;

    /*count": "1",评论数量或成交数量
    "type": "SUCCEED",类型 Vaild：百分比，SUCCEED：成交数量，good：好评率
    "percentage": "percentage数量百分比"*/
public class ShopDetailsLevel5 {
    /**
     * percentage is text; parse it before any calculation or comparison.
     */
    public String count,type,percentage;
}
