// Stand-in for Flutter's engine embedding (io.flutter.embedding.android.ExclusiveAppComponent), which no
// registry serves: the component (an activity) that holds the engine exclusively.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
}
