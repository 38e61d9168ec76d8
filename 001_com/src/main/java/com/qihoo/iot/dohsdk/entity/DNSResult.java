/*
 * Carries one DNS response through plain getters and setters: a numeric status, four boolean
 * flags, the question and answer lists, and a client subnet string. toString prints every field
 * and adds a text label for the status from getStatusDesc.
 */
package com.qihoo.iot.dohsdk.entity;

import com.qihoo.dns.model.DnsQuestion;
import app.dns2.Answer;
import java.util.List;

public class DNSResult {

    /**
     * Numeric status code; getStatusDesc turns 0 to 5 into a label and any other value into
     * "unknown error".
     */
    private int Status;
    private boolean RD;
    private boolean RA;
    private boolean AD;
    private boolean CD;
    /**
     * Stored as passed to setQuestionList; no copy is made.
     */
    private List<DnsQuestion> questionList;
    /**
     * May be null; while cached, the cache replaces it with a copy that leaves out expired entries.
     */
    private List<Answer> answerList;
    /**
     * Kept as a plain string, printed in quotes by toString.
     */
    private String edns_client_subnet;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isRD() {
        return RD;
    }

    public void setRD(boolean RD) {
        this.RD = RD;
    }

    public boolean isRA() {
        return RA;
    }

    public void setRA(boolean RA) {
        this.RA = RA;
    }

    public boolean isAD() {
        return AD;
    }

    public void setAD(boolean AD) {
        this.AD = AD;
    }

    public boolean isCD() {
        return CD;
    }

    public void setCD(boolean CD) {
        this.CD = CD;
    }

    public List<DnsQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<DnsQuestion> questionList) {
        this.questionList = questionList;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public String getEdns_client_subnet() {
        return edns_client_subnet;
    }

    public void setEdns_client_subnet(String edns_client_subnet) {
        this.edns_client_subnet = edns_client_subnet;
    }

    @Override
    public String toString() {
        // Lists are printed with their own toString, and a null list shows as null.
        return "DNSResult{" +
            "Status=" + Status + " (" + getStatusDesc(Status) + ")" +
            ", RD=" + RD +
            ", RA=" + RA +
            ", AD=" + AD +
            ", CD=" + CD +
            ", questionList=" + questionList +
            ", answerList=" + answerList +
            ", edns_client_subnet='" + edns_client_subnet + '\'' +
            '}';
    }

    /**
     * Static, so it can label a status without an instance. For example, 3 gives "Name Error", 5
     * gives "refused", and -1 or 9 give "unknown error".
     */
    public static String getStatusDesc(int statusCode) {
        switch (statusCode) {
            case 0:
                return "No error";
            case 1:
                return "Format error";
            case 2:
                return "Server failure";
            case 3:
                return "Name Error";
            case 4:
                return "Not Implemented";
            case 5:
                return "refused";
            default:
                return "unknown error";
        }
    }
}
