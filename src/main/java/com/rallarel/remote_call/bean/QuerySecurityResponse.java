/*
 * Reply to the security question query, giving one question as its code and its text; both stay
 * null until set.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 安全保护问题查询
 *
 */
public class QuerySecurityResponse extends Response {
    // 问题码
    private String questNo;
    // 问题描述
    private String question;

    public String getQuestNo() {
        return questNo;
    }

    public void setQuestNo(String questNo) {
        this.questNo = questNo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
