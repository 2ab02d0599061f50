package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 获取短信验证码响应
 */
public class GetVerifyCodeResponse extends Response {
}
