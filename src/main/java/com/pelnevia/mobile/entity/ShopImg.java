package com.pelnevia.mobile.entity;

/**
 * No seqno here, unlike Prodpics and ShopDetailsLevel6.
 */
public class ShopImg {
/*   "id": "imgid_b0b4fe01ee4d4fe49ca47f6c7d7ca487",
       "creatime": "20170412",
       "smallpic": "smallpic.jsp",
       "btype": "productItem",
       "picurl": "smallpic11.jsp",
       "picname": "小米5s",
       "bid": "6666"*/
public String id,creatime,smallpicView,btype,picurlView,picname,bid,picurl;
}
