package com.pelnevia.mobile.entity;

/*    prodNum": {
        "shopnum ": "会员收藏量",会员收藏量
        "viewnum ": "浏览量",浏览量
        "salenum ": "销售量",销售量
        "sharenum ": "分享量",分享量
        "pid": "1111",商品id
        "commtnum": 4评论量
        }*/
public class ProdNum {
    /**
     * Counts are text; as strings "10" sorts before "9".
     */
    public String shopnum,viewnum,salenum,sharenum,pid,commtnum;

}
