package com.qihoo.smarthome.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.smarthome.app.util.FileUtil;

import java.io.File;

/**
 * The debug page the about screen offers while file logging is on: the log files written so far
 * (name and size), newest last.
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        StringBuilder sb = new StringBuilder();
        File dir = FileUtil.getInstance().getLogFile();
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                sb.append(file.getName()).append("  ").append(file.length()).append('\n');
            }
        }
        text.setText(sb.length() > 0 ? sb.toString() : dir.getAbsolutePath());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
