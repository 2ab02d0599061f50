package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 修改登录密码
 */
public class ChangeLoginPwdResponse extends Response {
}
