package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * 绑定邮箱响应实体Bean
 * 
 */
public class EmailBindResponse extends Response {

}
