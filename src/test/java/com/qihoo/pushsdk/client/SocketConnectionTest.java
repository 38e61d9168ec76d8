package com.qihoo.pushsdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.message.SweeperMessage;
import app.socket.ByteDecoder;
import app.socket.SocketHandler;

/**
 * The push connection's network loop: a second start (a reconnect), or a start after a stop,
 * leaves the new channel open and connected; what the peer sends before it closes is decoded, and
 * the peer's close or reset is reported, also when a write finds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketConnectionTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final List<Socket> accepted = new ArrayList<>();
    private ServerSocket server;
    private SocketConnection connection;
    /** Holds the loop thread in onConnected until the peer has done its part. */
    private CountDownLatch hold = new CountDownLatch(0);

    @After
    public void tearDown() throws Exception {
        if (connection != null) {
            connection.stopNetworkLoop();
        }
        for (Socket socket : accepted) {
            socket.close();
        }
        server.close();
    }

    private InetSocketAddress listen() throws Exception {
        server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        connection = new SocketConnection(new SocketHandler<SweeperMessage>() {
            @Override public void onConnected(SocketChannel channel) {
                events.add(channel);
                try { hold.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            @Override public void onClosed() { events.add("closed"); }
            @Override public void onItem(SweeperMessage item, boolean isEnd) { }
            @Override public void onItems(List<SweeperMessage> items) { }
        }, new ByteDecoder<SweeperMessage>() {
            @Override public List<SweeperMessage> decode(ByteBuffer buffer, int count) { events.add(count); return new ArrayList<>(); }
            @Override public void reset() { }
        });
        return new InetSocketAddress("127.0.0.1", server.getLocalPort());
    }

    @Test
    public void restartingTheLoopKeepsTheNewChannelConnected() throws Exception {
        InetSocketAddress address = listen();

        connection.startNetworkLoop(address);
        accepted.add(server.accept());
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof SocketChannel);

        connection.startNetworkLoop(address);
        accepted.add(server.accept());
        Object second = events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(second), second instanceof SocketChannel);
        Thread.sleep(1500);
        assertTrue(((SocketChannel) second).isOpen());
        assertEquals(0, events.size());
    }

    @Test
    public void startAfterStopReportsTheNewConnection() throws Exception {
        InetSocketAddress address = listen();
        connection.startNetworkLoop(address);
        accepted.add(server.accept());
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof SocketChannel);

        connection.stopNetworkLoop();
        Thread.sleep(500);
        connection.startNetworkLoop(address);
        accepted.add(server.accept());
        Object second = events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(second), second instanceof SocketChannel);
    }

    @Test
    public void dataSentJustBeforeThePeerClosesIsDecodedAndTheCloseReported() throws Exception {
        InetSocketAddress address = listen();
        hold = new CountDownLatch(1);
        connection.startNetworkLoop(address);
        Socket peer = server.accept();
        accepted.add(peer);
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof SocketChannel);

        peer.getOutputStream().write(new byte[]{0, 5, 0, 1});
        peer.close();
        Thread.sleep(300);
        hold.countDown();
        assertEquals(4, events.poll(5, TimeUnit.SECONDS));
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aResetByThePeerIsReportedAsClosed() throws Exception {
        InetSocketAddress address = listen();
        connection.startNetworkLoop(address);
        Socket peer = server.accept();
        accepted.add(peer);
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof SocketChannel);

        peer.setSoLinger(true, 0);
        peer.close();
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aWriteToAResetConnectionIsReportedAsClosed() throws Exception {
        InetSocketAddress address = listen();
        hold = new CountDownLatch(1);
        connection.startNetworkLoop(address);
        Socket peer = server.accept();
        accepted.add(peer);
        Object channel = events.poll(5, TimeUnit.SECONDS);
        assertTrue(channel instanceof SocketChannel);

        peer.setSoLinger(true, 0);
        peer.close();
        Thread.sleep(300);
        connection.sendMessage((SocketChannel) channel, new SweeperMessage((short) 5, (short) 0));
        hold.countDown();
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }
}
