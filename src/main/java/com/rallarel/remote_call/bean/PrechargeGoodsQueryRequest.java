/*
 * Request for the top-up products offered for one mobile number; rechargeMobile has no @Check
 * rule, so nothing here requires it to be set.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 话费充值商品查询
 *
 */
public class PrechargeGoodsQueryRequest extends Request {
    /*
     * 充值号码
     */
    private String rechargeMobile;

    public String getRechargeMobile() {
        return rechargeMobile;
    }

    public void setRechargeMobile(String rechargeMobile) {
        this.rechargeMobile = rechargeMobile;
    }
}
