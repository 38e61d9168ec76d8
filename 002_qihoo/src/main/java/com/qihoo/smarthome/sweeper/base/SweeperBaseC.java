/*
 * Subclass of SweeperBase that adds no members, so it behaves exactly like its parent.
 */
package com.qihoo.smarthome.sweeper.base;

public class SweeperBaseC extends SweeperBase {
}
