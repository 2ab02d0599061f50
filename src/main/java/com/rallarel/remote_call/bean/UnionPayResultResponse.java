package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * ClassName:UnionPayResultResponse 银联支付结果查询接口
 */
public class UnionPayResultResponse extends Response {
	
	
}
