package com.tormevex.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.pushagent.PushReceiver;
import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushNotification;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager nm = shadowOf(manager);
    private HttpServer images;

    @Before
    public void start() throws Exception {
        AppStart.awaitReactContext();
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
            boolean found = exchange.getRequestURI().getPath().equals("/face.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        images.start();
    }

    @After
    public void stop() {
        images.stop(0);
        TIMManager.getInstance().reset();
    }

    private void send(Intent intent) {
        ctx.sendBroadcast(intent);
        AppStart.idle(0);
    }

    private String extend() {
        return ctx.getSharedPreferences("pushSchemeData", Context.MODE_PRIVATE).getString("extend", null);
    }

    private Notification offline(String ext) {
        manager.cancelAll();
        TIMManager.getInstance().deliverOfflinePush(new TIMOfflinePushNotification(TIMConversationType.C2C, "u2",
                "Title", "Two", "hello", ext.getBytes()));
        long deadline = System.currentTimeMillis() + 10000;
        while (nm.getNotification(1) == null && System.currentTimeMillis() < deadline) {
            AppStart.idle(20);
        }
        return nm.getNotification(1);
    }

    private String imageExt(String path) throws Exception {
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + path;
        return "page=chat&largeImageUrl=" + URLEncoder.encode(url, "UTF-8");
    }

    @Test
    public void offlinePushWithPageExtPostsTheAppsNotification() throws Exception {
        Notification n = offline("page=chat");
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.resource://com.tormevex.app.client/2131230729", n.sound.toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("page=chat", tap.getStringExtra("extend"));
        assertNull(n.getLargeIcon());

        assertNotNull(offline(imageExt("/face.png")).getLargeIcon());
        assertNull(offline(imageExt("/gone.png")).getLargeIcon());
    }

    @Test
    public void offlinePushWithOtherExtUsesTheSdkNotify() {
        manager.cancelAll();
        TIMManager.getInstance().deliverOfflinePush(new TIMOfflinePushNotification(TIMConversationType.Group, "G1",
                "Room", "Two", "hi", "chat".getBytes()));
        assertNull(nm.getNotification(1));
        assertEquals(1, nm.size());
        assertEquals("tim_offline_push", nm.getAllNotifications().get(0).getChannelId());
    }

    private void miRegister(long code, String regId) {
        MiPushCommandMessage cmd = new MiPushCommandMessage();
        cmd.setCommand("register");
        cmd.setCommandArguments(Collections.singletonList(regId));
        cmd.setResultCode(code);
        send(new Intent(PushMessageReceiver.ACTION_REGISTER_RESULT).putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, cmd));
    }

    @Test
    public void miPushClickStoresExtAndRegisterKeepsTheIdOfTheLastSuccess() {
        MiPushMessage msg = new MiPushMessage();
        msg.setExtra(Collections.singletonMap("ext", "page=mi"));
        send(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra(PushMessageReceiver.EXTRA_MESSAGE, msg));
        assertEquals("page=mi", extend());

        miRegister(0, "reg-1");
        assertEquals("reg-1", MiPushMessageReceiver.mRegId);
        miRegister(70000001, "reg-2");
        assertEquals("reg-1", MiPushMessageReceiver.mRegId);
    }

    private void hwEvent(PushReceiver.Event event, int notifyId, String pushMsg) {
        send(new Intent(PushReceiver.ACTION_EVENT).putExtra(PushReceiver.EXTRA_EVENT_TYPE, event.name())
                .putExtra("pushNotifyId", notifyId).putExtra("pushMsg", pushMsg));
    }

    @Test
    public void hwTokenIsKeptAndNotificationOpenCancelsAndStoresExt() {
        send(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "hw-1"));
        assertEquals("hw-1", HwPushMessageReceiver.mToken);

        manager.notify(7, new Notification());
        hwEvent(PushReceiver.Event.NOTIFICATION_OPENED, 7, "[{\"ext\":\"page=hw\"}]");
        assertNull(nm.getNotification(7));
        assertEquals("page=hw", extend());

        hwEvent(PushReceiver.Event.NOTIFICATION_CLICK_BTN, 0, "not json");
        assertEquals("", extend());
    }
}
