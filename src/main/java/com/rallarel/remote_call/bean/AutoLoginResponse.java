package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 自动登录返回
 */
public class AutoLoginResponse extends Response {
}
