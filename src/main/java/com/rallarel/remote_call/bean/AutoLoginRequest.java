package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 自动登录请求
 */
public class AutoLoginRequest extends Request {
}
