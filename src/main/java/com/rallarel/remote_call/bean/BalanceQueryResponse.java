/*
 * Response that keeps the balance rows as raw fastjson JSONObjects and converts them to
 * BalanceQueryBean through JSONHelper only when the getter is called, so the conversion runs again
 * on every call.
 */
package com.rallarel.remote_call.bean;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.common.JSONHelper;
import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 我的页面余额查询返回字段封装
 */
public class BalanceQueryResponse extends Response {

    private List<JSONObject> balanceQueryList;

    public List<BalanceQueryBean> getBalanceQueryList() {
        return JSONHelper.getListFromJSON(balanceQueryList, BalanceQueryBean.class);
    }

    public void setBalanceQueryList(List<JSONObject> balanceQueryList) {
        this.balanceQueryList = balanceQueryList;
    }

}
