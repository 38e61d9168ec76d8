package push.config;

import com.qihoo.pushsdk.config.StackConfig;

import app.util.StringUtils;

public class PushConfig {
    private String networkType;
    private String serverIp;
    private int serverPort;
    private long heartbeatTimeout;
    private String user;

    public void setNetworkType(String networkType) {
        if (!StringUtils.isEmpty(networkType)) {
            this.networkType = networkType;
            if (networkType.equals("wifi")) {
                this.setHeartbeatTimeout(StackConfig.getInstance().getWifiRemoteCheckTimeOut());
            } else if (networkType.equals("wap")) {
                this.setHeartbeatTimeout(StackConfig.getInstance().getWapRemoteCheckTimeOut());
            } else {
                this.setHeartbeatTimeout(StackConfig.getInstance().getOtherRemoteCheckTimeOut());
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[PushConfig ");
        String description = String.format("networkType:%s,serverIp:%s,serverPort:%d,HeartBeatTimeOut:%d",
                networkType, serverIp, serverPort, heartbeatTimeout);
        sb.append(description);
        sb.append("]");
        return sb.toString();
    }

    private void setHeartbeatTimeout(long timeout) {
        this.heartbeatTimeout = timeout;
    }

    public long getHeartbeatTimeout() {
        return this.heartbeatTimeout;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public int getServerPort() {
        return this.serverPort;
    }


    public void setUser(String user) {
        this.user = user;
    }


    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }


    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
