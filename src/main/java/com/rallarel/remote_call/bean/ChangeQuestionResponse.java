package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 修改密保返回
 */
public class ChangeQuestionResponse extends Response {
}
