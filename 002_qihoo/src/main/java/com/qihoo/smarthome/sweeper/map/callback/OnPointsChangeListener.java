package com.qihoo.smarthome.sweeper.map.callback;

import android.graphics.PointF;

public interface OnPointsChangeListener {
    void onPointsChanged(PointF start, PointF end);
}
