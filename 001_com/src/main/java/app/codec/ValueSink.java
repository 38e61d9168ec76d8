/*
 * Receives keyed values from parsers and encoders, and removes entries by key.
 */
package app.codec;

public interface ValueSink {

	void put(String key, Object value);

	void remove(String key);
}
