/*
 * RemoteCall sends these constants' ordinal() as Message.what, so their order is the numeric code.
 */
package com.rallarel.remote_call;

/**
 * 发送请求的状态码
 */
public enum ResponseCode {

    SUCCESS,
    FAILURE,
    FAILURE_OVER_TIMES,
    DUPLICATE_COMMIT,
    OVER_TIME,
    EXISTS,
    LOGIN_FAIL;
}
