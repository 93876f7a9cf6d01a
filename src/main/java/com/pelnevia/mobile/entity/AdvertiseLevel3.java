package com.pelnevia.mobile.entity;

public class AdvertiseLevel3 {
    /*advertTitle": "GGGG",广告名称
    "advertValue": "jjj",广告价值（网址或者电话）
    "fromChannel": "-88888888",
    "createtime": "20170417135225",创建时间
    "advertExp": "广告描述",广告描述
    "advertType": "广告类型（10：电话，20：网址）",广告类型（10：电话，20：网址）
    "advertId": "creditadvert_123456",广告编号
    "imgPath": "",地址
    "status": "正常状态delete：删除，normal：正常",正常状态delete：删除，normal：正常
    "pushChannel": "00",是否推送 ：00：不推送，01：推送*/
    public String advertTitle,advertValue,fromChannel,createtime,advertExp,advertType,advertId, imgPath,status,pushChannel;
    /**
     * advertType and pushChannel are coded text such as "10" or "01"; compare them as strings,
     * since parsing "01" as a number drops the leading zero.
     */
    public String pageNo,pageSize;

    public String imgPathView;
}
