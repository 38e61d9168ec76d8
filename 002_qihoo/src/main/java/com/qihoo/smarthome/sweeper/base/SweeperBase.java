/*
 * Empty base type with no fields or methods; subclasses inherit nothing beyond what Object
 * provides.
 */
package com.qihoo.smarthome.sweeper.base;

public class SweeperBase {
}
