package app.report2;

import android.content.Context;

import java.io.IOException;

/**
 * Abstraction over one upload transport, so report code can send data without depending on HTTP
 * details.
 */
public interface RequestSender {
    /**
     * 发送请求
     *
     * @param ctx  上下文
     * @param data 数据
     * @throws IOException IO异常
     * @return 发送结果
     */
    SendResult send(Context ctx, String data) throws IOException;

    /**
     * 获取请求次数
     *
     * @return 请求次数
     */
    int getRequestCount();
}
