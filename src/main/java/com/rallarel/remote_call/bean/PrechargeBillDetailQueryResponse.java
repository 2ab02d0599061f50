/*
 * Holds the detail of one prepaid top-up order: order id, creation time, phone number and
 * operator, face value, amount paid, status, payment channel and merchant order id. It has no
 * logic; each setter stores its argument and each getter returns it.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

public class PrechargeBillDetailQueryResponse extends Response{

    /**
     * Here the order id is a String, whereas PrechargeBillListQueryBean holds it as an int, so
     * moving a value between them needs an explicit conversion.
     */
    private String orderId;
    private String createTime;
    private String phoneNo;
    private String phoneOperatorId;
    private BigDecimal parAmt;
    private BigDecimal payAmt ;
    private String currStatus;
    private String payChannel;
    /**
     * Unlike the list bean, the detail carries the merchant order id as well.
     */
    private String merOrderId;
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getPhoneOperatorId() {
        return phoneOperatorId;
    }
    public void setPhoneOperatorId(String phoneOperatorId) {
        this.phoneOperatorId = phoneOperatorId;
    }
    public String getPhoneNo() {
        return phoneNo;
    }
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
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
    public String getCurrStatus() {
        return currStatus;
    }
    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }
    public String getPayChannel() {
        return payChannel;
    }
    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
    public String getMerOrderId() {
        return merOrderId;
    }
    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }
}
