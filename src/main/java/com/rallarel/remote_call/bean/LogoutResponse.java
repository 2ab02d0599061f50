package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 注销响应实体BEAN
 * 
 */
public class LogoutResponse extends Response {

}
