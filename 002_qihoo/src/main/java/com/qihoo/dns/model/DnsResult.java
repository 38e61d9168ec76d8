/*
 * Models a DNS response: its status code, the RD, RA, AD and CD flags, the questions, the answers
 * and a client subnet string. Most fields can only be set from outside. toString folds them into
 * one log line and calls statusText to turn the status code into words.
 */
package com.qihoo.dns.model;

import java.util.List;

public class DnsResult {
    /**
     * Response code. statusText names 0 to 5 and reports anything else, including negative values,
     * as unknown error.
     */
    private int status;
    private boolean recursionDesired;
    private boolean recursionAvailable;
    private boolean authenticated;
    private boolean checkingDisabled;
    private List<DnsQuestion> questions;
    /**
     * While cached, DnsCache replaces this list with a copy that leaves out expired items.
     */
    private List<DnsAnswer> answers;
    /**
     * toString prints this between quotes, so a null subnet shows as 'null'.
     */
    private String clientSubnet;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRecursionDesired(boolean recursionDesired) {
        this.recursionDesired = recursionDesired;
    }

    public void setRecursionAvailable(boolean recursionAvailable) {
        this.recursionAvailable = recursionAvailable;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setCheckingDisabled(boolean checkingDisabled) {
        this.checkingDisabled = checkingDisabled;
    }

    public void setQuestions(List<DnsQuestion> questions) {
        this.questions = questions;
    }

    public List<DnsAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<DnsAnswer> answers) {
        this.answers = answers;
    }

    public void setClientSubnet(String clientSubnet) {
        this.clientSubnet = clientSubnet;
    }

    /**
     * Null lists print as null rather than failing, because string concatenation turns a null
     * reference into the text null.
     */
    @Override
    public String toString() {
        return "DNSResult{" +
                "Status=" + status + " (" + statusText(status) + ")" +
                ", RD=" + recursionDesired +
                ", RA=" + recursionAvailable +
                ", AD=" + authenticated +
                ", CD=" + checkingDisabled +
                ", questionList=" + questions +
                ", answerList=" + answers +
                ", edns_client_subnet='" + clientSubnet + '\'' +
                '}';
    }

    /**
     * Maps the standard DNS response codes to text with a switch. For example, 3 gives Name Error,
     * while 9 falls through to the default branch and gives unknown error.
     */
    public static String statusText(int status) {
        switch (status) {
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
