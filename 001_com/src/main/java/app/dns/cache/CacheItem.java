/*
 * Pairs a DNS result with the wall-clock time, in milliseconds, at which it was cached; DnsCache
 * measures each answer's age from that time to decide, by TTL, when it expires.
 */
package app.dns.cache;

import app.dns2.DnsResult;

public class CacheItem {
    private long createTime;
    private DnsResult dnsResult;

    public long getCreateTime() {
        return createTime;
    }

    public DnsResult getDnsResult() {
        return dnsResult;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
