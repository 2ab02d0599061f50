/*
 * Reply to the top-up bill list query, holding the page number, the last order id and the raw JSON
 * rows of the page.
 */
package com.rallarel.remote_call.bean;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.common.JSONHelper;
import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 话费充值账单列表查询
 *
 */
public class PrechargeBillListQueryResponse extends Response {
    private int currPage;
    /**
     * This is a String here, whereas the request's lastOrderId is an int, so passing it on to the
     * next page request needs a conversion.
     */
    private String lastOrderId;
    private List<JSONObject> rechargeList;

    /**
     * 获取充值列表
     */
    public List<PrechargeBillListQueryBean> getRechargeList() {
        // Turns the stored JSONObject rows into PrechargeBillListQueryBean objects through
        // JSONHelper on every call, so the setter takes JSON while this getter returns beans.
        return JSONHelper.getListFromJSON(rechargeList, PrechargeBillListQueryBean.class);
    }

    public void setRechargeList(List<JSONObject> rechargeList) {
        this.rechargeList = rechargeList;
    }

    public String getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }
}
