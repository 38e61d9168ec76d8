/*
 * Tracks one pending request for timeout handling: its event id, start time, expiry time,
 * responded flag and result callback. The two static builders derive matching ids from a request
 * and from its response, so a reply can be paired with the waiting event. compareTo orders events
 * by expireTime.
 */
package app.event.timeout;

import app.message.SweeperMessage;
import app.util.LogUtil;

public class ResponseTimeOutEvent implements Comparable<ResponseTimeOutEvent> {
    private static int idCounter = 200 + 1;
    public static final int initialIdCounter = idCounter;

    public final TimeoutCallback callback;
    /**
     * Neither constructor sets this field. It stays 0 until the owner assigns it, and compareTo
     * reads it.
     */
    public long expireTime;
    public final String eventId;
    public final long startTime;
    public boolean responded = false;

    /**
     * Create an event for request message.
     */
    public ResponseTimeOutEvent(SweeperMessage message, long startTime, TimeoutCallback callback) {
        this(buildRequestEventId(message), startTime, callback);
    }

    /**
     * Builds the event id of a request message.
     */
    public static String buildRequestEventId(SweeperMessage message) {
        StringBuilder tmp = new StringBuilder();
        int t = message.getOpCode();
        // Opcodes 2 and 5 give "<opcode>:" plus the second '@'-separated part of property "u", so
        // a "u" of "dev@42" gives "2:42". Opcode 0 gives "0", and any other opcode gives an empty
        // id.
        if (t == 2 || t == 5) {
            tmp.append(t + ":");
            String[] tmps = message.getProperty("u").split("@");
            if (tmps.length > 1) {
                tmp.append(tmps[1]);
            }
        } else if (t == 0) {
            tmp.append(t);
        } else {
            LogUtil.error("ResponseTimeOutEvent", "getEventIdByRequest don't support this message:" + message.toString());
        }

        LogUtil.debug("ResponseTimeOutEvent", "getEventIdByRequest:" + tmp.toString());
        return tmp.toString();
    }

    /**
     * Builds the event id of a response message.
     */
    public static String buildResponseEventId(SweeperMessage message) {
        StringBuilder tmp = new StringBuilder();
        int t = message.getOpCode();
        // Response opcodes 6, 7 and 1 map to the request prefixes 2, 5 and 0. A response whose
        // "id" equals a request's "u" suffix therefore produces the same id. A missing "id" leaves
        // only the prefix.
        if (t == 6) {
            tmp.append(2 + ":");
            String id = message.getProperty("id");
            if (id != null) {
                tmp.append(id);
            }
        } else if (t == 7) {
            tmp.append(5 + ":");
            String id = message.getProperty("id");
            if (id != null) {
                tmp.append(id);
            }
        } else if (t == 1) {
            tmp.append(0);
        } else {
            LogUtil.error("ResponseTimeOutEvent", "getEventIdByResponse don't support this message:" + message.toString());
        }
        LogUtil.debug("ResponseTimeOutEvent", "getEventIdByResponse:" + tmp.toString());
        return tmp.toString();
    }

    public ResponseTimeOutEvent(String eventId, long startTime, TimeoutCallback callback) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public int compareTo(ResponseTimeOutEvent o) {
        // Returns 1 when this event expires no later than o, and never returns 0. An ascending
        // sort therefore places later expiry times first, and two equal times each compare as
        // greater than the other.
        long dif = this.expireTime - o.expireTime;
        if (dif <= 0) {
            return 1;
        } else {
            return -1;
        }
    }

    public interface TimeoutCallback {
        void onResult(String eventId, boolean responded);
    }
}
