/*
 * Turns a DNS-over-HTTPS JSON response body into a DNSResult, copying the Status code, the
 * RD/RA/AD/CD flags, the client-subnet string and the Question and Answer arrays. Each of the two
 * private helpers reads one array into a list and catches its own JSON errors, so a malformed or
 * missing array gives an empty or partial list and does not fail the whole parse.
 */
package com.qihoo.iot.dohsdk;

import app.dns2.Answer;
import com.qihoo.iot.dohsdk.entity.DNSResult;
import com.qihoo.dns.model.DnsQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSParser {
    public static final String TAG = "DNSParser";

    /**
     * Returns null when the body is not a JSON object, when Status is absent or not an integer, or
     * when no answer record was parsed. A missing flag reads as false and a missing subnet as an
     * empty string.
     */
    public static DNSResult getDNSResultInfo(String json) {
        LogUtils.i(TAG, "getDNSResultInfo(json=" + json + ")");
        DNSResult dns = null;

        try {
            JSONObject object = new JSONObject(json);

            dns = new DNSResult();
            dns.setStatus(object.getInt("Status"));
            dns.setRD(object.optBoolean("RD"));
            dns.setRA(object.optBoolean("RA"));
            dns.setAD(object.optBoolean("AD"));
            dns.setCD(object.optBoolean("CD"));
            dns.setQuestionList(parseQuestionArray(object));
            dns.setAnswerList(parseAnswerArray(object));
            dns.setEdns_client_subnet(object.optString("edns_client_subnet"));
            // An absent Answer array, or one whose first entry lacks type, TTL or data, leaves the
            // list empty, so such a response counts as no result even when Status is present.
            if (dns.getAnswerList().size() == 0) {
                return null;
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "getDNSResultInfo -> e=" + e);
            e.printStackTrace();
            dns = null;
        }
        return dns;
    }



    private static List<Answer> parseAnswerArray(JSONObject object) {
        List<Answer> list = new ArrayList<Answer>();
        if (object == null) {
            return list;
        }
        try {
            // Records are added in array order. An entry missing type, TTL or data stops the loop
            // but keeps the records before it, and a missing name becomes an empty string.
            JSONArray answerArray = object.getJSONArray("Answer");
            for (int i = 0; i < answerArray.length(); i++) {
                JSONObject answerObject = answerArray.getJSONObject(i);
                Answer answer = new Answer();
                answer.setName(answerObject.optString("name"));
                answer.setType(answerObject.getInt("type"));
                answer.setTtl(answerObject.getInt("TTL"));
                answer.setData(answerObject.getString("data"));
                list.add(answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static List<DnsQuestion> parseQuestionArray(JSONObject object) {
        List<DnsQuestion> list = new ArrayList<DnsQuestion>();
        if (object == null) {
            return list;
        }

        try {
            JSONArray questionArray = object.getJSONArray("Question");
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject questionObject = questionArray.getJSONObject(i);
                DnsQuestion question = new DnsQuestion();
                question.setName(questionObject.optString("name"));
                // Unlike answers, a missing type reads as 0 and a missing name as empty, so only
                // an absent array or a non-object entry ends parsing early.
                question.setType(questionObject.optInt("type"));
                list.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
