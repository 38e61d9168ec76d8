package com.qihoo.iot.dohsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.dns2.Answer;
import com.qihoo.iot.dohsdk.cache.DNSCache;
import com.qihoo.iot.dohsdk.entity.DNSResult;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DoH SDK job: a DoH JSON answer is parsed, cached, and served by the query executor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DohSdkQueryTest {

    private static final String JSON = "{\"Status\":0,\"RD\":true,\"RA\":true,"
            + "\"Question\":[{\"name\":\"robot.example.\",\"type\":1}],"
            + "\"Answer\":[{\"name\":\"robot.example.\",\"type\":5,\"TTL\":600,\"data\":\"alias.example.\"},"
            + "{\"name\":\"robot.example.\",\"type\":1,\"TTL\":600,\"data\":\"127.0.0.1\"}]}";

    @Test
    public void parsedAnswerFromCacheResolvesWithoutNetwork() throws Exception {
        DNSResult result = DNSParser.getDNSResultInfo(JSON);
        assertEquals(0, result.getStatus());
        assertEquals(2, result.getAnswerList().size());
        assertEquals(1, result.getQuestionList().size());

        DNSCache.getInstance().update("robot.example", result);
        List<InetAddress> addresses = new DNSQueryExecutor("robot.example").query();

        // only the type-1 (A) record gives an address; the alias is skipped
        assertEquals(1, addresses.size());
        assertEquals(InetAddress.getByName("127.0.0.1"), addresses.get(0));
    }

    @Test
    public void answerWithoutTtlTruncatesAndEmptyAnswerGivesNull() {
        assertNull(DNSParser.getDNSResultInfo("{\"Status\":0,\"Answer\":[]}"));
        assertNull(DNSParser.getDNSResultInfo("{\"Status\":0,\"Answer\":[{\"type\":1,\"data\":\"1.2.3.4\"}]}"));
    }

    @Test
    public void pruningLeavesTheAnswerListACallerIsReadingWhole() throws Exception {
        String json = "{\"Status\":0,\"Answer\":[{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":600,\"data\":\"127.0.0.1\"},"
                + "{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":0,\"data\":\"127.0.0.2\"},"
                + "{\"name\":\"ttl.example.\",\"type\":1,\"TTL\":600,\"data\":\"127.0.0.3\"}]}";
        DNSCache.getInstance().update("ttl.example", DNSParser.getDNSResultInfo(json));

        List<String> read = new ArrayList<>();
        for (Answer answer : DNSCache.getInstance().lookup("ttl.example").getAnswerList()) {
            read.add(answer.getData());
            if (read.size() == 1) {
                // a second caller's lookup, once the TTL-0 answer is a second old, prunes it
                Thread.sleep(1100);
                assertEquals(2, DNSCache.getInstance().lookup("ttl.example").getAnswerList().size());
            }
        }
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3"), read);
    }
}
