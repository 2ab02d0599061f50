package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 修改交易密码
 */
public class ChangeTradePwdResponse extends Response {
}
