/*
 * Reply to the account query, holding the result rows as a typed list of QfbAmtQueryBean, which
 * stays null if never set.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 充值查询
 *
 */
public class QfbAmtQueryResponse extends Response {
    /*
     * 充值查询列表
     */
    private List<QfbAmtQueryBean> queryList;

    public List<QfbAmtQueryBean> getQueryList() {
        return queryList;
    }

    public void setQueryList(List<QfbAmtQueryBean> queryList) {
        this.queryList = queryList;
    }

}
