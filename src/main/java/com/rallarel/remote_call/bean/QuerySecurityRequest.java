package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 安全保护问题查询
 *
 */
public class QuerySecurityRequest extends Request {
}
