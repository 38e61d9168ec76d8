/*
 * Holds one cache entry: a DNSResult and the wall-clock time in milliseconds when it was stored,
 * from which DNSCache works out the entry's age against each answer's TTL.
 */
package com.qihoo.iot.dohsdk.cache;

import com.qihoo.iot.dohsdk.entity.DNSResult;

public class Item {

    private long createTime;
    private DNSResult dnsResult;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public DNSResult getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(DNSResult dnsResult) {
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
