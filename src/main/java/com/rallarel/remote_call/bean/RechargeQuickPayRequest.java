/*
 * Request for a quick-pay recharge from a bank card, naming the customer, the login token, the two
 * account ids, the card number, the amount, the trade password and the currency. Every field
 * carries a @Check rule. The custId and token accessors override Request, so callers working
 * through the base type reach these fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class RechargeQuickPayRequest extends Request {
    /*
    * 登录账户
    */
    @Check(message = "客户编号为空", regex = ".+")
    private String custId;
    /*
     * 登陆标识
     */
    @Check(message = "登陆编号为空", regex = ".+")
    private String token;

    /*
    * 快捷支付业务，七分钱账号
    */
    @Check(message = "七分钱账户为空", regex = ".+")
    private String qfqAcctId;
    /*
     * 快捷支付业务，银行卡账号id
     */
    @Check(message = "银行卡账户编号为空", regex = ".+")
    private String cardAcctId;
    /*
     * 快捷支付业务，银行卡帐号
     */
    @Check(message = "银行卡卡号格式非法", regex = "\\d{6,20}")
    private String acctNo;
    /*
     * 快捷支付业务，支付金额
     */
    @Check(message = "充值金额格式非法", regex = "\\d{1,12}(\\.\\d{1,2})?")
    private BigDecimal chargeAmt;
    /*
     * 快捷支付业务，交易密码
     */
    @Check(message = "交易码格式非法", regex = "\\d{6}")
    private String tradePwd;
    /*
     * 快捷支付业务，交易币别
     */
    @Check(message = "充值币别格式非法", regex = "\\w{3}")
    private String chargeCurrCode;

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

    public String getQfqAcctId() {
        return qfqAcctId;
    }

    public void setQfqAcctId(String qfqAcctId) {
        this.qfqAcctId = qfqAcctId;
    }

    public String getCardAcctId() {
        return cardAcctId;
    }

    public void setCardAcctId(String cardAcctId) {
        this.cardAcctId = cardAcctId;
    }

    /**
     * The acctNo pattern describes six to twenty digits with no spaces or dashes, and the tradePwd
     * pattern describes exactly six digits.
     */
    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    /**
     * The chargeAmt pattern describes up to twelve integer digits and at most two decimals. Unlike
     * the pattern in RechargeOrderRequest, it allows leading zeros, so 007.5 fits.
     */
    public BigDecimal getChargeAmt() {
        return chargeAmt;
    }

    public void setChargeAmt(BigDecimal chargeAmt) {
        this.chargeAmt = chargeAmt;
    }

    public String getTradePwd() {
        return tradePwd;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

    /**
     * The chargeCurrCode pattern describes three word characters, meaning letters, digits or
     * underscores, such as a three-letter currency code.
     */
    public String getChargeCurrCode() {
        return chargeCurrCode;
    }

    public void setChargeCurrCode(String chargeCurrCode) {
        this.chargeCurrCode = chargeCurrCode;
    }
}
