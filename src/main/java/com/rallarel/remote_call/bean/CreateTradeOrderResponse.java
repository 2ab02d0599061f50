package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 创建交易订单响应
 */
public class CreateTradeOrderResponse extends Response {
}
