package com.tormevex.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemMemberInfo;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tormevex.app.client.im.IMManagerModule;
import com.tormevex.app.client.im.PushNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMManagerModuleTest {

    private final TIMManager server = TIMManager.getInstance();
    private ActivityController<MainActivity> app;
    private IMManagerModule im;
    private Context ctx;

    @Before
    public void start() {
        app = AppStart.launch();
        im = AppStart.module("IMManagerModule");
        ctx = app.get().getApplicationContext();
    }

    @After
    public void forgetServer() {
        server.reset();
        PushNotify.getInstance().silentMode = false;
    }

    private void login() {
        server.addAccount("u1", "sig1");
        im.initIM(1400000001, "36862");
        RecordingPromise p = new RecordingPromise();
        im.login("u1", "sig1", "me", 1, 2, 3, p);
        assertEquals(0, p.await().value);
    }

    private static TIMMessage text(String s) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        msg.addElement(elem);
        return msg;
    }

    private void group(String id, String name) {
        TIMGroupDetailInfo info = new TIMGroupDetailInfo(id);
        info.setGroupName(name);
        info.setCustom("onlineTotal", "7".getBytes());
        TIMGroupManager.getInstance().putGroup(info);
    }

    private static WritableMap part(boolean isText, String data, String custom) {
        WritableMap m = Arguments.createMap();
        m.putBoolean("isText", isText);
        if (isText) {
            m.putString("data", data);
        } else {
            m.putInt("data", Integer.parseInt(data));
        }
        if (custom != null) {
            m.putString("custom", custom);
        }
        return m;
    }

    private static ReadableMap elem(ReadableArray msgs, int i) {
        return msgs.getMap(i).getArray("elems").getMap(0);
    }

    private ReadableArray c2cHistory(double seq, ReadableMap at) {
        RecordingPromise p = new RecordingPromise();
        im.getC2CHistoryMsgs("u2", 10, seq, at == null ? 0 : at.getDouble("time"),
                at == null ? 0 : at.getDouble("rand"), at != null && at.getBoolean("isSelf"), p);
        return (ReadableArray) p.await().value;
    }

    private ReadableArray groupHistory(double seq, ReadableMap at, double enterTime) {
        RecordingPromise p = new RecordingPromise();
        im.getGroupHistoryMsgs("G1", 10, seq, at == null ? 0 : at.getDouble("time"),
                at == null ? 0 : at.getDouble("rand"), false, enterTime, p);
        return (ReadableArray) p.await().value;
    }

    private String loginError(String user, String sig) {
        RecordingPromise p = new RecordingPromise();
        im.login(user, sig, "", 1, 2, 3, p);
        return p.await().rejectCode;
    }

    private ReadableMap event(String name) {
        return (ReadableMap) AppStart.lastEvent(name).data;
    }

    @Test
    public void initOnceLoginUploadsVendorTokenAndPushSoundThenLogout() {
        ShadowBuild.setManufacturer("Meizu");
        ctx.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER)
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, "mz-1"));
        AppStart.idle(0);
        im.initIM(1, "other");
        login();

        assertEquals(1, server.getInitCount());
        assertEquals(0x7f77L, server.getGroupSettings().getGroupInfoOptions().getFlags());
        List<String> tags = server.getGroupSettings().getGroupInfoOptions().getCustomTags();
        assertEquals(Arrays.asList("onlineTotal", "micInfo9", 15), Arrays.asList(tags.get(0), tags.get(14), tags.size()));
        assertEquals("mz-1", server.getAccountPushToken("u1").getToken());
        assertEquals(3, server.getAccountPushToken("u1").getBussid());
        TIMOfflinePushSettings settings = server.getAccountPushSettings("u1");
        assertTrue(settings.isEnabled());
        String sound = "android.resource://com.tormevex.app.client/2131230729";
        assertEquals(sound, settings.getC2cMsgRemindSound().toString());
        assertEquals(sound, settings.getGroupMsgRemindSound().toString());
        assertEquals("newmesssage", ctx.getResources().getResourceEntryName(2131230729));

        RecordingPromise out = new RecordingPromise();
        im.logout(out);
        assertEquals(0, out.await().value);
        assertNull(server.getLoginUser());
        RecordingPromise send = new RecordingPromise();
        im.sendText(false, "u2", Arguments.createArray(), false, null, null, false, send);
        assertEquals("Conversation id not found", send.await().rejectMessage);
    }

    @Test
    public void loginRejectsWrongSignature() {
        server.addAccount("u1", "sig1");
        im.initIM(1, "a");
        assertEquals(String.valueOf(TIMManager.ERR_INVALID_SIG), loginError("u1", "bad"));
    }

    @Test
    public void deleteMsgWithNobodyLoggedInResolvesFalse() {
        RecordingPromise del = new RecordingPromise();
        im.deleteMsg(false, "u2", del);
        assertEquals(false, del.await().value);
    }

    @Test
    public void sentTextImageAndSoundComeBackFromC2CHistory() throws Exception {
        login();
        WritableArray parts = Arguments.createArray();
        parts.pushMap(part(true, "hi", null));
        parts.pushMap(part(true, "yo", "{\"k\":1}"));
        parts.pushMap(part(false, "3", null));
        RecordingPromise p = new RecordingPromise();
        im.sendText(false, "u2", parts, true, "desc", "page=chat", true, p);
        assertEquals(0, p.await().value);
        TIMMessage sent = server.getConversation(TIMConversationType.C2C, "u2").getLastMsgs(1).get(0);
        assertTrue(sent.isOnlineMessage());
        TIMMessageOfflinePushSettings push = sent.getOfflinePushSettings();
        assertEquals("desc", push.getDescr());
        assertEquals("page=chat", new String(push.getExt()));
        assertFalse(push.isEnabled());
        assertEquals(TIMMessageOfflinePushSettings.NotifyMode.Custom, push.getAndroidSettings().getNotifyMode());

        File image = new File(ctx.getFilesDir(), "a.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        File voice = new File(ctx.getFilesDir(), "a.amr");
        Files.write(voice.toPath(), "voice".getBytes());
        RecordingPromise img = new RecordingPromise();
        im.sendImage(false, "u2", image.getPath(), img);
        RecordingPromise snd = new RecordingPromise();
        im.sendSound(false, voice.getPath(), 2, "u2", snd);
        assertEquals(0, img.await().value);
        assertEquals(0, snd.await().value);
        assertFalse(server.getConversation(TIMConversationType.C2C, "u2").getLastMsgs(1).get(0).isOnlineMessage());
        RecordingPromise missing = new RecordingPromise();
        im.sendImage(false, "u2", "/no/such.png", missing);
        assertEquals(String.valueOf(TIMManager.ERR_FILE), missing.await().rejectCode);

        ReadableArray all = c2cHistory(-1, null);
        assertEquals(3, all.size());
        ReadableMap textMsg = all.getMap(2);
        assertEquals("u1", textMsg.getString("sender"));
        assertTrue(textMsg.getBoolean("isSelf"));
        ReadableArray elems = textMsg.getArray("elems");
        assertEquals("hi", elems.getMap(0).getString("content"));
        assertEquals(0, elems.getMap(1).getInt("type"));
        assertEquals("yo", elems.getMap(1).getString("content"));
        assertEquals("{\"k\":1}", elems.getMap(1).getString("custom"));
        assertEquals(1, elems.getMap(2).getInt("type"));
        assertEquals(3, elems.getMap(2).getInt("content"));
        assertEquals(2, elem(all, 1).getInt("type"));
        assertEquals(4, elem(all, 1).getArray("content").getMap(0).getInt("size"));
        ReadableMap sound = elem(all, 0).getMap("content");
        assertEquals(Arrays.asList(2, 5), Arrays.asList(sound.getInt("duration"), sound.getInt("size")));

        ReadableMap soundMsg = all.getMap(0);
        ReadableArray older = c2cHistory(soundMsg.getDouble("seq"), soundMsg);
        assertEquals(2, elem(older, 0).getInt("type"));

        File out = new File(ctx.getCacheDir(), "down/a.amr");
        RecordingPromise down = new RecordingPromise();
        im.downloadSound(out.getPath(), false, "u2", soundMsg.getDouble("seq"), soundMsg.getDouble("time"),
                soundMsg.getDouble("rand"), true, down);
        assertEquals(0, down.await().value);
        assertEquals("voice", new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void groupHistoryFiltersByEnterTimeAndUnreadReadAndDelete() {
        login();
        group("G1", "Room");
        TIMGroupManager.getInstance().addGroupMember("G1", "u1", "");
        server.setServerTime(1000);
        server.deliverMessage(TIMConversationType.Group, "G1", "u3", text("a"));
        server.setServerTime(2000);
        server.deliverMessage(TIMConversationType.Group, "G1", "u3", text("b"));

        ReadableArray recent = groupHistory(-1, null, 1500);
        assertEquals(1, recent.size());
        assertEquals("b", elem(recent, 0).getString("content"));
        ReadableMap b = recent.getMap(0);
        assertTrue(b.getBoolean("isGroup"));
        ReadableArray before = groupHistory(b.getDouble("seq"), b, 0);
        assertEquals(1, before.size());
        assertEquals("a", elem(before, 0).getString("content"));
        assertEquals(0, groupHistory(b.getDouble("seq") + 5, b, 0).size());

        WritableArray ids = Arguments.createArray();
        WritableMap g1 = Arguments.createMap();
        g1.putBoolean("isGroup", true);
        g1.putString("id", "G1");
        ids.pushMap(g1);
        RecordingPromise unread = new RecordingPromise();
        im.getUnReadNum(ids, unread);
        assertEquals(2, ((ReadableArray) unread.await().value).getInt(0));
        im.setReadMsg(true, "G1", new RecordingPromise());
        RecordingPromise read = new RecordingPromise();
        im.getUnReadNum(ids, read);
        assertEquals(0, ((ReadableArray) read.await().value).getInt(0));

        RecordingPromise del = new RecordingPromise();
        im.deleteMsg(true, "G1", del);
        assertEquals(true, del.await().value);
        assertEquals(0, groupHistory(-1, null, 0).size());
    }

    private static WritableArray strings(String... values) {
        WritableArray a = Arguments.createArray();
        for (String v : values) {
            a.pushString(v);
        }
        return a;
    }

    private ReadableArray selfInfo(String... ids) {
        RecordingPromise p = new RecordingPromise();
        im.getSelfInfo(strings(ids), p);
        assertTrue(p.settled);
        return ((ReadableMap) p.value).getArray("data");
    }

    private void receiveOpt(int opt) {
        RecordingPromise p = new RecordingPromise();
        im.setModifyReceiveMessageOpt("G1", opt, p);
        assertEquals(true, p.await().value);
    }

    @Test
    public void joinDetailReceiveOptionsSelfInfoFacesAndQuit() {
        login();
        group("G1", "Room");
        RecordingPromise join = new RecordingPromise();
        im.applyJoinGroup("G1", join);
        assertEquals(0, join.await().value);
        RecordingPromise nope = new RecordingPromise();
        im.applyJoinGroup("G9", nope);
        assertEquals("-1", nope.await().rejectCode);

        RecordingPromise detail = new RecordingPromise();
        im.getGroupDetail("G1", detail);
        ReadableMap info = (ReadableMap) detail.await().value;
        assertEquals("Room", info.getString("groupName"));
        assertEquals(1, info.getInt("memberNum"));
        assertEquals("7", info.getString("onlineTotal"));

        receiveOpt(1);
        assertEquals(1, selfInfo("G1").getInt(0));
        receiveOpt(5);
        assertEquals(0, selfInfo("G1").getInt(0));
        receiveOpt(2);
        ReadableArray two = selfInfo("G1", "G9");
        assertEquals(2, two.getInt(0));
        assertEquals(0, two.getInt(1));
        assertEquals(0, selfInfo().size());

        TIMFriendshipManager.getInstance().putUserProfile(new TIMUserProfile("u5", "Five", "http://f/5.png"));
        RecordingPromise faces = new RecordingPromise();
        im.getUserFaceUrls(strings("u5"), faces);
        assertEquals("http://f/5.png", ((ReadableMap) faces.await().value).getString("u5"));

        RecordingPromise quit = new RecordingPromise();
        im.quitGroup("G1", quit);
        assertEquals(0, quit.await().value);
        RecordingPromise again = new RecordingPromise();
        im.quitGroup("G1", again);
        assertEquals("-1", again.await().rejectCode);
    }

    @Test
    public void setNoNoticeIsKeptLocallyBeforeLoginAndOnTheServerAfter() {
        im.setNoNotice(true, new RecordingPromise());
        assertTrue(PushNotify.getInstance().silentMode);
        login();
        assertFalse(server.getAccountPushSettings("u1").isEnabled());
        RecordingPromise p = new RecordingPromise();
        im.setNoNotice(false, p);
        assertEquals(0, p.await().value);
        assertTrue(server.getAccountPushSettings("u1").isEnabled());
        assertFalse(PushNotify.getInstance().silentMode);
    }

    @Test
    public void setNoNoticeAfterAReconnectReachesTheServer() {
        login();
        server.fireDisconnected(6208, "lost");
        server.fireConnected();
        im.setNoNotice(true, new RecordingPromise());
        assertFalse(server.getAccountPushSettings("u1").isEnabled());
    }

    @Test
    public void serverEventsReachJs() {
        login();
        group("G1", "Room");
        TIMGroupManager.getInstance().addGroupMember("G1", "u1", "");
        server.deliverMessage(TIMConversationType.C2C, "u2", "u2", text("hello"));
        ReadableMap got = event("onMsgNotify").getArray("msgList").getMap(0);
        assertEquals("u2", got.getString("sender"));
        assertEquals("hello", got.getArray("elems").getMap(0).getString("content"));

        server.fireRefresh();
        ReadableMap conv = ((ReadableArray) AppStart.lastEvent("onRefreshConversations").data).getMap(0);
        assertEquals("u2", conv.getString("id"));
        assertEquals(1, conv.getInt("unRead"));
        assertEquals("hello", conv.getMap("lastMsg").getArray("elems").getMap(0).getString("content"));

        TIMGroupTipsElem tips = new TIMGroupTipsElem(TIMGroupTipsType.ModifyMemberInfo, "G1", "u3",
                Arrays.asList("u4"));
        tips.addMemberInfo(new TIMGroupTipsElemMemberInfo("u4", 60));
        server.fireGroupTipsEvent(tips);
        ReadableMap tip = event("onGroupTipsEvent").getMap("content");
        assertEquals("Room", tip.getString("groupName"));
        assertEquals(60, tip.getArray("memberList").getMap(0).getInt("shutUp"));
        assertEquals("u4", tip.getArray("userList").getMap(0).getString("id"));

        server.fireConnected();
        assertNotNull(AppStart.lastEvent("onIMConnected"));
        server.fireDisconnected(6208, "lost");
        ReadableMap lost = event("onIMDisconnected");
        assertEquals(Arrays.asList(6208, "lost"), Arrays.asList(lost.getInt("code"), lost.getString("desc")));

        com.tormevex.app.client.modules.ILVBModule voice = AppStart.module("ILVBModule");
        voice.enterRoom(1, "", "", "42", "G1", true, true, new RecordingPromise());
        AppStart.idle(0);
        im.setCurrentRoomId("G1", new RecordingPromise());
        app.pause();
        TIMMessage kick = new TIMMessage();
        kick.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE,
                "G1", "u3", "bye", "x".getBytes()));
        server.deliverMessage(TIMConversationType.Group, "G1", "u3", kick);
        ReadableMap kicked = event("onMsgNotify").getArray("msgList").getMap(0).getArray("elems").getMap(0);
        assertEquals("G1", kicked.getMap("content").getString("groupId"));
        assertEquals("x", kicked.getMap("content").getString("userData"));
        AppStart.idle(0);
        assertEquals("G1", ((ReadableMap) AppStart.lastEvent("onQuitRoom").data).getString("roomName"));

        server.fireForceOffline();
        assertNotNull(AppStart.lastEvent("onForceOffline"));
        server.fireUserSigExpired();
        assertNotNull(AppStart.lastEvent("onUserSigExpired"));
    }

    private static List<String> texts(Notification n) {
        return Arrays.asList(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
                n.tickerText.toString());
    }

    @Test
    public void backgroundMessagesPostLocalNotificationsUnlessSilentOrForeground() {
        login();
        TIMFriendshipManager.getInstance().putUserProfile(new TIMUserProfile("u2", "Two", ""));
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);
        SharedPreferences badge = ctx.getSharedPreferences("badge", Context.MODE_PRIVATE);
        int before = badge.getInt("count", 0);
        app.pause();
        TIMMessage msg = text("hello");
        TIMMessageOfflinePushSettings push = new TIMMessageOfflinePushSettings();
        push.setExt("page=chat".getBytes());
        msg.setOfflinePushSettings(push);
        server.deliverMessage(TIMConversationType.C2C, "u2", "u2", msg);

        Notification n = nm.getNotification(1);
        assertEquals(Arrays.asList("Two", "hello", "Two：hello"), texts(n));
        assertEquals("android.resource://com.tormevex.app.client/" + R.raw.vv, n.sound.toString());
        assertEquals(before + 1, badge.getInt("count", 0));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Two：hello", tap.getStringExtra("content"));
        assertEquals("page=chat", tap.getStringExtra("extend"));

        group("G1", "Room");
        TIMGroupManager.getInstance().addGroupMember("G1", "u1", "");
        TIMGroupManager.getInstance().addGroupMember("G1", "u3", "Three");
        server.deliverMessage(TIMConversationType.Group, "G1", "u3", text("hi"));
        n = nm.getNotification(1);
        assertEquals(Arrays.asList("Room", "Three：hi", "Room(Three)：hi"), texts(n));

        manager.cancelAll();
        PushNotify.getInstance().silentMode = true;
        server.deliverMessage(TIMConversationType.C2C, "u2", "u2", text("quiet"));
        PushNotify.getInstance().silentMode = false;
        app.resume();
        server.deliverMessage(TIMConversationType.C2C, "u2", "u2", text("seen"));
        assertEquals(0, nm.size());
    }
}
