/*
 * Receives deduplicated push messages and connection changes forwarded by PushDelegate.
 */
package app.push;

public interface PushListener {
	void onMessage(String messageId, String content);

	void onDisconnected();

	void onConnected();
}
