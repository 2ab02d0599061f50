/*
 * Result of a bank-card transfer; it adds no fields to Response.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class TransferToBankCardResponse extends Response {

}
