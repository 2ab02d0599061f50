/*
 * Reply to grabbing a red packet, with a grab status, a text result and the packet's bill.
 * RedPacketBill is held here as a typed object, whereas RedPacketListQueryResponse keeps raw JSON
 * and converts it in its getter.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 抢红包
 */
public class RedPacketGrabResponse extends Response {
    /**
     * 抢到红包后，该字段填1
     */
    private String grabStatus;
    /**
     * 红包已为空、红包已派发结束
     */
    private String resultInfo;
    private RedPacketBill redPacketBill;

    public String getGrabStatus() {
        return grabStatus;
    }

    public void setGrabStatus(String grabStatus) {
        this.grabStatus = grabStatus;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public RedPacketBill getRedPacketBill() {
        return redPacketBill;
    }

    public void setRedPacketBill(RedPacketBill redPacketBill) {
        this.redPacketBill = redPacketBill;
    }
}
