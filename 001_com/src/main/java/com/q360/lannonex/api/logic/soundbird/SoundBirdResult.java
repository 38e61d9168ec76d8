/*
 * Pairs a status code with result data of any type.
 */
package com.q360.lannonex.api.logic.soundbird;

public class SoundBirdResult {

    public int status;
    public Object data;

}
