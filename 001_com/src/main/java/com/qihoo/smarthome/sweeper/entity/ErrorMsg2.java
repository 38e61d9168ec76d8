/*
 * Groups integer state codes into six category lists plus an allStates list, each exposed through
 * a plain getter and setter. Every list starts null and stays null until its setter runs. Getters
 * return the stored list itself, so a caller that changes it changes this object. No code here
 * keeps allStates in step with the category lists.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class ErrorMsg2 {
    /**
     * Set on its own by setAllStates; nothing merges the six category lists into it.
     */
    private List<Integer> allStates;
    private List<Integer> chargeState;
    private List<Integer> cleanModuleState;
    private List<Integer> conmunicationState;
    private List<Integer> motorState;
    private List<Integer> otherState;
    private List<Integer> sensorState;

    /**
     * Leaves every list null, so callers must check for null before iterating.
     */
    public ErrorMsg2() {
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public List<Integer> getAllStates() {
        return this.allStates;
    }

    public List<Integer> getChargeState() {
        return this.chargeState;
    }

    public List<Integer> getCleanModuleState() {
        return this.cleanModuleState;
    }

    public List<Integer> getConmunicationState() {
        return this.conmunicationState;
    }

    public List<Integer> getMotorState() {
        return this.motorState;
    }

    public List<Integer> getOtherState() {
        return this.otherState;
    }

    public List<Integer> getSensorState() {
        return this.sensorState;
    }

    /**
     * Stores the caller's list as given, so later changes made through that reference show up
     * here.
     */
    public void setAllStates(List<Integer> allStates) {
        this.allStates = allStates;
    }

    public void setChargeState(List<Integer> chargeState) {
        this.chargeState = chargeState;
    }

    public void setCleanModuleState(List<Integer> cleanModuleState) {
        this.cleanModuleState = cleanModuleState;
    }

    public void setConmunicationState(List<Integer> conmunicationState) {
        this.conmunicationState = conmunicationState;
    }

    public void setMotorState(List<Integer> motorState) {
        this.motorState = motorState;
    }

    public void setOtherState(List<Integer> otherState) {
        this.otherState = otherState;
    }

    public void setSensorState(List<Integer> sensorState) {
        this.sensorState = sensorState;
    }

    /**
     * Unset lists print as "null"; set lists print through List.toString, for example [1, 2].
     */
    public String toString() {
        return "ErrorMsg2{" +
                "conmunicationState=" + this.conmunicationState +
                ", chargeState=" + this.chargeState +
                ", motorState=" + this.motorState +
                ", sensorState=" + this.sensorState +
                ", cleanModuleState=" + this.cleanModuleState +
                ", otherState=" + this.otherState +
                ", allStates=" + this.allStates +
                '}';
    }
}
