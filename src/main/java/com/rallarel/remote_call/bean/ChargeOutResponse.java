package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 
 * 资金转入转出响应实体Bean
 * 
 */
public class ChargeOutResponse extends Response {

}
