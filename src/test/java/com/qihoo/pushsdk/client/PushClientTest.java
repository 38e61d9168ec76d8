package com.qihoo.pushsdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.message.PushPayload;
import app.message.SweeperMessage;
import app.util.ContextHolder;
import listener.ClientListener;
import push.config.ConfigDispatcher;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    private PushServer server;
    private PushClient client;
    private final BlockingQueue<SweeperMessage> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = PushServer.start();
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ConfigDispatcher.setDispatchUrl(server.dispatchUrl());
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.stopPush();
        }
        server.stop();
    }

    @Test
    public void bindsThenReceivesAPushedMessageAndAcksIt() throws Exception {
        client = new PushClient("u1", new ClientListener() {
            @Override
            public boolean onMessage(SweeperMessage message) {
                received.add(message);
                return true;
            }

            @Override
            public void onConnectCanceled() {
            }

            @Override
            public void onBindSuccess() {
            }

            @Override
            public void onConnectFailed(int reason) {
            }
        });
        client.startPush();
        long deadline = System.currentTimeMillis() + 10000;
        while (!server.isBound("u1") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(server.isBound("u1"));

        assertTrue(server.push("u1", 42L, "{\"type\":1}"));
        SweeperMessage message = received.poll(10, TimeUnit.SECONDS);
        PushPayload payload = message.getPayloads().get(0);
        assertEquals(42L, payload.getId());
        assertEquals("{\"type\":1}", new String(payload.getContent(), StandardCharsets.UTF_8));

        while (server.acks().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("42", server.acks().get(0));
    }
}
