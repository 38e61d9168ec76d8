// Stand-in for the Reaper ad network's splash request settings (com.fighter.loader.adspace).
package com.fighter.loader.adspace;

public class ReaperSplashAdSpace {
    private final String positionId;
    private int adViewHeight;
    private int adViewWidth;
    private int skipTime;
    private long timeout;

    public ReaperSplashAdSpace(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setAdViewHeight(int adViewHeight) {
        this.adViewHeight = adViewHeight;
    }

    public void setAdViewWidth(int adViewWidth) {
        this.adViewWidth = adViewWidth;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
