/*
 * Holds one row of a recharge query result: a serial number, the recharge time and summary as
 * text, and the amount as BigDecimal.
 */
package com.rallarel.remote_call.bean;

import java.math.BigDecimal;

/**
 * 补充查询信息
 *
 */
public class RechargeQueryBean {
    /*
     * 流水号
     */
    private String onlyId;
    /*
     * 充值时间
     */
    private String rechargeTime;
    /*
     * 充值摘要
     */
    private String rechargeMemo;
    /*
     * 充值金额
     */
    private BigDecimal rechargeAmt;

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    /**
     * rechargeTime is kept as an unparsed String, so any date arithmetic or sorting by time needs
     * the caller to parse it first.
     */
    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getRechargeMemo() {
        return rechargeMemo;
    }

    public void setRechargeMemo(String rechargeMemo) {
        this.rechargeMemo = rechargeMemo;
    }

    public BigDecimal getRechargeAmt() {
        return rechargeAmt;
    }

    public void setRechargeAmt(BigDecimal rechargeAmt) {
        this.rechargeAmt = rechargeAmt;
    }
}
