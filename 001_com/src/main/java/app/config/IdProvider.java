package app.config;

/**
 * The advertising ids (OAID, and Honor's own) the reports carry, with where the OAID came from.
 * No OAID service answers in this build (its SDK is a stand-in that always fails), so no id is
 * known and the reports leave these fields out.
 */
public final class IdProvider {
    private IdProvider() {
    }

    public static String getOaid() {
        return "";
    }

    public static String getOaidSource() {
        return "";
    }

    public static String getHonorOaid() {
        return "";
    }
}
