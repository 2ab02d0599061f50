package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 绑定手机号码响应实体类
 * 
 */
public class MobileBindResponse extends Response {

}
