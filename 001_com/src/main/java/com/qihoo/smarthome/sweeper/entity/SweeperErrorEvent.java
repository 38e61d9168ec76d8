/*
 * Describes one sweeper error event: a level, a numeric code, a title and an ErrorMsg body, filled
 * through setters and read through getters. The fixed serialVersionUID keeps serialized copies
 * readable after compatible field changes.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * @Description:错误事件
 */

public class SweeperErrorEvent implements Serializable {

	private static final long serialVersionUID = 1555755695623440469L;
	/**
	 * 等级
	 */
	private int level;
	/**
	 * 故障码
	 */
	private int code;
	/**
	 * 标题
	 */
	private String title;
	private ErrorMsg msg;

	public int getCode() {
		return code;
	}

	public int getLevel() {
		return level;
	}

	public ErrorMsg getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMsg(ErrorMsg msg) {
		this.msg = msg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// msg prints through ErrorMsg's own toString inside quotes, and a null msg prints as
		// 'null'.
		return "SweeperErrorEvent{" + "level=" + level + ", code=" + code + ", title='" + title + '\'' + ", msg='" + msg
				+ '\'' + '}';
	}
}
