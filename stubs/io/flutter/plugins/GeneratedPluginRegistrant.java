// Stand-in for the plugin registrant that Flutter's tool generates for an app; this build holds
// no Flutter plugins, so there is none to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
