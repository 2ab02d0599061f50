/*
 * Adds no fields to Response and carries only what the base type defines.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class VerifyTradePwdResponse extends Response {
	
}
