/*
 * Plain holder with three public fields: brand, model and a numeric time.
 */
package com.qihoo.smarthome.sweeper.entity;

public class MultiLogin {
    public String brand;
    public String model;
    public long time;
}
