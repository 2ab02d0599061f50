package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 更换手机号码响应实体类
 * 
 */
public class MobileChangeResponse extends Response {

}
