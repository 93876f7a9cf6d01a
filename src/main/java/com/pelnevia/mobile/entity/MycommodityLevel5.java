package com.pelnevia.mobile.entity;

/*    prodNum": {
        "shopnum": "shopnum会员收藏量",会员收藏量
        "viewnum": "viewnum浏览量",浏览量
        "commtnum": "commtnum评论量",评论量
        "salenum": "salenum销售量",销售量
        "sharenum": "sharenum分享量"分享量
        }*/
public class MycommodityLevel5 {

    /**
     * All counts are text; as strings "10" sorts before "9", so parse them first.
     */
    public String shopnum,viewnum,commtnum,salenum,sharenum;
}
