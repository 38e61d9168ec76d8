package app.message;

import push.config.PushConfig;

/**
 * Builds the requests that PushClient sends: ping (0), bind (2) and message ack (4). Each carries
 * its opCode in the "op" property, which PushStackProcessor reads back once it is sent.
 */
public class MessageFactory {

    private static final short VERSION = 5;

    private static SweeperMessage create(int opCode) {
        SweeperMessage message = new SweeperMessage(VERSION, (short) opCode);
        message.putProperty("op", String.valueOf(opCode));
        return message;
    }

    public static SweeperMessage createPing() {
        return create(0);
    }

    /**
     * "u" is product@uid: ResponseTimeOutEvent takes the part after '@' as the id that the bind ack
     * answers with; "hb" is the heartbeat period in seconds.
     */
    public static SweeperMessage createBind(BindBody body, PushConfig config) {
        SweeperMessage message = create(2);
        message.putProperty("u", body.getProductName() + "@" + body.getUid());
        message.putProperty("hb", String.valueOf(config.getHeartbeatTimeout() / 1000));
        return message;
    }

    public static SweeperMessage createAck(String ack) {
        SweeperMessage message = create(4);
        message.putProperty("ack", ack);
        return message;
    }
}
