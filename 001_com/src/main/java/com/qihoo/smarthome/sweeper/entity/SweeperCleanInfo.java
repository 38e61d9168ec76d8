/*
 * Carries cumulative cleaning totals (area, count, time and mop area) plus a bind count, as plain
 * int fields with getters and setters. The class is Serializable but declares no serialVersionUID,
 * so Java derives one from the class shape. Adding, removing or renaming a field changes that ID
 * and stops older serialized copies from being read back.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * @Description:清扫概要记录
 */

public class SweeperCleanInfo implements Serializable {

	/**
	 * 清扫总面积
	 */
	private int allCleanArea;
	/**
	 * 清扫总次数
	 */
	private int allCleanCount;
	/**
	 * 清扫总时间
	 */
	private int allCleanTime;
	/**
	 * 拖扫总面积
	 */
	private int allMopArea;
	/**
	 * 绑定总数量
	 */
	private int bindNum;

	public int getAllCleanArea() {
		return allCleanArea;
	}

	public int getAllCleanCount() {
		return allCleanCount;
	}

	public int getAllCleanTime() {
		return allCleanTime;
	}

	public int getAllMopArea() {
		return allMopArea;
	}

	public int getBindNum() {
		return bindNum;
	}

	public void setAllCleanArea(int allCleanArea) {
		this.allCleanArea = allCleanArea;
	}

	public void setAllCleanCount(int allCleanCount) {
		this.allCleanCount = allCleanCount;
	}

	public void setAllCleanTime(int allCleanTime) {
		this.allCleanTime = allCleanTime;
	}

	public void setAllMopArea(int allMopArea) {
		this.allMopArea = allMopArea;
	}

	public void setBindNum(int bindNum) {
		this.bindNum = bindNum;
	}

	@Override
	public String toString() {
		// Each int is wrapped in single quotes, so a bindNum of 2 prints as bindNum='2'.
		return "SweeperCleanInfo{" + "bindNum='" + bindNum + '\'' + ", allCleanTime='" + allCleanTime + '\''
				+ ", allCleanCount='" + allCleanCount + '\'' + ", allCleanArea='" + allCleanArea + '\''
				+ ", allMopArea='" + allMopArea + '\'' + '}';
	}
}
