/*
 * Reply type that adds no fields or behaviour to Response.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class PushRelationResponse extends Response {
}
