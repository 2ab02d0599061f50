/*
 * Request parameters for a paged account query by transaction type over a date range, in which
 * every field carries a @Check rule. It declares its own custId and token and overrides the
 * Request accessors for them, so code working through a Request reference reads and writes these
 * fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class QfbAmtQueryRequest extends Request {
    /*
     * 交易类型
     */
    @Check(message = "交易类型不能为空", regex = ".+")
    private String transType;
    /*
     * 登录账户
     */
    @Check(message = "客户编号不能为空", regex = ".+")
    private String custId;
    /*
     * 七分钱账户id
     */
    @Check(message = "七分钱账户id不能为空", regex = ".+")
    private String acctId;
    /*
     * 登陆标识
     */
    @Check(message = "token不能为空", regex = ".+")
    private String token;
    /**
     * The optional group lets the pattern accept either an empty string or four digits, a dash,
     * two digits, a dash and two digits. The digits are not range checked.
     */
    @Check(message = "开始日期不能为空", regex = "^(\\d{4}-\\d{2}-\\d{2})?$")
    private String startDate;
    @Check(message = "结束日期不能为空", regex = "^(\\d{4}-\\d{2}-\\d{2})?$")
    private String endDate;
    /**
     * The pattern needs one or more digits; pageSize and pageIndex are ints and start at 0 when
     * never set.
     */
    @Check(message = "每页显示条数不能为空", regex = "\\d+")
    private int pageSize;
    @Check(message = "跳转页数不能为空", regex = "\\d+")
    private int pageIndex;

    @Override
    public String getCustId() {
        return custId;
    }

    @Override
    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public String getAcctId() {
        return acctId;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

}
