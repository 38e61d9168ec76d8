/*
 * Remembers recently seen message ids so a redelivered push can be dropped. A set answers lookups,
 * while a list keeps the same ids in arrival order with their arrival times so old entries can be
 * trimmed from the front. The two are kept in step on every add and remove.
 */
package com.qihoo.smarthome.app.push;

import android.os.SystemClock;

import com.qihoo.smarthome.app.log.CLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RepeatDetector {

    private List<Data> mMsgIdList = new ArrayList<>();
    private Set<String> mMsgIdSet = new HashSet<>();

    private int mExpireTime;
    private int mMaxCount;

    /**
     * @param expireTime 过期时间，  单位s
     * @param maxCount   最大个数
     */
    public RepeatDetector(int expireTime, int maxCount) {
        this.mExpireTime = expireTime * 1000;
        this.mMaxCount = maxCount;
    }

    public boolean hasRepeat(String id) {

        // The lookup happens before the purge, so an id older than the window still counts as a
        // repeat until a new id triggers the purge.
        if (mMsgIdSet.contains(id)) {
            return true;
        }

        Data data = new Data(SystemClock.elapsedRealtime(), id);
        mMsgIdList.add(data);
        mMsgIdSet.add(data.msgId);

        removeExpireData();

        return false;
    }

    static class Data {
        public Data(long timestamp, String msgId) {
            this.timestamp = timestamp;
            this.msgId = msgId;
        }

        public long timestamp;
        public String msgId;
    }

    private void removeExpireData() {

        long curentTime = SystemClock.elapsedRealtime();

        Iterator<Data> iterator = mMsgIdList.iterator();
        while (iterator.hasNext()) {
            Data data = iterator.next();
            // The list is in arrival order on a monotonic clock, so the scan stops at the first
            // entry still inside the window; with 120 seconds, an entry from time 0 is removed at
            // 120001 ms but not at 120000.
            if (curentTime - data.timestamp > mExpireTime) {
                iterator.remove();
                mMsgIdSet.remove(data.msgId);
                CLog.e("删除过期的数据, 删除后个数:" + mMsgIdList.size() + "," + mMsgIdSet.size());
            } else {
                break;
            }
        }

        // Each call adds at most one id, so removing the single oldest entry keeps the size at or
        // under the maximum.
        if (mMsgIdList.size() > mMaxCount) {
            Data data = mMsgIdList.remove(0);
            mMsgIdSet.remove(data.msgId);
            CLog.e("超过了最大个数删除, 删除后个数:" + mMsgIdList.size() + "," + mMsgIdSet.size());
        }

    }
}
