/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.qihoo.smarthome.sweeper.entity;

public class Empty {
}
