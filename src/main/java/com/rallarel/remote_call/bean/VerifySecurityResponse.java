/*
 * Adds no fields to Response and carries only what the base type defines.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class VerifySecurityResponse extends Response {

}

// ClassName:VerifySecurityResponse 忘记支付密码安全设置问题验证接口
