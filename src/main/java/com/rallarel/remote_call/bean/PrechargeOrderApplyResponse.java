/*
 * Reply to a top-up order, returning the order number that the payment step needs, the order memo
 * and the amount taken from the store.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 话费充值下单
 *
 */
public class PrechargeOrderApplyResponse extends Response {
    // 支付需要的订单号
    private String outOrderId;
    // 订单备注
    private String orderMemo;
    // 实际支付金额，商户被扣金额
    private BigDecimal payAmt;

    /**
     * This is the only identifier the reply gives for the new order, so it is the value to hand on
     * to the payment step.
     */
    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getOrderMemo() {
        return orderMemo;
    }

    public void setOrderMemo(String orderMemo) {
        this.orderMemo = orderMemo;
    }

    public BigDecimal getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }
}
