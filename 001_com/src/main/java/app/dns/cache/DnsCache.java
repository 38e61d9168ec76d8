/*
 * Keeps one process-wide map from hostname to cached DNS result, guarded by locking on the map
 * itself. update stores a result stamped with the current time and replaces any earlier entry for
 * that host. lookup first prunes every entry: answers whose TTL, in seconds, is below the entry's
 * age are dropped, and entries left with no answers are removed, so a host is returned only while
 * at least one of its answers is still live.
 */
package app.dns.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.dns.DnsLogger;
import app.dns2.Answer;
import app.dns2.DnsResult;

/**
 * dns 缓存
 */
public class DnsCache {

    private static final String TAG = "DNSCache";

    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static DnsCache instance = new DnsCache();

    private final Map<String, CacheItem> cache = new HashMap<String, CacheItem>();

    /**
     * 清除无效缓存 RR数据
     */
    private void checkCacheValid() {
        DnsLogger.debug(TAG, "checkCacheValid()");

        synchronized (cache) {
            // Iterates a snapshot of the keys because the loop removes entries from the map.
            List<String> list = new ArrayList<String>(cache.keySet());
            for (String key : list) {
                CacheItem item = cache.get(key);
                if (item == null) {
                    continue;
                }

                DnsResult dnsResult = item.getDnsResult();
                if (dnsResult == null) {
                    continue;
                }

                // Age in whole seconds, truncated: an entry cached 90,500 ms ago gives 90, so an
                // answer with TTL 60 is dropped while one with TTL 90 or 120 stays, since removal
                // needs the TTL to be strictly below the age.
                long time = (System.currentTimeMillis() - item.getCreateTime()) / 1000;

                DnsLogger.info(TAG, "checkCacheValid() -> time=" + time);

                List<Answer> answers = dnsResult.getAnswers();
                // A result with a null answer list is never pruned or removed; one whose list is
                // already empty is removed on the first check.
                if (answers != null) {
                    // Pruned on a copy, which then replaces the result's list: a caller may still
                    // be reading the list that lookup handed out, outside this lock.
                    answers = new ArrayList<Answer>(answers);
                    Iterator<Answer> it = answers.iterator();
                    while (it.hasNext()) {
                        Answer rr = it.next();
                        if (rr.getTtl() < time) {
                            it.remove();
                            DnsLogger.info(TAG, "checkCacheValid() -> remove answer=" + rr);
                        }
                    }
                    dnsResult.setAnswers(answers);

                    if (answers.size() == 0) {
                        cache.remove(key);
                        DnsLogger.info(TAG, "checkCacheValid() -> remove item=" + item);
                    }
                }
            }
        }
    }

    /**
     * 查询缓存域名解析
     */
    public DnsResult lookup(String hostname) {
        DnsLogger.debug(TAG, "lookup(hostname=" + hostname + ")");

        checkCacheValid();

        synchronized (cache) {
            CacheItem item = cache.get(hostname);
            if (item == null) {
                return null;
            }

            // Returns the cached DnsResult object itself, whose answer list later pruning can
            // replace through setAnswers.
            return item.getDnsResult();
        }
    }

    /**
     * 更新缓存
     */
    public void update(String hostname, DnsResult dnsResult) {
        DnsLogger.debug(TAG, "update(hostname=" + hostname + ", dnsResult=" + dnsResult + ")");

        synchronized (cache) {
            // Each update starts a new item, so the age restarts from zero even for a host that is
            // already cached.
            CacheItem item = new CacheItem();
            item.setCreateTime(System.currentTimeMillis());
            item.setDnsResult(dnsResult);

            cache.put(hostname, item);
        }
    }

    public static DnsCache getInstance() {
        return instance;
    }
}
