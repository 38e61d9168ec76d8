/*
 * Holds a process-wide debug flag; volatile so that a value set on one thread is seen by reads on
 * others.
 */
package com.q360.lannonex;

import androidx.annotation.Keep;

@Keep
public class FCDebug {

    private static volatile boolean mToggle;

    public static void setToggle(boolean isToggle){
        mToggle = isToggle;
    }

    public static boolean toggle(){
        return mToggle;
    }

}
