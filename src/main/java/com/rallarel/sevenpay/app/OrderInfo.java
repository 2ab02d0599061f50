/*
 * Carries one order's id, description, merchant, product name and amount, all as strings with
 * matching getter and setter pairs.
 */
package com.rallarel.sevenpay.app;

/**
 * 订单信息（收银台传入，fastjson存取）
 */
public class OrderInfo {
	private String orderId;
	private String orderInfo;
	private String merchant;
	private String prodName;
	/**
	 * Text, so no parsing, rounding or currency handling happens in this class.
	 */
	private String orderAmount;

	/**
	 * A public no-argument constructor lets a JSON mapper create the object before calling its
	 * setters.
	 */
	public OrderInfo() {
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
}
