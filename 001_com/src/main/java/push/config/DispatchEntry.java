package push.config;

import android.os.SystemClock;

import com.qihoo.pushsdk.config.StackConfig;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtil;

public class DispatchEntry {
	private int failCount;
	private long lastTimestamp;

	public List<PushConfig> pushConfigs;
	public DispatchEntry() {
		failCount = 0;
		lastTimestamp = 0;
		pushConfigs = new ArrayList<PushConfig>();
	}
	public boolean isExpired() {
		if (SystemClock.elapsedRealtime() - lastTimestamp > StackConfig.getInstance().getDispatcherConfigTimeOut()) {
			LogUtil.debug("DispatchConfig", "isExpries is true,and clear the pushconfig list");
			pushConfigs.clear();
			return true;
		}
		return false;
	}
	
	public synchronized void setPushConfigs(List<PushConfig> newPushConfigs) {
		this.pushConfigs = newPushConfigs;
	}
	
	public int getFailCount() {
		return this.failCount;
	}
	public synchronized boolean isPushConfigsEmpty() {
		return null == pushConfigs || pushConfigs.isEmpty();
	}
	public void setFailCount(int count) {
		this.failCount = count;
	}
	
	public void setLastTimestamp(long timestamp) {
		this.lastTimestamp = timestamp;
	}
}
