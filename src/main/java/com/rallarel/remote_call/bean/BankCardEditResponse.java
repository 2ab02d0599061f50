package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 用户修改银行卡信息网络返回
 */
public class BankCardEditResponse extends Response {
}
