package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 通用消息返回
 */
public class AdviseMsgResponse extends Response {
}
