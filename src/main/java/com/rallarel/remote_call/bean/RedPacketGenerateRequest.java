/*
 * Request to create a red packet of a given type. The type is its only field, and its @Check
 * pattern needs at least one character.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * {
 * "redPacketType":"intTransfer"
 * }
 * 产生红包
 */
public class RedPacketGenerateRequest extends Request {
    @Check(message = "红包类型不能为空", regex = ".+")
    private String redPacketType;

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }
}
