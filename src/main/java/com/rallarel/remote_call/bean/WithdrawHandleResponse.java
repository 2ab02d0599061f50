/*
 * Withdraw handling result that carries only what Response defines.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class WithdrawHandleResponse extends Response {

}
