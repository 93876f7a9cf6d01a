package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * Times are fourteen-digit yyyyMMddHHmmss text, so string order matches time order.
 */
public class OrderDetailsLevel2 {
    /* "orderCommittime": "yyyyMMddHHmmss",创建时间
       "transportType": "10",运送方式编号，10 自提，20：配送
       "orderStatus": "20",订单状态编号，10 未付款，20待发货，30待收货，40评论，50：已取消，60：退款申请中，70：已退款
    "shopId": "",商家id
    "payType": "20",支付类型编号，10 支付宝，20 微信,30银联
       "transportCosts": "0.00",运送费用
    "userName": "",收货人
    "orderNo": "orderNo支持服务号",订单编号
    "passId": "",会员id
       "usedCouponAmount": "44",已使用抵扣券的金额
       "orderTotalprice": "123.00",订单总价
       "transportTime": "20170427144800",送货时间
       "receivable": "123.00",应收金额
       "orderId": "order_ab78c183f99640549eaa8acb8765be37",订单id */
    public String  orderNo,passId, usedCouponAmount, orderTotalprice, receivable, transportCosts, transportTime,
            orderCommittime, transportType, orderStatus, shopId, payType, userName, orderId;
    /**
     * Amounts such as orderTotalprice are two-decimal text like "123.00"; parse them with
     * BigDecimal to keep the cents exact.
     */
    public Shop2 shop;
    public List<OrderDetailsLevel3>prods;
   /**
    * Order progress entries; OrderDetailsLog ids are Long, unlike the text ids here.
    */
   public List<OrderDetailsLog>logs;
    /**交易状态*/
    public String orderStatusName;
    /**运送方式编号*/
    public String transportTypeName;
    /**支付方式*/
    public String payTypeName;
    /**送货地址*/
    public String userAddress;
    /**联系电话*/
    public String userMobile;
    /**
     * 订单总数量
     *
     * */
    public String orderTotalNum;

    /**
     * 支付状态，10未支付，20已支付
     */
    public String orderPayStatus;


}
