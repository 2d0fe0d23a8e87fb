package com.tormevex.app.client.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GProtosModuleTest {

    private GProtosModule module;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("GProtosModule");
    }

    private Object call(String method, int handle, Object... args) {
        RecordingPromise p = new RecordingPromise();
        switch (method) {
            case "connect": module.connect(handle, (String) args[0], (Integer) args[1], p); break;
            case "is_connected": module.is_connected(handle, p); break;
            case "disconnect": module.disconnect(handle, p); break;
            default: module.pkg_sender(handle, (WritableArray) args[0], (Integer) args[1], (Integer) args[2], p);
        }
        return p.await().value;
    }

    private void awaitConnected(int handle, boolean state) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!call("is_connected", handle).equals(state)) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("is_connected never " + state);
            AppStart.idle(20);
        }
    }

    private ReactContext.JSEvent awaitEvent(int count) {
        long deadline = System.currentTimeMillis() + 5000;
        while (countData() < count) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no socket_onData");
            AppStart.idle(20);
        }
        return AppStart.lastEvent("socket_onData");
    }

    private int countData() {
        int n = 0;
        for (ReactContext.JSEvent e : AppStart.context().getEmittedEvents()) {
            if (e.name.equals("socket_onData")) n++;
        }
        return n;
    }

    private static Object[] ints(int... values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (double) values[i];
        return out;
    }

    @Test
    public void sendsFramesReceivesSplitFramesAndDisconnects() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            RecordingPromise created = new RecordingPromise();
            module.createSocket(created);
            int handle = (Integer) created.await().value;
            assertEquals(1, call("connect", handle, "127.0.0.1", server.getLocalPort()));
            Socket peer = server.accept();
            awaitConnected(handle, true);

            WritableArray payload = Arguments.createArray();
            payload.pushInt(1);
            payload.pushInt(2);
            payload.pushInt(255);
            assertEquals(1, call("pkg_sender", handle, payload, 0x0102, 7));
            byte[] sent = new byte[9];
            new DataInputStream(peer.getInputStream()).readFully(sent);
            assertArrayEquals(new byte[]{0, 7, 1, 2, 0, 7, 1, 2, (byte) 255}, sent);

            // a whole frame and the start of a second one, then the rest of the second
            OutputStream out = peer.getOutputStream();
            out.write(new byte[]{0, 8, 0, 1, 0, 2, 0, 3, 5, (byte) 0xff, 0, 7, 1, 0});
            out.flush();
            ReactContext.JSEvent first = awaitEvent(1);
            assertEquals(Arrays.asList(ints(handle, 1, 2, 3, 5, -1)), ((WritableNativeArray) first.data).toArrayList());
            AppStart.idle(300);
            assertEquals(1, countData());
            out.write(new byte[]{0, 2, 0, 3, 9});
            out.flush();
            ReactContext.JSEvent second = awaitEvent(2);
            assertEquals(Arrays.asList(ints(handle, 0x0100, 2, 3, 9)), ((WritableNativeArray) second.data).toArrayList());

            assertEquals(1, call("disconnect", handle));
            assertEquals(false, call("is_connected", handle));
            assertEquals(0, call("pkg_sender", handle, payload, 1, 1));
            peer.close();
        }
    }

    @Test
    public void serverCloseDisconnects() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            RecordingPromise created = new RecordingPromise();
            module.createSocket(created);
            int handle = (Integer) created.await().value;
            call("connect", handle, "127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            awaitConnected(handle, true);
            peer.close();
            awaitConnected(handle, false);
        }
    }

    @Test
    public void refusedConnectionLeavesSocketDisconnected() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        RecordingPromise created = new RecordingPromise();
        module.createSocket(created);
        int handle = (Integer) created.await().value;
        call("connect", handle, "127.0.0.1", port);
        AppStart.idle(300);
        assertEquals(false, call("is_connected", handle));
    }
}
