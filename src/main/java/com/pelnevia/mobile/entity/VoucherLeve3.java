/*
 * Serializable record for a single voucher, holding each value as a raw string exactly as parsed,
 * plus a local selection flag.
 */
package com.pelnevia.mobile.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through standard Java serialization, and no field is
 * transient, so the selection flag travels with them.
 */
public class VoucherLeve3 implements Serializable {
    public String account;//用户帐号
    public String amount;//金额
    public String amountype;//金额类型(0:面值,1百分比)
    public String cname;//名称
    public String creatime;//创建时间
    public String endtime;//过期时间
    public String id;//ID
    public String itemid;//商品编码
    public String jpmname;//优惠名称（市场名称）
    public String jsonano;//营销编码
    public String odAmount;//使用金额
    public String odProducts;//使用商品编码
    public String openid;//用户openid
    public String orderno;//使用订单编码
    public String qryItemIds;//优惠券适用的所有商品编码，格式为[itemid1:itemid2....]
    public String realamount;//实际使用金额(仅优惠金额)
    public String soucecode;//优惠券编码
    public String sourcetype;//优惠券来源(1：红包，2：折扣券)
    public String state;//优惠券状态(0:已生效(未使用),1：已生效(已使用)，2：已失效(未使用)，3:已失效(已使用))
    public String tokenid;//token
    public String ucondname;//所有优惠券共用条件
    public String ucondtype;//所有优惠券共用数值系数
    public String ucondvalue;//使用条件(优惠金额(满足金额))
    public String userid;//用户编码
    public String utime;//生效时间
    public String verifyCode;//核销码
    public String verifyCodeKey;//核销码方案
    /**
     * Not one of the described voucher values; it starts false and changes only through
     * setIs_choose or direct assignment, since it is public.
     */
    public boolean is_choose = false;
    public boolean isIs_choose() {
        return is_choose;
    }

    public void setIs_choose(boolean is_choose) {
        this.is_choose = is_choose;
    }

}
