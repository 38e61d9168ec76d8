/*
 * Converts a JSON DNS response body, with Status, flag, Question and Answer fields, into a
 * DnsResult. parse reads the top-level values itself and passes the Question and Answer arrays to
 * two helpers. Each helper catches its own JSON errors, so a malformed array gives a shorter list
 * instead of failing the whole parse. The empty-answer check in parse then decides whether any
 * result comes back.
 */
package app.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dns2.Answer;
import com.qihoo.dns.model.DnsQuestion;
import app.dns2.DnsResult;

public class DnsResultParser {
    /**
     * Returns null when the answer list is empty, including when "Answer" is missing. If "Status"
     * is missing or the text is not JSON, the result is also null, because the catch clears
     * dnsResult; a result with status but no answers is never returned.
     */
    public static DnsResult parse(String json) {
        DnsLogger.debug("DNSParser", "getDNSResultInfo(json=" + json + ")");
        DnsResult dnsResult = null;
        try {
            JSONObject object = new JSONObject(json);
            dnsResult = new DnsResult();
            dnsResult.setStatus(object.getInt("Status"));
            // optBoolean yields false for an absent or non-boolean flag, so these four reads never
            // stop the parse.
            dnsResult.setRd(object.optBoolean("RD"));
            dnsResult.setRa(object.optBoolean("RA"));
            dnsResult.setAd(object.optBoolean("AD"));
            dnsResult.setCd(object.optBoolean("CD"));
            dnsResult.setQuestions(parseQuestions(object));
            dnsResult.setAnswers(parseAnswers(object));
            dnsResult.setEdnsClientSubnet(object.optString("edns_client_subnet"));
            if (dnsResult.getAnswers().size() == 0) {
                return null;
            }
        } catch (JSONException e) {
            DnsLogger.info("DNSParser", "getDNSResultInfo -> e=" + e);
            dnsResult = null;
        }
        return dnsResult;
    }

    /**
     * type, TTL and data are required; a failure on entry i ends the loop and keeps entries 0 to
     * i-1. Example: with three answers where the second lacks TTL, one answer is returned. A
     * missing Answer array gives an empty list, which parse turns into null.
     */
    private static List<Answer> parseAnswers(JSONObject object) {
        List<Answer> answers = new ArrayList<>();
        try {
            if (object != null) {
                JSONArray jsonArray = object.getJSONArray("Answer");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject answerObject = jsonArray.getJSONObject(i);
                    Answer answer = new Answer();
                    answer.setName(answerObject.optString("name"));
                    answer.setType(answerObject.getInt("type"));
                    answer.setTtl(answerObject.getInt("TTL"));
                    answer.setData(answerObject.getString("data"));
                    answers.add(answer);
                }
            }
        } catch (JSONException ignored) {
        }
        return answers;
    }

    /**
     * Unlike answers, only a missing Question array or a non-object entry stops the loop. name and
     * type are read with opt calls, which default to an empty string and 0.
     */
    private static List<DnsQuestion> parseQuestions(JSONObject object) {
        List<DnsQuestion> questions = new ArrayList<>();
        try {
            if (object != null) {
                JSONArray jsonArray = object.getJSONArray("Question");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject questionObject = jsonArray.getJSONObject(i);
                    DnsQuestion DnsQuestion = new DnsQuestion();
                    DnsQuestion.setName(questionObject.optString("name"));
                    DnsQuestion.setType(questionObject.optInt("type"));
                    questions.add(DnsQuestion);
                }
            }
        } catch (JSONException ignored) {
        }
        return questions;
    }
}
