package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * {
 * "redPacketSn": "",
 * "redPacketType":"intTransfer"
 * }
 * 询问该条红包状态
 */
public class RedPacketReceiveResponse extends Response {
}
