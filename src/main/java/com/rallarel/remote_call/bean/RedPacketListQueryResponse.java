/*
 * Reply listing red packets. It stores the raw JSONObject rows and converts them to RedPacketBill
 * through JSONHelper each time the getter is called, so the setter and getter use different
 * element types.
 */
package com.rallarel.remote_call.bean;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.common.JSONHelper;
import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 红包列表
 */
public class RedPacketListQueryResponse extends Response {
    private List<JSONObject> redPacketList;

    public List<RedPacketBill> getRedPacketList() {
        return JSONHelper.getListFromJSON(redPacketList, RedPacketBill.class);
    }

    public void setRedPacketList(List<JSONObject> redPacketList) {
        this.redPacketList = redPacketList;
    }
}
