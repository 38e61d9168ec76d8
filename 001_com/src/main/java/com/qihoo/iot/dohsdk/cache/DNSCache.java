/*
 * Keeps one process-wide map from host name to the DNSResult last stored for it, together with the
 * time it was stored. update replaces an entry and stamps it with the current time. lookup first
 * runs checkCacheValid, which drops each answer whose TTL in seconds is below the entry's age and
 * removes hosts left with no answers, then returns whatever remains. All map access happens while
 * holding the map's own lock.
 */
package com.qihoo.iot.dohsdk.cache;

import com.qihoo.iot.dohsdk.LogUtils;
import app.dns2.Answer;
import com.qihoo.iot.dohsdk.entity.DNSResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DNSCache {

    public static final String TAG = "DNSCache";

    /**
     * Created when the class loads; getInstance always hands back this one object.
     */
    private static DNSCache cache = new DNSCache();

    /**
     * Keyed by the exact host string passed in, so names that differ in case or spacing are
     * separate entries.
     */
    private final Map<String, Item> dnsCacheMap = new HashMap<>();

    public static DNSCache getInstance() {
        return cache;
    }

    public DNSResult lookup(String hostname) {
        LogUtils.i(TAG, "lookup(hostname=" + hostname + ")");
        // Pruning runs before the read, so a host whose answers have all outlived their TTL is
        // already gone and null comes back. The lock is released between the two steps, so an
        // update can land in between.
        checkCacheValid();
        synchronized (dnsCacheMap) {
            Item i = dnsCacheMap.get(hostname);
            if (i != null) {
                return i.getDnsResult();
            } else {
                return null;
            }
        }
    }

    /**
     * Replaces any earlier entry for the host and restarts its age from now; the record's answer
     * list is later replaced by pruned copies.
     */
    public void update(String hostname, DNSResult record) {
        LogUtils.i(TAG, "update(hostname=" + hostname + ", dnsResult=" + record + ")");
        synchronized (dnsCacheMap) {
            Item item = new Item();
            item.setCreateTime(System.currentTimeMillis());
            item.setDnsResult(record);
            dnsCacheMap.put(hostname, item);
        }
    }

    private void checkCacheValid() {
        LogUtils.i(TAG, "checkCacheValid()");
        synchronized (dnsCacheMap) {
            List<String> keyList = new ArrayList<>(dnsCacheMap.keySet());
            for (String key : keyList) {
                Item item = dnsCacheMap.get(key);
                if (item == null) {
                    continue;
                }
                DNSResult dnsResult = item.getDnsResult();
                if (dnsResult == null) {
                    continue;
                }
                // Age in whole seconds, truncated: an entry stored 1999 ms ago counts as 1 s old.
                long cacheTime = (System.currentTimeMillis() - item.getCreateTime()) / 1000;
                LogUtils.e(TAG, "checkCacheValid() -> time=" + cacheTime);
                List<Answer> answerList = dnsResult.getAnswerList();
                // A null result or answer list skips the age check, so such an entry stays until
                // update replaces it.
                if (answerList == null) {
                    continue;
                }
                // Pruned on a copy, which then replaces the result's list: a caller may still be
                // reading the list that lookup handed out, outside this lock.
                answerList = new ArrayList<>(answerList);
                Iterator<Answer> iterator = answerList.iterator();
                while (iterator.hasNext()) {
                    Answer next = iterator.next();
                    // An answer survives while its TTL is at least the age. At age 90, TTL 60 is
                    // dropped and TTL 120 is kept; TTL 90 is kept until the age reaches 91.
                    if (next.getTtl() < cacheTime) {
                        iterator.remove();
                        LogUtils.e(TAG, "checkCacheValid() -> remove answer=" + next);
                    }
                }
                dnsResult.setAnswerList(answerList);
                if (answerList.size() == 0) {
                    // Removing by key during the loop works because the loop walks keyList, a copy
                    // of the keys, not the map's own key view.
                    dnsCacheMap.remove(key);
                    LogUtils.e(TAG, "checkCacheValid() -> remove item=" + item);
                }
            }
        }
    }
}
