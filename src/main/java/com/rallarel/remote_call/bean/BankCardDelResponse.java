package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 用户删除付款银行卡网络返回
 */
public class BankCardDelResponse extends Response {
}
