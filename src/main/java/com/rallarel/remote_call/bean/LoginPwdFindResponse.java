package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * 找回登陆密码响应实体Bean
 * 
 */
public class LoginPwdFindResponse extends Response {

}
