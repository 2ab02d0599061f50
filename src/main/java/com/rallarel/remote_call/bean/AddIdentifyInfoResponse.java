package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 实名认证信息提交返回
 */
public class AddIdentifyInfoResponse extends Response {
}
