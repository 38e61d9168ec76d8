package manager;

import com.qihoo.middle.lib.config.ClientConfig;
import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.exception.ChannelException;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listener.TaskListener;
import app.retry.AbstractTaskListener;
import app.retry.RetryTask;
import binary.ByteParser;
import events.Events;

/**
 * A TCP connection to the robot (its hotspot or LAN address). Frames are read as a header of the
 * config's length reader (a 4-byte length) followed by that many bytes. close() connects when not
 * connected, onSuccess() disconnects, parse(message) sends; listeners hear of each event on the
 * config's callback thread.
 */
public class SocketTask implements RetryTask {
    private static final String ACTION_CONNECT = "connect";
    private static final String ACTION_READ = "read";
    private static final String ACTION_WRITE = "write";
    private static final String ACTION_DISCONNECT = "disconnect";

    private volatile Connection request;
    private ClientConfig config = ClientConfig.createDefault();
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean connecting;
    private AbstractTaskListener retryListener;

    SocketTask(Connection request) {
        this.request = request;
    }

    @Override
    public RetryTask attach(ClientConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    @Override
    public ClientConfig getConfig() {
        return config;
    }

    @Override
    public ClientConfig getConfig2() {
        return config;
    }

    @Override
    public boolean isStopped() {
        return connected;
    }

    @Override
    public void setRequest(Connection request) {
        this.request = request;
    }

    @Override
    public Connection getRequest() {
        return request;
    }

    /**
     * The socket the next connect uses, made ahead so that a caller can bind it to a network
     * first.
     */
    @Override
    public synchronized Socket getSocket() {
        if (socket == null) {
            socket = new Socket();
        }
        return socket;
    }

    /** Adds a listener. */
    @Override
    public RetryTask decode(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    /** Removes a listener. */
    @Override
    public RetryTask encode(TaskListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Connects in the background unless connected or connecting. */
    @Override
    public synchronized void close() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        if (config.isReconnect() && config.getLogger() != null && retryListener != config.getLogger()) {
            retryListener = config.getLogger();
            retryListener.attach(this);
        }
        final Connection target = request;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(target);
            }
        }, "robot-socket-" + target.getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void connect(final Connection target) {
        final Socket candidate = getSocket();
        try {
            candidate.connect(new InetSocketAddress(target.getName(), target.getIndex()), (int) config.getTimeout());
        } catch (IOException e) {
            lost(candidate);
            connecting = false;
            dispatch(new Call() {
                @Override
                public void to(TaskListener listener) {
                    listener.onRetry(target, ACTION_CONNECT, e);
                }
            });
            return;
        }
        connected = true;
        connecting = false;
        dispatch(new Call() {
            @Override
            public void to(TaskListener listener) {
                listener.onDisconnect(target, ACTION_CONNECT);
            }
        });
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(candidate, target);
            }
        }, "robot-socket-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket current, final Connection target) {
        dispatch(new Call() {
            @Override
            public void to(TaskListener listener) {
                listener.onStart(ACTION_READ);
            }
        });
        Exception failure = null;
        try {
            DataInputStream input = new DataInputStream(current.getInputStream());
            ByteParser lengthReader = config.getOptions();
            while (true) {
                byte[] header = new byte[lengthReader.getLength()];
                input.readFully(header);
                int length = lengthReader.parse(header, config.getFileByteOrder());
                if (length < 0) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] body = new byte[length];
                input.readFully(body);
                final ResponseMessage response = new ResponseMessage();
                response.setHeader(header);
                response.setBody(body);
                dispatch(new Call() {
                    @Override
                    public void to(TaskListener listener) {
                        listener.onResponse(target, ACTION_READ, response);
                    }
                });
            }
        } catch (IOException e) {
            failure = e;
        }
        final Exception end = failure;
        dispatch(new Call() {
            @Override
            public void to(TaskListener listener) {
                listener.onFailure(ACTION_READ, end);
            }
        });
        if (lost(current)) {
            dispatch(new Call() {
                @Override
                public void to(TaskListener listener) {
                    listener.onError(target, ACTION_DISCONNECT, end);
                }
            });
        }
    }

    /** Marks the connection gone; true when it was this socket's to end. */
    private synchronized boolean lost(Socket current) {
        closeQuietly(current);
        if (socket != current) {
            return false;
        }
        socket = null;
        connected = false;
        return true;
    }

    /** Sends the message when connected. */
    @Override
    public RetryTask parse(final ErrorInfo2 message) {
        final Socket current = socket;
        if (!connected || current == null || message == null) {
            return this;
        }
        final Connection target = request;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream output = current.getOutputStream();
                    output.write(message.encode());
                    output.flush();
                    dispatch(new Call() {
                        @Override
                        public void to(TaskListener listener) {
                            listener.onErrorInfo(target, ACTION_WRITE, message);
                        }
                    });
                } catch (IOException e) {
                    closeQuietly(current);
                }
            }
        });
        return this;
    }

    /** Disconnects on purpose; the retry listener then stops. */
    @Override
    public void onSuccess() {
        onFailure(new ChannelException());
    }

    @Override
    public void onFailure(final Exception exception) {
        final Socket current = socket;
        if (current == null || !connected) {
            return;
        }
        if (lost(current)) {
            final Connection target = request;
            dispatch(new Call() {
                @Override
                public void to(TaskListener listener) {
                    listener.onError(target, ACTION_DISCONNECT, exception);
                }
            });
        }
    }

    private interface Call {
        void to(TaskListener listener);
    }

    private void dispatch(final Call call) {
        Events.Event event = new Events.Event() {
            @Override
            public void run() {
                for (TaskListener listener : listeners) {
                    call.to(listener);
                }
            }
        };
        ClientConfig.Listener thread = config.getListener();
        if (thread != null) {
            thread.onEvent(event);
        } else {
            event.run();
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
