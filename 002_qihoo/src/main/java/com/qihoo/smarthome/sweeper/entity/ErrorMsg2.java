/*
 * Error codes grouped by subsystem (communication, charging, motor, sensor, cleaning module,
 * other) plus a combined list, each a List of Integer with a getter and setter.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class ErrorMsg2 {

	/**
	 * Each list is null until set, and the getters hand back the stored list itself, so changes
	 * made by the caller affect this object.
	 */
	private List<Integer> conmunicationState;//通讯
	private List<Integer> chargeState;//充电
	private List<Integer> motorState;//电机
	private List<Integer> sensorState;//传感器
	private List<Integer> cleanModuleState;//清理模块
	private List<Integer> otherState;//其他
	/**
	 * Nothing in this class builds or checks allStates against the per-category lists; it holds
	 * whatever list is assigned.
	 */
	private List<Integer> allStates;//全部


	public List<Integer> getConmunicationState() {
		return conmunicationState;
	}

	public void setConmunicationState(List<Integer> conmunicationState) {
		this.conmunicationState = conmunicationState;
	}

	public List<Integer> getChargeState() {
		return chargeState;
	}

	public void setChargeState(List<Integer> chargeState) {
		this.chargeState = chargeState;
	}

	public List<Integer> getMotorState() {
		return motorState;
	}

	public void setMotorState(List<Integer> motorState) {
		this.motorState = motorState;
	}

	public List<Integer> getSensorState() {
		return sensorState;
	}

	public void setSensorState(List<Integer> sensorState) {
		this.sensorState = sensorState;
	}

	public List<Integer> getCleanModuleState() {
		return cleanModuleState;
	}

	public void setCleanModuleState(List<Integer> cleanModuleState) {
		this.cleanModuleState = cleanModuleState;
	}

	public List<Integer> getOtherState() {
		return otherState;
	}

	public void setOtherState(List<Integer> otherState) {
		this.otherState = otherState;
	}

	public List<Integer> getAllStates() {
		return allStates;
	}

	public void setAllStates(List<Integer> allStates) {
		this.allStates = allStates;
	}

	@Override
	public String toString() {
		// List.toString prints the element values, and an unset list appears as "null".
		return "ErrorMsg2{" +
				"conmunicationState=" + conmunicationState +
				", chargeState=" + chargeState +
				", motorState=" + motorState +
				", sensorState=" + sensorState +
				", cleanModuleState=" + cleanModuleState +
				", otherState=" + otherState +
				", allStates=" + allStates +
				'}';
	}
}
