package com.pelnevia.mobile.entity;

import java.util.List;

//    collectType 本商家发布的商品(商家)

    /*data数据
     *
     *
     *
     "pageNo": "1",
        "pageSize": "5",
        "totalCount": "2",
          "datas": [ {}]*/
public class MycommodityLevel2 {

     /**
      * Paging values are text, as in the sample; parse them before arithmetic.
      */
     public String pageNo,pageSize,totalCount;

    public List<MycommodityLevel3>datas;
}
