package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 获取转入交易限额请求实体Bean
 * 
 */
public class GetLimitAmtRequest extends Request {

}
