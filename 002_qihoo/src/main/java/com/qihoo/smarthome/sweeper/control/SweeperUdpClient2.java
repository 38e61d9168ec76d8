/*
 * Sends JSON commands to the robot over one UDP socket and reads one reply per command, waiting up
 * to 1.5 seconds. sendCommand is the core step: it clears errorCode, sends, receives and parses
 * result and code, and maps local failures to negative codes. sendWithRetry, applyConfig and
 * waitForResult build on it and read errorCode after each call, so the code reflects the latest
 * attempt. The socket stays open until close is called.
 */
package com.qihoo.smarthome.sweeper.control;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.common.FileLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过UDP向扫地机发送JSON命令，并解析回复中的result和code
 */
public class SweeperUdpClient2 {
    private String host;
    private int port;
    private DatagramSocket socket;
    /**
     * 0 after a reply without code, -2 unknown host, -3 send or receive failure including the
     * receive timeout, -4 unparsable reply or missing result; otherwise the reply's own code.
     */
    private int errorCode = 0;
    private FileLogger logger;
    /** Set when a reply says the robot can upload its bind log ("log":1 or "supportLog":true). */
    private boolean logSupported;

    public SweeperUdpClient2(String host, int port) throws SocketException {
        this.host = host;
        this.port = port;
        this.socket = new DatagramSocket();
    }

    /**
     * 发送命令
     */
    public boolean sendCommand(String sendString) {
        boolean success = false;
        try {
            errorCode = 0;
            sendRequest(sendString);
            // One datagram is read per command. A reply that never arrives ends in a timeout
            // IOException, so errorCode becomes -3 and the result is false.
            success = handleResponse(readResponse(1500));
        } catch (UnknownHostException e) {
            errorCode = -2;
        } catch (IOException e) {
            errorCode = -3;
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = -4;
        }
        return success;
    }

    /**
     * 发送请求
     */
    private void sendRequest(String cmd) throws IOException {
        log("sendRequestString(cmd=" + cmd + ")");
        InetAddress destAddress = InetAddress.getByName(this.host);
        log("destAddress=" + destAddress);
        // The platform default charset encodes the command, and the same encoding gives the packet
        // length.
        DatagramPacket sendPacket = new DatagramPacket(cmd.getBytes(), cmd
                .getBytes().length, destAddress, port);
        socket.send(sendPacket);
    }

    private String readResponse(int timeout) throws IOException {
        log("readResponseString(timeout=" + timeout + ")");
        /**
         * 获取应答数据
         */
        byte[] message = new byte[1024];
        // The buffer is 1024 bytes, so a longer datagram is cut to that length before decoding,
        // and the cut text then usually fails JSON parsing.
        DatagramPacket recvPacket = new DatagramPacket(message, message.length);
        socket.setSoTimeout(timeout);
        socket.receive(recvPacket);
        String response = new String(recvPacket.getData(), 0, recvPacket.getLength());
        log("message:" + response);
        return response;
    }

    /**
     * 处理回复
     */
    private boolean handleResponse(String result) throws JSONException {
        log("handleData(result=" + result + ")");
        JSONObject jsonObject = new JSONObject(result);
        // A missing result throws JSONException, which sendCommand maps to -4. A code field, when
        // present, replaces the 0 set before sending.
        String status = jsonObject.getString("result");

        if (jsonObject.has("code")) {
            errorCode = jsonObject.getInt("code");
        }
        if (jsonObject.optInt("log", 0) == 1 || jsonObject.optBoolean("supportLog", false)) {
            // This flag is only ever set to true, so support reported in one reply holds for the
            // rest of the client's life.
            logSupported = true;
        }
        log("lastErrorCode=" + errorCode);
        return TextUtils.equals(status, "ok");
    }

    /**
     * 带着重试发送命令
     */
    public boolean sendWithRetry(String cmd, int limit) {
        // limit counts total attempts: 3 means up to three sends, and 0 or less sends nothing and
        // returns false. A reply code of -100 also ends the loop with true.
        while (limit > 0) {
            limit--;
            if (sendCommand(cmd)) {
                return true;
            }
            if (errorCode == -100) {
                return true;
            }
            log("retry " + limit + " cmd [" + cmd + "]");
        }
        return false;
    }


    /**
     * 应用扫地机的连接之后的配置
     */
    public boolean applyConfig(boolean checkPwd) {
        // %s formats the boolean as true or false, giving for example "data":{"checkPwd":true}.
        String template = "{\"cmd\":\"applyCfg\", \"data\":{\"checkPwd\":%s}}";
        boolean success = sendWithRetry(String.format(template, checkPwd), 3);

        if (!success) {
            // 没有收到扫地机应该回复的数据，应该按照现在成功来走后边的流程
            log("即使扫地机没有回复也照样按成功走: lastErrorCode=" + errorCode);
            // The error code is cleared after retries fail and the method returns true, so
            // callers see success.
            errorCode = 0;
            success = true;
        }
        return success;
    }

    /**
     * 等待结果
     */
    public boolean waitForResult() {
        log("waitResult()");
        // Polls every 800 ms until a 60-second deadline. Each round can also wait up to 1.5 s for
        // a reply, so fewer than 75 polls fit.
        long limitTime = SystemClock.elapsedRealtime() + 60000;
        while (true) {
            long sleepTime = limitTime - SystemClock.elapsedRealtime();
            log("sleepTime=" + sleepTime);
            if (sleepTime <= 0) {
                break;
            }

            try {
                Thread.sleep(800);
                sendCommand("{\"cmd\":\"checkPwd\",\"data\":{}}");
                // Codes 2 and 3 both end the wait with true; the caller tells a connection from a
                // wrong password through getErrorCode.
                if (getErrorCode() == 2) {
                    log("return ERROR_CONNECT_OK");
                    return true;
                }

                if (getErrorCode() == 3) {
                    log("return ERROR_INVALID_PASSWORD");
                    return true;
                }

            } catch (InterruptedException e) {
                // An interrupt is swallowed, and polling goes on until the deadline.
                e.printStackTrace();
            }
        }

        // Code 4 marks the timeout for callers that read getErrorCode.
        errorCode = 4;
        log("waitResult() timeout");
        return false;
    }

    public void close() {
        log("close()");
        socket.close();
    }

    /** The socket the commands go out on, e.g. for Network.bindSocket. */
    public DatagramSocket getSocket() {
        return socket;
    }

    /** True once any reply said the robot supports uploading its bind log. */
    public boolean isLogSupported() {
        return logSupported;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setLogger(FileLogger logger) {
        this.logger = logger;
    }

    private void log(String message) {
        if (logger != null) {
            logger.logWithTime(message);
        }
    }
}
