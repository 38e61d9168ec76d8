package com.qihoo.dns.cache;

import app.dns.DnsLogger;
import com.qihoo.dns.model.DnsAnswer;
import com.qihoo.dns.model.DnsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of DNS results keyed by hostname. All access to the map goes through a lock
 * on entries.
 */
public class DnsCache {

    private static DnsCache instance;

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new DnsCache();
    }

    /**
     * Guarded by its own monitor. Every read, write and eviction pass synchronizes on it.
     */
    private final Map<String, CacheItem> entries = new HashMap<String, CacheItem>();

    public static DnsCache getInstance() {
        return instance;
    }

    /**
     * 缓存查找
     *
     * @param hostname the hostname.
     * @return DnsResult对象
     */
    public DnsResult lookup(String hostname) {
        // Every lookup first runs a full eviction pass, so its cost grows with the number of
        // cached hostnames.
        DnsLogger.debug("DNSCache", "lookup(hostname=" + hostname + ")");

        // 查询之前检查缓存是否有效
        this.evictExpired();
        // The returned DnsResult is the cached object itself. Later eviction passes give it a pruned
        // copy of its answer list, so a list already read from it never changes under the reader.
        CacheItem item;
        synchronized (entries) {
            item = entries.get(hostname);
        }
        // 判断是否不在缓存中
        if (item == null) {
            return null;
        }
        return item.getDnsResult();
    }

    /**
     * 更新缓存
     *
     * @param hostname  the hostname.
     * @param dnsResult DnsResult对象
     */
    public void update(String hostname, DnsResult dnsResult) {
        // Replaces any existing entry for the hostname and restarts its age from now. A null
        // dnsResult is stored as given.
        DnsLogger.debug("DNSCache", "update(hostname=" + hostname + ", dnsResult=" + dnsResult + ")");

        CacheItem item;
        synchronized (entries) {
            item = new CacheItem();
            item.setCreateTime(System.currentTimeMillis());
            item.setDnsResult(dnsResult);
            entries.put(hostname, item);
        }
    }

    /**
     * 检查缓存中每条记录是否到期，到期就删除
     */
    private void evictExpired() {
        // Age is measured in whole seconds since update. An answer is dropped when its TTL is
        // smaller than that age, and a host is dropped once its answer list is empty.
        DnsLogger.debug("DNSCache", "checkCacheValid()");
        synchronized (entries) {
            // Avoid ConcurrentModificationException.
            List<String> hostnames = new ArrayList<String>(entries.keySet());
            for (String hostname : hostnames) {
                // 检查每条缓存记录
                CacheItem item = entries.get(hostname);

                // continue if item is null.
                if (item == null) {
                    // Entries with a null result or a null answer list are skipped here and are
                    // never evicted by age.
                    continue;
                }

                DnsResult dnsResult = item.getDnsResult();
                // continue if the dnsResult is null.
                if (dnsResult == null) {
                    continue;
                }

                // 缓存的时间
                long time = (System.currentTimeMillis() - item.getCreateTime()) / 1000;
                DnsLogger.debug("DNSCache", "checkCacheValid() -> time=" + time);

                // DnsResult中的所有的表资源记录的有效缓存时间低于当前时间就删除该表资源记录
                List<DnsAnswer> answerList = dnsResult.getAnswers();
                if (answerList == null) {
                    continue;
                }
                // Pruned on a copy, which then replaces the result's list: a caller may still be
                // reading the list that lookup handed out, outside this lock.
                answerList = new ArrayList<DnsAnswer>(answerList);
                for (Iterator<DnsAnswer> iterator = answerList.iterator(); iterator.hasNext(); ) {
                    DnsAnswer answer = iterator.next();
                    if (answer.getTtl() < time) {
                        iterator.remove();
                        DnsLogger.debug("DNSCache", "checkCacheValid() -> remove answer=" + answer);
                    }
                }
                dnsResult.setAnswers(answerList);

                // 此时如果answerList为空那么就删除该条缓存记录
                if (answerList.size() == 0) {
                    // This also removes entries that were stored with an empty answer list, on the
                    // first pass after they are added.
                    entries.remove(hostname);
                    DnsLogger.debug("DNSCache", "checkCacheValid() -> remove item=" + item);
                }
            }
        }
    }
}
