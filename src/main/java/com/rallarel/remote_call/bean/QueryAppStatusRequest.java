/*
 * Request for an application's release status, identified by an application code whose @Check
 * pattern needs at least one character.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 应用发版状态查询
 * 
 */
public class QueryAppStatusRequest extends Request {
    /*
     * 应用代码
     */
    @Check(message = "应用代码不能为空", regex = ".+")
    private String applicationCode;

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
}
