/*
 * Request bean for editing a bound payment card. It mirrors the add request but with looser rules,
 * and bankCode, quickPass and isAgree carry no @Check at all.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 用户修改银行卡信息网络请求
 */
public class BankCardEditRequest extends Request {

    //客户ID
    @Check(message = "客户编号不能为空",regex = ".+")
    private String custId;

    //登录令牌
    @Check(message = "登陆令牌不能为空",regex = ".+")
    private String token;

    //子账户ID
    @Check(message = "账户编号不能为空",regex = ".+")
    private String acctId;

    //银行代码
    private String bankCode;

    //银行账号
    @Check(message = "银行卡号不能为空",regex = ".+")
    private String acctNo;

    //银行预留手机号
    @Check(message = "银行手机号格式非法",regex = "\\d{11}")
    private String phone;

    //短信验证码
    @Check(message = "验证码格式非法",regex = "\\d{6}")
    private String verifyCode;
    
    //是否开通快捷支付
    private String quickPass;

    //是否同意协议
    private String isAgree;

    //业务用途
    @Check(message = "业务用途格式非法",regex = ".+")
    private String msgTypeUse;

    /**
     * custId and token are redeclared with non-empty rules, and the overridden accessors route
     * Request-typed callers to these fields.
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

    /**
     * acctId, the sub-account ID, must be non-empty, and the add request has no such field.
     */
    public String getAcctId() {
        return acctId;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Here acctNo only needs one or more characters, unlike the add request's 8 to 20 digit rule,
     * so a value such as 62-1234 passes this pattern.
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
     * isAgree and quickPass face no rule of their own in this class, unlike the Y and Y|N patterns
     * in the add request.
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

	public String getQuickPass() {
		return quickPass;
	}

	public void setQuickPass(String quickPass) {
		this.quickPass = quickPass;
	}
}
