package com.pelnevia.mobile.entity;

/*id": "imgid_b0b4fe01ee4d4fe49ca47f6c7d7ca487",
    "creatime": "creatime创建时间",
    "smallpic": "smallpi相对地址",
    "btype": "产品相册商品相册)",
    "picurl": "mallpic11.jsp",图片相对地址
    "seqno": "11",序列号
    "picname": "小米5s",图片名称
    "userid": "xxx",制造人
    "bid": "idCommentList.do"*/
public class ShopDetailsLevel6 {
    /**
     * seqno is text, so "11" sorts before "2" unless parsed.
     */
    public String id,creatime,smallpicView,btype,picurlView,seqno,picname,userid,bid,picurl,smallpic;

}
