/*
 * Holds network parameters of a sweeper: the access point's id and IP, the sweeper's id, IP, MAC
 * and signal, and its compileVer and mcuVer. Setters and getters pass values through unchanged,
 * except for the signal. getStaSignal falls back to rssi, which has neither setter nor getter and
 * is read nowhere else here.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * @Description: 网络参数
 */

public class SweeperNetworkInfo implements Serializable{

	private static final long serialVersionUID = -5878310875570782643L;
	/**
	 * AP  id
	 */
	private String apId;
	/**
	 * AP   ip
	 */
	private String apIp;
	/**
	 * 扫地机版本
	 */
	private int compileVer;
	private String mcuVer;
	/**
	 * 扫地机ID
	 */
	private String staId;
	/**
	 * 扫地机IP
	 */
	private String staIp;
	/**
	 * 扫地机信号
	 */
	private int staSignal;
	/**
	 * rssi
	 */
	private int rssi;
	/**
	 * 扫地机mac
	 */
	private String staMac;

	/**
	 * A zero staSignal counts as unset. For example, staSignal 0 with rssi -60 returns -60,
	 * staSignal 3 returns 3, and both 0 returns 0.
	 */
	public int getStaSignal() {
		return staSignal==0?rssi:staSignal;
	}

	public String getApId() {
		return apId;
	}

	public String getApIp() {
		return apIp;
	}

	public int getCompileVer() {
		return compileVer;
	}

	public String getMcuVer() {
		return mcuVer;
	}

	public String getStaId() {
		return staId;
	}

	public String getStaIp() {
		return staIp;
	}

	public String getStaMac() {
		return staMac;
	}

	public void setApId(String apId) {
		this.apId = apId;
	}

	public void setApIp(String apIp) {
		this.apIp = apIp;
	}

	public void setCompileVer(int compileVer) {
		this.compileVer = compileVer;
	}

	public void setMcuVer(String mcuVer) {
		this.mcuVer = mcuVer;
	}

	public void setStaId(String staId) {
		this.staId = staId;
	}

	public void setStaIp(String staIp) {
		this.staIp = staIp;
	}

	public void setStaMac(String staMac) {
		this.staMac = staMac;
	}

	public void setStaSignal(int staSignal) {
		this.staSignal = staSignal;
	}

	@Override
	public String toString() {
		// Prints the stored staSignal rather than the rssi fallback, and leaves rssi out.
		return "SweeperNetworkInfo{" +
				"apId='" + apId + '\'' +
				", apIp='" + apIp + '\'' +
				", staId='" + staId + '\'' +
				", staIp='" + staIp + '\'' +
				", staSignal=" + staSignal +
				", staMac='" + staMac + '\'' +
				", compileVer=" + compileVer +
				", mcuVer='" + mcuVer + '\'' +
				'}';
	}
}
