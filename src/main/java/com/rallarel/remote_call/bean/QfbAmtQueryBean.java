package com.rallarel.remote_call.bean;

/**
 * 企富宝金额列表的一条记录
 */
public class QfbAmtQueryBean {
}
