/*
 * Holds one top-up product offer: its id, its face value and the amount actually paid, with both
 * amounts as BigDecimal so decimal values keep their exact digits.
 */
package com.rallarel.remote_call.bean;

import java.math.BigDecimal;

/**
 * 话费充值商品查询
 *
 */
public class PrechargeGoodsQueryBean {
    // 商品id
    private String goodsId;
    // 面值
    private BigDecimal parAmt;
    // 实际支付金额
    private BigDecimal payAmt;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public BigDecimal getParAmt() {
        return parAmt;
    }

    public void setParAmt(BigDecimal parAmt) {
        this.parAmt = parAmt;
    }

    public BigDecimal getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }
}
