/*
 * Registers plugins by looking up GeneratedPluginRegistrant.registerWith(FlutterEngine) through
 * reflection and calling it statically on the given engine. A failure to find or invoke it is
 * logged rather than thrown, so the engine carries on without those plugins.
 */
package app.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

import app.logging.FlutterLog;

public class GeneratedPluginsHelper {
    public static void registerPlugins(FlutterEngine flutterEngine) {
        try {
            Class clazz = GeneratedPluginRegistrant.class;
            Method method = clazz.getDeclaredMethod("registerWith", FlutterEngine.class);
            method.invoke(null, flutterEngine);
        } catch (Exception e) {
            FlutterLog.log("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find and invoke the GeneratedPluginRegistrant.");
        }
    }
}
