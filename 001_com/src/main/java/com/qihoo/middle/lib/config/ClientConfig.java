/*
 * Holds a client's connection settings: createDefault fills every field with a default, and
 * Builder starts from those defaults or a given config and overwrites only the fields its setters
 * touch. The StreamHeader getters are mapped onto these fields, so code reading the object as a
 * header sees the read buffer size as width, the write buffer size as height, maxRetries as frame
 * count, the codec as options, and the write and read byte orders as byte order and file byte
 * order. The debug flag is static, so every instance reports the same value.
 */
package com.qihoo.middle.lib.config;

import java.nio.ByteOrder;

import app.codec.StreamHeader;
import app.retry.AbstractTaskListener;
import app.retry.RetryListener;
import app.security.Filter;
import app.security.SecurityConfig;
import binary.ByteParser;
import events.Events;
import reader.IntReader;

public class ClientConfig implements StreamHeader {

    /**
     * Static, so one value is shared by every instance; isDebug reads it.
     */
    private static boolean debug;

    private Mode mode;
    private boolean reconnect;
    private ByteOrder readByteOrder;
    private ByteOrder writeByteOrder;
    private ByteParser codec;
    private int readBufferSize;
    private int writeBufferSize;
    private long timeout;
    private int heartbeatInterval;
    private int retryDelay;
    private int maxRetries;
    private AbstractTaskListener logger;
    private boolean enabled;
    private Listener listener;

    /**
     * Sample defaults: timeout 5 * 1000 = 5000, read buffer 100, write buffer 50, five retries
     * with delay 3, heartbeat 5, both byte orders big-endian, reconnect and enabled on, and no
     * listener.
     */
    public static ClientConfig createDefault() {
        ClientConfig config = new ClientConfig();
        config.timeout = 5 * 1000;
        config.mode = Mode.DUPLEX;
        config.codec = new IntReader();
        config.maxRetries = 5;
        config.retryDelay = 3;
        config.readBufferSize = 100;
        config.writeBufferSize = 50;
        // The chained assignment sets readByteOrder first, then gives writeByteOrder the same
        // value.
        config.writeByteOrder = config.readByteOrder = ByteOrder.BIG_ENDIAN;
        config.reconnect = true;
        config.heartbeatInterval = 5;
        config.logger = new RetryListener();
        config.enabled = true;
        config.listener = null;
        return config;
    }

    /**
     * Private, so the only starting points are createDefault or a config handed to Builder.
     */
    private ClientConfig() {
    }

    @Override
    public int getWidth() {
        return readBufferSize;
    }

    @Override
    public int getHeight() {
        return writeBufferSize;
    }

    @Override
    public int getFrameCount() {
        return maxRetries;
    }

    @Override
    public ByteParser getOptions() {
        return codec;
    }

    @Override
    public ByteOrder getByteOrder() {
        return writeByteOrder;
    }

    @Override
    public ByteOrder getFileByteOrder() {
        return readByteOrder;
    }

    public AbstractTaskListener getLogger() {
        return logger;
    }

    public Mode getMode() {
        return mode;
    }

    public long getTimeout() {
        return timeout;
    }

    public SecurityConfig getSecurityConfig() {
        return null;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public Filter getFilter() {
        return null;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public Listener getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public enum Mode {
        SIMPLEX,
        DUPLEX
    }

    /**
     * Setters change the wrapped config in place, and build returns that same instance rather than
     * a copy, so setter calls made after build still change the returned object.
     */
    public static class Builder {
        private ClientConfig config;

        public Builder() {
            this(ClientConfig.createDefault());
        }

        /**
         * The given config is modified directly; passing null makes every setter throw
         * NullPointerException.
         */
        public Builder(ClientConfig config) {
            this.config = config;
        }

        public Builder setListener(Listener listener) {
            config.listener = listener;
            return this;
        }

        public Builder setLogger(AbstractTaskListener logger) {
            config.logger = logger;
            return this;
        }

        public Builder setCodec(ByteParser parser) {
            config.codec = parser;
            return this;
        }

        public Builder setReadBufferSize(int readBufferSize) {
            config.readBufferSize = readBufferSize;
            return this;
        }

        public Builder setWriteBufferSize(int writeBufferSize) {
            config.writeBufferSize = writeBufferSize;
            return this;
        }

        public Builder setRetryDelay(int retryDelay) {
            config.retryDelay = retryDelay;
            return this;
        }

        public Builder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        /**
         * Writes maxRetries, which getFrameCount also returns.
         */
        public Builder setRetryCount(int retryCount) {
            config.maxRetries = retryCount;
            return this;
        }

        public ClientConfig build() {
            return config;
        }
    }

    /**
     * Receives events through onEvent; the default config has none, so getListener can return
     * null.
     */
    public static abstract class Listener {
        public abstract void onEvent(Events.Event event);
    }
}
