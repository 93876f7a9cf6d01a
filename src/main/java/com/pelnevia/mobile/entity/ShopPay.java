package com.pelnevia.mobile.entity;

    /*      "payType: 10现金，20支付宝，30微信，40银联//"
            name": "微信1"*/
public class ShopPay {
    /**
     * payType is a coded string such as "30"; compare it as text.
     */
    public String payType,name;

}
