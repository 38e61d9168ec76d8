// Stand-in for Flutter's BinaryMessenger, which no registry serves.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
