/*
 * Request bean to replace the security question. It carries custId and token, the current question
 * number and answer, and the new number and answer, all marked with non-empty @Check rules.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 修改安全问题
 */
public class ChangeQuestionRequest extends Request {

    //客户编号
    @Check(message = "客户编号不能为空",regex = ".+")
    private String custId;

    //登录令牌
    @Check(message = "token不能为空",regex = ".+")
    private String token;

    //当前安全问题编号
    @Check(message = "当前安全问题编号不能为空", regex = ".+")
    private short currentQuestionNo;

    //当前问题答案
    @Check(message = "当前问题答案不能为空", regex = ".+")
    private String currentAnswer;
    
    //新的问题编号
    @Check(message = "新的安全问题编号不能为空", regex = ".+")
    private short newQuestionNo;

    //新的问题答案
    @Check(message = "新的问题答案不能为空", regex = ".+")
    private String newAnswer;

    /**
     * custId and token are redeclared with their own rules, and these overrides make Request-typed
     * callers read and write them.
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
     * The question number is a primitive short, so it is never null and reads 0 until set; an
     * unset number looks the same as question 0.
     */
    public short getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(short currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public String getCurrentAnswer() {
        return currentAnswer;
    }

    public void setCurrentAnswer(String currentAnswer) {
        this.currentAnswer = currentAnswer;
    }

    /**
     * newQuestionNo is a short too, so it also defaults to 0 when the setter is never called.
     */
    public short getNewQuestionNo() {
        return newQuestionNo;
    }

    public void setNewQuestionNo(short newQuestionNo) {
        this.newQuestionNo = newQuestionNo;
    }

    public String getNewAnswer() {
        return newAnswer;
    }

    public void setNewAnswer(String newAnswer) {
        this.newAnswer = newAnswer;
    }
}
