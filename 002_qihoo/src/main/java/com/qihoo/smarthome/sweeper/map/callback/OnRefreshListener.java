package com.qihoo.smarthome.sweeper.map.callback;


public interface OnRefreshListener {
    void onRefresh();
}
