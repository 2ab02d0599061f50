/*
 * Reply to the recharge history query, holding its rows as a typed list of RechargeQueryBean that
 * stays null until set.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 充值查询
 *
 */
public class RechargeQueryResponse extends Response {
    /*
     * 充值查询列表
     */
    private List<RechargeQueryBean> queryList;

    public List<RechargeQueryBean> getQueryList() {
        return queryList;
    }

    public void setQueryList(List<RechargeQueryBean> queryList) {
        this.queryList = queryList;
    }

}
