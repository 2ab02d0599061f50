/*
 * Request to receive one red packet by serial number. Only redPacketSn is declared here, with a
 * @Check pattern that needs at least one character.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * {
 * "redPacketSn": "12313212", ***
 * "redPacketType":"intTransfer" ***
 * }
 * 抢该条红包
 */
public class RedPacketReceiveRequest extends Request {
    @Check(message = "红包流水号不能为空", regex = ".+")
    private String redPacketSn;

    public String getRedPacketSn() {
        return redPacketSn;
    }

    public void setRedPacketSn(String redPacketSn) {
        this.redPacketSn = redPacketSn;
    }
}
