/*
 * Request for a recharge order, with @Check rules on the recharge type, the amount and the
 * customer id. The custId accessors override Request, so callers working through the base type use
 * this class's field.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class RechargeOrderRequest extends Request {
    /*
     * 充值类型
     */
    @Check(message = "充值类型不能为空", regex = ".+")
    private String chargeType;
    /*
     * 充值金额
     */
    @Check(message = "充值金额不能为空或格式不正确", regex = "^(([1-9]\\d*)|\\d)(\\.\\d{1,2})?$")
    private BigDecimal chargeAmt;
    /**
     * Shadows any custId that Request keeps; the overriding getter and setter below keep all
     * access on this field.
     */
    @Check(message = "客户编号不能为空", regex = ".+")
    private String custId;

    @Override
    public String getCustId() {
        return custId;
    }

    @Override
    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * The amount pattern takes an optional point with one or two decimals: 10, 10.5 and 0.50
     * match, but 05.00 does not.
     */
    public BigDecimal getChargeAmt() {
        return chargeAmt;
    }

    public void setChargeAmt(BigDecimal chargeAmt) {
        this.chargeAmt = chargeAmt;
    }

}
