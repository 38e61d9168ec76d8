package app.message;

/**
 * One record of a push message's data section: the message id, the app id and the body.
 */
public class PushPayload {

    private final long id;
    private final int appId;
    private final byte[] content;

    public PushPayload(long id, int appId, byte[] content) {
        this.id = id;
        this.appId = appId;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public byte[] getContent() {
        return content;
    }
}
