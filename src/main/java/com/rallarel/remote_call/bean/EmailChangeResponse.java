package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * 更换邮箱响应实体Bean
 * 
 */
public class EmailChangeResponse extends Response {

}
