/*
 * Holds one public, mutable title string set at construction.
 */
package com.qihoo.smarthome.app.features.mycenter.mycenternew;

public class ReceivedTitle {

    public String title;

    public ReceivedTitle(String title){
        this.title=title;
    }
}
