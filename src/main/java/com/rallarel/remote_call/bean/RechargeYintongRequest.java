/*
 * Request for a recharge carrying a type, an amount and a customer id. The amount and custId carry
 * @Check rules, and the custId accessors override Request.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class RechargeYintongRequest extends Request {
    /**
     * 充值类型
     */
    private String chargeType;
    /**
     * 充值金额
     */
    @Check(message = "充值金额格式非法", regex = "\\d{1,12}(\\.\\d{1,2})?")
    private BigDecimal chargeAmt;
    /**
     * 客户代码
     */
    @Check(message = "客户编号为空", regex = ".+")
    private String custId;

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    @Override
    public String getCustId() {
        return custId;
    }

    @Override
    public void setCustId(String custId) {
        this.custId = custId;
    }

    public BigDecimal getChargeAmt() {
        return chargeAmt;
    }

    public void setChargeAmt(BigDecimal chargeAmt) {
        this.chargeAmt = chargeAmt;
    }
}
