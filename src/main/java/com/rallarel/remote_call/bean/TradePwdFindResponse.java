/*
 * Result type for the payment-password reset; it adds nothing to Response.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class TradePwdFindResponse extends Response {

}
