// Stand-in for the local logger library's Utils (com.qihoo.local.logger), which no registry serves:
// the argument check its callers use.
package com.qihoo.local.logger;

public final class Utils {
    private Utils() {
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
