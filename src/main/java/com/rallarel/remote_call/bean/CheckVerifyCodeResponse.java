package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * 校验验证码响应实体Bean
 * 
 */
public class CheckVerifyCodeResponse extends Response {

}
