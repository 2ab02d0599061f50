/*
 * Request bean for binding a payment bank card. It holds the card, the reserved phone, the SMS
 * code and options, plus custId and token, each guarded by a @Check regex and message.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 绑定付款银行卡
 */
public class BankCardAddRequest extends Request {

    // 银行代码
    @Check(message = "银行代码格式非法",regex = "\\d+")
    private String bankCode;

    //银行账号
    @Check(message = "银行卡号格式非法", regex = "\\d{8,20}")
    private String acctNo;

    //银行预留手机号
    @Check(message = "预留手机号格式非法", regex = "\\d{11}")
    private String phone;

    //短信验证码
    @Check(message = "验证码格式非法", regex = "\\d{6}")
    private String verifyCode;
    
    //是否开通快捷支付
    @Check(message = "是否开通快捷支付格式非法", regex = "Y|N")
    private String quickPass;

    //是否同意协议
    @Check(message = "是否同意协议格式非法", regex = "Y")
    private String isAgree;

    //业务用途
    @Check(message = "业务用途为空", regex = ".+")
    private String msgTypeUse;

    //客户编号
    @Check(message = "客户编号为空", regex = ".+")
    private String custId;

    //登陆令牌
    @Check(message = "登陆令牌为空", regex = ".+")
    private String token;

    /**
     * custId and token are redeclared here with non-empty rules, and these overrides make callers
     * that hold a Request reach the annotated fields of this class.
     */
    @Override
    public String getCustId() {
        return custId;
    }

    @Override
    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * When matched against the whole value, the acctNo rule \d{8,20} accepts 8 to 20 digits, so a
     * 16-digit card number matches while 7 digits or any space or dash does not.
     */
    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * The isAgree pattern is the single letter Y, so any other value, N included, fails the rule.
     */
    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getMsgTypeUse() {
        return msgTypeUse;
    }

    public void setMsgTypeUse(String msgTypeUse) {
        this.msgTypeUse = msgTypeUse;
    }

	/**
	 * quickPass takes Y or N under its pattern Y|N, while phone needs exactly 11 digits and
	 * verifyCode exactly 6.
	 */
	public String getQuickPass() {
		return quickPass;
	}

	public void setQuickPass(String quickPass) {
		this.quickPass = quickPass;
	}
}
