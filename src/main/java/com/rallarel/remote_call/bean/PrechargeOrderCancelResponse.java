package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 话费充值单撤单
 *
 */
public class PrechargeOrderCancelResponse extends Response {
}
