/*
 * Adds nothing of its own; it only carries ApCallback's methods.
 */
package com.q360.lannonex.api.logic.accesspoint;

public interface ApModel extends ApCallback{

}
