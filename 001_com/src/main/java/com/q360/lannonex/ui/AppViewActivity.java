/*
 * Activity that only holds a map from string keys to class objects, starting empty.
 */
package com.q360.lannonex.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class AppViewActivity extends AppCompatActivity {
    private Map<String, Class<? extends Object>> activityClasses = new HashMap<>();
}
