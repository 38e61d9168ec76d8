/*
 * Holds one bind outcome: the server's BindInfo, errno and errMsg, plus the step code from the
 * setup packets, in package-visible fields that onBindResult reads directly.
 */
package app.sweeper.bind;

import com.qihoo.smarthome.sweeper.net.entity.BindInfo;

public class BindResult {
    BindInfo bindInfo;
    int errno;
    int code;
    String errMsg;

    /**
     * Arguments come in the order bindInfo, errno, errMsg, code, which differs from the field
     * order.
     */
    public BindResult(BindInfo bindInfo, int errno, String errMsg, int code) {
        this.bindInfo = bindInfo;
        this.errno = errno;
        this.code = code;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "BindResult{" +
                "bindInfo=" + bindInfo +
                ", errno=" + errno +
                ", code=" + code +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
