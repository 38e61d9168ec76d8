/*
 * Holds one user's account details on a social platform for reporting, stamped with the time the
 * object was created; every field has a plain setter, including the timestamp.
 */
package com.qihoo.adsdk.report.social;

/**
 * 第三方平台上报数据格式
 */
public class PlatformData {

    private String userId;
    
    private String weiboId;
    
    private String name;
    
    private GENDER gender;
    
    private Platform platform;
    
    private long time;
    

    /**
     * Only platform, userId and time are set here; weiboId, name and gender stay null until their
     * setters are called.
     */
    public PlatformData(Platform platform,String userId) {

        this.userId = userId;
        this.platform = platform;
        // Milliseconds since the Unix epoch, read from the wall clock.
        time = System.currentTimeMillis();
    }


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getWeiboId() {
		return weiboId;
	}


	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public GENDER getGender() {
		return gender;
	}


	public void setGender(GENDER gender) {
		this.gender = gender;
	}


	public Platform getPlatform() {
		return platform;
	}


	public void setPlatform(Platform platform) {
		this.platform = platform;
	}


	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}

}
