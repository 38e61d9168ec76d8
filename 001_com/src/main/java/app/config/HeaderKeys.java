package app.config;

/**
 * Names the statistics SDK keeps encoded or builds at start. The encoded values are hidden in the
 * first commit (empty here, as the endpoints in GlobalConfig). The broadcasts between the SDK's
 * parts carry no permission (null), so the app's own receivers get them.
 */
public final class HeaderKeys {
    /** Base64 of the header ext key under which the test reporter's data goes. */
    public static String encodedKey = "";

    /** Base64 of the host whose port the network check probes. */
    public static String probeHost = "";

    /** Made "package name + suffix" when QHStatAgent starts. */
    public static String packagePrefix = "";

    public static final String RECEIVER_PERMISSION = null;

    public static final String RECEIVER_FLAGS = null;

    public static final String broadcastPermission = null;

    private HeaderKeys() {
    }
}
