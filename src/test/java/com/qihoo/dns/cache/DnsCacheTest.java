package com.qihoo.dns.cache;

import static org.junit.Assert.assertEquals;

import app.dns.DnsResultParser;
import app.dns2.Answer;
import com.qihoo.dns.model.DnsAnswer;
import com.qihoo.dns.model.DnsResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The DNS caches: a lookup while another caller reads a cached answer list prunes the expired
 * answer without changing the list being read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DnsCacheTest {

    @Test
    public void pruningLeavesTheAnswerListACallerIsReadingWhole() throws Exception {
        List<DnsAnswer> answers = new ArrayList<>();
        for (int ttl : new int[] {600, 0, 600}) {
            DnsAnswer answer = new DnsAnswer();
            answer.setType(1);
            answer.setTtl(ttl);
            answer.setData("127.0.0." + (answers.size() + 1));
            answers.add(answer);
        }
        DnsResult result = new DnsResult();
        result.setAnswers(answers);
        DnsCache.getInstance().update("ttl.example", result);

        List<String> read = new ArrayList<>();
        for (DnsAnswer answer : DnsCache.getInstance().lookup("ttl.example").getAnswers()) {
            read.add(answer.getData());
            if (read.size() == 1) {
                // a second caller's lookup, once the TTL-0 answer is a second old, prunes it
                Thread.sleep(1100);
                assertEquals(2, DnsCache.getInstance().lookup("ttl.example").getAnswers().size());
            }
        }
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3"), read);
    }

    @Test
    public void dohCachePruningLeavesTheAnswerListACallerIsReadingWhole() throws Exception {
        String json = "{\"Status\":0,\"Answer\":[{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":600,\"data\":\"127.0.0.1\"},"
                + "{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":0,\"data\":\"127.0.0.2\"},"
                + "{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":600,\"data\":\"127.0.0.3\"}]}";
        app.dns.cache.DnsCache.getInstance().update("ttl.example", DnsResultParser.parse(json));

        List<String> read = new ArrayList<>();
        for (Answer answer : app.dns.cache.DnsCache.getInstance().lookup("ttl.example").getAnswers()) {
            read.add(answer.getData());
            if (read.size() == 1) {
                Thread.sleep(1100);
                assertEquals(2, app.dns.cache.DnsCache.getInstance().lookup("ttl.example").getAnswers().size());
            }
        }
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3"), read);
    }
}
