// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android), which no registry serves.
// The Flutter engine is not rebuilt here: the activity runs as a plain Activity without an engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    /** Null: no Flutter engine runs in this stand-in. */
    public FlutterEngine getFlutterEngine() {
        return null;
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = "/";

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra("route", initialRoute);
        }
    }
}
