/*
 * Request parameters for listing a buyer's phone top-up bills one page at a time. The fields are
 * plain properties, and only buyerId carries a @Check rule.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 话费充值账单列表查询
 *
 */
public class PrechargeBillListQueryRequest extends Request {
    @Check(message = "买家客户id不能为空", regex = ".+")
    // 买家客户id
    private String buyerId = null;
    // 一页多少条
    private int pageSize = 10;
    // 上一页的最后一条订单id
    private int lastOrderId;
    // 跳转页数
    private int currPage;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(int lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }
}
