/*
 * Request bean naming one balance transaction by its serial number, related transaction number and
 * business type. Each field carries a @Check rule with the pattern .+, which needs at least one
 * character, and the message tied to that rule.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 查询交易流水详情入参
 */
public class BalDetailQueryRequest extends Request {

    // 交易流水号
    @Check(message = "交易流水号不能为空",regex = ".+")
    private String onlyId;

    // 管理交易号
    @Check(message = "管理交易号不能为空",regex = ".+")
    private String transId;

    //业务类型
    @Check(message = "业务类型不能为空",regex = ".+")
    private String busiType;

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }
}
