package com.qihoo.smarthome.sweeper;

import android.app.Activity;
import android.content.Intent;
import java.util.List;

public class AppStartAccess {
    public static List<Activity> run(Intent launch, int steps) throws Exception {
        return new AppStart().run(launch, steps);
    }
}
