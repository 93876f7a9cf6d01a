package com.pelnevia.mobile.entity;

    /*id": "imgid_b0b4fe01ee4d4fe49ca47f6c7d7ca487",
    "creatime": "",创建时间
    "smallpic": "smallpic.jsp",缩略图相对地址
    "btype": "产品相册",
    "picurl": "smallpic11.jsp",图片相对地址
    "seqno": "111",创建时间
    "picname": "小米5s",
    "userid": "xxx",制造人
    "bid": "idbid"轮播图大图*/
public class Prodpics {
    /**
     * Same picture shape as ShopDetailsLevel6 minus smallpic; seqno is text, so parse it before
     * ordering.
     */
    public String id,creatime,smallpicView,btype,picurlView,seqno,picname,userid,bid,picurl;
}
