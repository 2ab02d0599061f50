package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 用户注册手机号，验证码跟验证
 * @ClassName:RegisterVerifyResponse
 */
public class RegisterVerifyResponse extends Response {
	
}
