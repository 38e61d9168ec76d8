/*
 * Holds a parsed DNS response: the status code, the RD, RA, AD and CD header flags, the question
 * and answer lists and the EDNS client subnet. Setters fill it field by field. Only answers and
 * status have getters, and toString() renders every field with the status code spelled out by
 * describeStatus().
 */
package app.dns2;

import com.qihoo.dns.model.DnsQuestion;

import java.util.List;

public class DnsResult {
    private boolean ad;
    /**
     * Stays null until setAnswers() is called, and getAnswers() returns it as is.
     */
    private List<Answer> answers;
    private boolean cd;
    private String ednsClientSubnet;
    private boolean ra;
    private boolean rd;
    private List<DnsQuestion> questions;
    private int status;

    @Override
    public String toString() {
        return "DNSResult{" +
                "Status=" + status + " (" + describeStatus(status) + ")" +
                ", RD=" + rd +
                ", RA=" + ra +
                ", AD=" + ad +
                ", CD=" + cd +
                ", questionList=" + questions +
                ", answerList=" + answers +
                ", edns_client_subnet='" + ednsClientSubnet + '\'' +
                '}';
    }

    /**
     * Maps the standard DNS response codes 0 to 5 to text, so 3 gives "Name Error". Any other
     * code, negatives included, gives "unknown error".
     */
    public static String describeStatus(int code) {
        switch (code) {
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

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getStatus() {
        return status;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setCd(boolean cd) {
        this.cd = cd;
    }

    public void setEdnsClientSubnet(String ednsClientSubnet) {
        this.ednsClientSubnet = ednsClientSubnet;
    }

    public void setQuestions(List<DnsQuestion> questions) {
        this.questions = questions;
    }

    public void setRa(boolean ra) {
        this.ra = ra;
    }

    public void setRd(boolean rd) {
        this.rd = rd;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
