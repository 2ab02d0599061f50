/*
 * Request that places a phone top-up order, carrying the number, the store, the chosen product,
 * the number's operator and region, the two amounts and a memo. None of its fields has a @Check
 * rule, so any int field never set stays 0 and any object field stays null.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

/**
 * 话费充值下单
 *
 */
public class PrechargeOrderApplyRequest extends Request {
    // 充值号码
    private String phoneNo;
    // 商户id
    private int storeId;
    // 商户名称
    private String storeName;
    // 充值商品id
    private int goodsId;
    // 号码运营商名字
    private String phoneOperator;
    // 号码归属地id
    private int attribution;
    // 面值
    private BigDecimal parAmt;
    // 实际支付金额，商户被扣金额
    private BigDecimal payAmt;
    // 订单备注
    private String orderMemo;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * goodsId is an int here, while PrechargeGoodsQueryBean exposes goodsId as a String, so an id
     * picked from the product query must be parsed before it is set.
     */
    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPhoneOperator() {
        return phoneOperator;
    }

    public void setPhoneOperator(String phoneOperator) {
        this.phoneOperator = phoneOperator;
    }

    public int getAttribution() {
        return attribution;
    }

    public void setAttribution(int attribution) {
        this.attribution = attribution;
    }

    public BigDecimal getParAmt() {
        return parAmt;
    }

    public void setParAmt(BigDecimal parAmt) {
        this.parAmt = parAmt;
    }

    /**
     * payAmt is the amount taken from the store, kept apart from parAmt, which is the face value.
     */
    public BigDecimal getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }

    public String getOrderMemo() {
        return orderMemo;
    }

    public void setOrderMemo(String orderMemo) {
        this.orderMemo = orderMemo;
    }
}
