package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 查询绑定的银行卡列表请求
 */
public class BankCardListRequest extends Request {

}
