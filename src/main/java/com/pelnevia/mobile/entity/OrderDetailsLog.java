package com.pelnevia.mobile.entity;

public class OrderDetailsLog {

     /*descp": "描叙",订单描叙
    "creatime": "20170424140921",订单日志创建时间
    "orderId": 2131312,订单
    "step": "step",订单进度
    "creator": 111111,订单日志创建人
    "id": 15983待发货}*/
    public String  descp, creatime, step;

   /**
    * Boxed Long, so an absent value is null, and unboxing that null throws NullPointerException.
    */
   public Long  orderId, creator, id;
}
