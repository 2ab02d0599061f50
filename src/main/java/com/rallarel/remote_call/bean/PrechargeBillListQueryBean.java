/*
 * Holds one row of a prepaid top-up order list. It has the order number, order time, operator,
 * phone number, face value, amount paid, status and payment channel. It can be built empty, copied
 * from another instance, or built from all eight values. Unlike the response beans it extends
 * neither Request nor Response.
 */
package com.rallarel.remote_call.bean;

import java.math.BigDecimal;

public class PrechargeBillListQueryBean {

    /**
     * A primitive int, so an unset or uncopied order number reads as 0, not null.
     */
    private int    orderId;             //订单号
    private String createTime ;         //下单时间
    private String phoneOperatorId;     //运营商
    private String phoneNo;             //手机号码
    private BigDecimal parAmt;          //充值面额
    private BigDecimal payAmt;          //支付金额
    private String currStatus;          //状态
    private String payChannel;          //支付渠道

    /**
     * Leaves every reference field null and orderId at 0, for callers that fill the bean through
     * its setters.
     */
    public PrechargeBillListQueryBean(){

    }

    /**
     * Copies all eight fields from b. Passing null is allowed and yields the same state as the
     * no-argument constructor. The String and BigDecimal references are shared, but both types are
     * immutable and the setters replace references, so a later change to one bean does not reach
     * the other.
     */
    public PrechargeBillListQueryBean(PrechargeBillListQueryBean b) {
        if(null != b) {
            this.orderId = b.orderId;
            this.createTime = b.createTime;
            this.payAmt = b.payAmt;
            this.phoneOperatorId = b.phoneOperatorId;
            this.phoneNo = b.phoneNo;
            this.parAmt = b.parAmt;
            this.currStatus = b.currStatus;
            this.payChannel = b.payChannel;
        }
    }

    /**
     * The parameter order differs from the field order: payAmt comes third, before
     * phoneOperatorId, and parAmt comes after phoneNo. Swapping the two BigDecimal arguments or
     * the adjacent Strings still compiles, so callers must follow this order.
     */
    public PrechargeBillListQueryBean(
        int orderId,
        String createTime,
        BigDecimal payAmt,
        String phoneOperatorId,
        String phoneNo,
        BigDecimal parAmt,
        String currStatus,
        String payChannel) {
        super();
        this.orderId = orderId;
        this.createTime = createTime;
        this.payAmt = payAmt;
        this.phoneOperatorId = phoneOperatorId;
        this.phoneNo = phoneNo;
        this.parAmt = parAmt;
        this.currStatus = currStatus;
        this.payChannel = payChannel;
    }

    public int getOrderId() {
        return orderId;
    }
    public void setOrderId(int orderId) {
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
}
