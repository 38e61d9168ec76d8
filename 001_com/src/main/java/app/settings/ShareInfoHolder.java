/*
 * Holds one process-wide share record behind synchronized methods. A caller can hand it off once
 * through takeShareInfo, or read it repeatedly through getShareInfo.
 */
package app.settings;

import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;

public class ShareInfoHolder {

    public static final ShareInfoHolder INSTANCE = new ShareInfoHolder();

    private SweepShareInfo shareInfo;

    // 设置当前分享信息
    public synchronized void setShareInfo(SweepShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    // 获取当前分享信息，并置空
    public synchronized SweepShareInfo takeShareInfo() {
        SweepShareInfo shareInfo = this.shareInfo;
        this.shareInfo = null;
        return shareInfo;
    }

    /**
     * Unlike takeShareInfo, this leaves the value in place, so a later take still returns it.
     */
    public synchronized SweepShareInfo getShareInfo() {
        return shareInfo;
    }
}
