/*
 * Pairs a DNS result with the time it was stored, so a cache can work out how long the result has
 * been held.
 */
package com.qihoo.dns.cache;

import com.qihoo.dns.model.DnsResult;

public class CacheItem {

    /**
     * Epoch milliseconds; DnsCache subtracts it from the current time to age the answers.
     */
    private long createTime;
    private DnsResult dnsResult;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public DnsResult getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(DnsResult dnsResult) {
        this.dnsResult = dnsResult;
    }

    @Override
    public String toString() {
        return "Item{" +
                "createTime=" + createTime +
                ", dnsResult=" + dnsResult +
                '}';
    }
}
