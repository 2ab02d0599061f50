/*
 * Request for one red packet's details, identified by its serial number, which the @Check pattern
 * requires to have at least one character.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 红包详情
 */
public class RedPacketDetailQueryRequest extends Request {
    @Check(message = "红包流水号不能为空", regex = ".+")
    private String redPacketSn;

    public String getRedPacketSn() {
        return redPacketSn;
    }

    public void setRedPacketSn(String redPacketSn) {
        this.redPacketSn = redPacketSn;
    }
}
