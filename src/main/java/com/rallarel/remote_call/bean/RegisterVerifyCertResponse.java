package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 验证证件号和名称是否匹配
 * @ClassName:RegisterVerifyCertResponse
 */
public class RegisterVerifyCertResponse extends Response {
	
}
