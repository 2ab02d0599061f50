/*
 * Describes a store, the number's region and its operator, plus a list of goods kept as raw JSON.
 * The list becomes PrechargeGoodsQueryBean objects only when read, through JSONHelper.
 */
package com.rallarel.remote_call.bean;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.common.JSONHelper;
import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 话费充值商品查询响应
 */
public class PrechargeGoodsQueryResponse extends Response {

	private String storeId;
	private String storeName;
	/**
	 * An int, so a value missing from the response reads as 0.
	 */
	private int attributionId; // 归属地编号
	private String attributionName; // 归属地
	private String phoneOperator; // MOBILE / UNICOM / TELECOM
	/**
	 * The setter stores raw JSONObjects, and the getter returns converted beans.
	 */
	private List<JSONObject> prechargeGoodsList;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getAttributionId() {
		return attributionId;
	}

	public void setAttributionId(int attributionId) {
		this.attributionId = attributionId;
	}

	public String getAttributionName() {
		return attributionName;
	}

	public void setAttributionName(String attributionName) {
		this.attributionName = attributionName;
	}

	public String getPhoneOperator() {
		return phoneOperator;
	}

	public void setPhoneOperator(String phoneOperator) {
		this.phoneOperator = phoneOperator;
	}

	/**
	 * Converts the stored JSONObjects on every call and caches nothing, so a caller that needs the
	 * list repeatedly should keep the result.
	 */
	public List<PrechargeGoodsQueryBean> getPrechargeGoodsList() {
		return JSONHelper.getListFromJSON(prechargeGoodsList, PrechargeGoodsQueryBean.class);
	}

	/**
	 * Accepts raw objects, so the bean type only comes into play when the list is read.
	 */
	public void setPrechargeGoodsList(List<JSONObject> prechargeGoodsList) {
		this.prechargeGoodsList = prechargeGoodsList;
	}

}
