/*
 * Reply to a quick-pay recharge; it adds nothing beyond Response.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 快捷充值
 *
 */
public class RechargeQuickPayResponse extends Response {

    public RechargeQuickPayResponse() {
    }
}
