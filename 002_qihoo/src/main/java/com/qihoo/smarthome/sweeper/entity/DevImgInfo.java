/*
 * Holds image references for day and night; the night value may come from either of two fields,
 * and each getter falls back to the other.
 */
package com.qihoo.smarthome.sweeper.entity;

public class DevImgInfo {

	private String day;
	private String nignt;
	private String night;

	public String getDay() {
		return day;
	}

	/**
	 * When nignt is null this returns night, and getNight does the reverse, so if only one field
	 * is set both getters return it; if both are set they can differ.
	 */
	public String getNignt() {
		if (nignt == null){
			return night;
		}
		return nignt;
	}
	public String getNight() {
		if (night == null){
			return nignt;
		}
		return night;
	}


	@Override
	public String toString() {
		return "DevImgInfo{" +
				"day='" + day + '\'' +
				", nignt='" + nignt + '\'' +
				", night='" + night + '\'' +
				'}';
	}
}
