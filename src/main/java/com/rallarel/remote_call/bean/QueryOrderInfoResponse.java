package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 订单信息查询响应
 */
public class QueryOrderInfoResponse extends Response {
}
