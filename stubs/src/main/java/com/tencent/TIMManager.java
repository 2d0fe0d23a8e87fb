// Stand-in for the Tencent IM SDK's TIMManager: the entry point of a small in-process IM server that replaces
// the SDK (no network). It keeps accounts and the login state, each account's conversations (TIMConversation),
// offline-push token and settings; groups live in TIMGroupManager, profiles in TIMFriendshipManager.
// Callbacks run at once on the calling thread.
//
// Server side, for a test standing in for the IM server: addAccount (who may log in with which signature),
// setServerTime, deliverMessage (a message from someone else reaches the message listeners), the fire*
// methods (connection, user-status, refresh and group-tips listeners), deliverOfflinePush (offline-push
// listener), reset, and read-back of what the client configured (getInitCount, getGroupSettings,
// getLoginUser, getAccountPushToken, getAccountPushSettings).
package com.tencent;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    /** Error codes this replacement hands to onError (its own numbering). */
    public static final int ERR_NOT_INITIALIZED = 9001;
    public static final int ERR_INVALID_USER = 9002;
    public static final int ERR_INVALID_SIG = 9003;
    public static final int ERR_NOT_LOGGED_IN = 9004;
    public static final int ERR_INVALID_PARAMETERS = 9005;
    public static final int ERR_INVALID_MESSAGE = 9006;
    public static final int ERR_FILE = 9007;
    public static final int ERR_MESSAGE_NOT_FOUND = 9008;
    public static final int ERR_GROUP_NOT_FOUND = 9009;
    public static final int ERR_NOT_GROUP_MEMBER = 9010;
    public static final int ERR_JOIN_FORBIDDEN = 9011;
    public static final int ERR_GROUP_FULL = 9012;

    /** Guards all state of the replacement (manager, conversations, groups, profiles). */
    static final Object LOCK = new Object();

    private static final String TAG = "TIMManager";
    private static final TIMManager instance = new TIMManager();

    private static final class Account {
        final LinkedHashMap<String, TIMConversation> conversations = new LinkedHashMap<>();
        TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
        TIMOfflinePushToken pushToken;
    }

    // client side
    private int initCount;
    private TIMLogLevel logLevel = TIMLogLevel.INFO;
    private boolean logPrint = true;
    private TIMLogListener logListener;
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connListener;
    private TIMGroupEventListener groupEventListener;
    private TIMRefreshListener refreshListener;
    private TIMOfflinePushListener offlinePushListener;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMGroupSettings groupSettings;

    // server side
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Account> accountData = new HashMap<>();
    private String loginUser;
    private String lastLoginUser;
    private long serverTime = -1;
    private long nextUniqueId = 1;
    private final Random random = new Random();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- client API

    public void init(Context context, int sdkAppId, String accountType) {
        synchronized (LOCK) {
            initCount++;
        }
        log(TIMLogLevel.INFO, "init sdkAppId=" + sdkAppId + " accountType=" + accountType);
    }

    /** Nothing is reported anywhere here, so there is nothing to switch off. */
    public void disableCrashReport() {
    }

    /** Nothing is reported anywhere here, so there is nothing to switch off. */
    public void disableAutoReport() {
    }

    public void setLogLevel(TIMLogLevel level) {
        synchronized (LOCK) {
            logLevel = level == null ? TIMLogLevel.OFF : level;
        }
    }

    public void setLogPrintEnable(boolean enable) {
        synchronized (LOCK) {
            logPrint = enable;
        }
    }

    public void setLogListener(TIMLogListener listener) {
        synchronized (LOCK) {
            logListener = listener;
        }
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        synchronized (LOCK) {
            userStatusListener = listener;
        }
    }

    public void setConnectionListener(TIMConnListener listener) {
        synchronized (LOCK) {
            connListener = listener;
        }
    }

    public void setGroupEventListener(TIMGroupEventListener listener) {
        synchronized (LOCK) {
            groupEventListener = listener;
        }
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        synchronized (LOCK) {
            refreshListener = listener;
        }
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        synchronized (LOCK) {
            offlinePushListener = listener;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void initGroupSettings(TIMGroupSettings settings) {
        synchronized (LOCK) {
            groupSettings = settings;
        }
    }

    /** Profiles here always carry identifier, nick name and face URL, whatever fields are asked for. */
    public void initFriendshipSettings(long flags, List<String> customFields) {
    }

    /**
     * Logs in an account added with addAccount. Before init: ERR_NOT_INITIALIZED; an empty or unknown user id:
     * ERR_INVALID_USER; an empty or different signature: ERR_INVALID_SIG. A successful login replaces any
     * earlier one.
     */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        int code = 0;
        String desc = null;
        synchronized (LOCK) {
            if (initCount == 0) {
                code = ERR_NOT_INITIALIZED;
                desc = "init has not been called";
            } else if (identifier == null || identifier.isEmpty()) {
                code = ERR_INVALID_USER;
                desc = "empty user id";
            } else if (!accounts.containsKey(identifier)) {
                code = ERR_INVALID_USER;
                desc = "unknown user id " + identifier;
            } else if (userSig == null || userSig.isEmpty()) {
                code = ERR_INVALID_SIG;
                desc = "empty user signature";
            } else if (!userSig.equals(accounts.get(identifier))) {
                code = ERR_INVALID_SIG;
                desc = "wrong user signature for " + identifier;
            } else {
                loginUser = identifier;
                lastLoginUser = identifier;
                accountLocked(identifier);
            }
        }
        log(code == 0 ? TIMLogLevel.INFO : TIMLogLevel.WARN,
                "login " + identifier + (code == 0 ? " ok" : " failed: " + code + " " + desc));
        finish(callback, code, desc);
    }

    /** Ends the login; ERR_NOT_LOGGED_IN when nobody is logged in. */
    public void logout(TIMCallBack callback) {
        boolean wasLoggedIn;
        synchronized (LOCK) {
            wasLoggedIn = loginUser != null;
            loginUser = null;
        }
        log(TIMLogLevel.INFO, "logout" + (wasLoggedIn ? "" : " while not logged in"));
        if (callback == null) {
            return;
        }
        if (wasLoggedIn) {
            callback.onSuccess();
        } else {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    /** The logged-in account's conversation of that type and peer (made on first use); null when logged out. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            if (loginUser == null || type == null || peer == null || peer.isEmpty()) {
                return null;
            }
            return conversationLocked(type, peer);
        }
    }

    public long getConversationCount() {
        synchronized (LOCK) {
            return loginUser == null ? 0 : accountLocked(loginUser).conversations.size();
        }
    }

    /** Conversations in the order they were first used; null out of range. */
    public TIMConversation getConversationByIndex(long index) {
        synchronized (LOCK) {
            if (loginUser == null || index < 0) {
                return null;
            }
            long i = 0;
            for (TIMConversation conversation : accountLocked(loginUser).conversations.values()) {
                if (i++ == index) {
                    return conversation;
                }
            }
            return null;
        }
    }

    /** Keeps the token for the logged-in account (ignored when logged out). */
    public void setOfflinePushToken(TIMOfflinePushToken token) {
        synchronized (LOCK) {
            if (loginUser != null && token != null) {
                accountLocked(loginUser).pushToken = token.copy();
            }
        }
    }

    /** A copy of the logged-in account's settings; ERR_NOT_LOGGED_IN when logged out. */
    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callback) {
        TIMOfflinePushSettings settings = null;
        synchronized (LOCK) {
            if (loginUser != null) {
                settings = accountLocked(loginUser).pushSettings.copy();
            }
        }
        if (callback == null) {
            return;
        }
        if (settings == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess(settings);
        }
    }

    /** Keeps a copy as the logged-in account's settings (ignored when logged out). */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        synchronized (LOCK) {
            if (loginUser != null && settings != null) {
                accountLocked(loginUser).pushSettings = settings.copy();
            }
        }
    }

    // ---------------------------------------------------------------- server side (tests)

    /** Forgets everything: accounts, login, init, listeners, settings, conversations, groups, profiles. */
    public void reset() {
        synchronized (LOCK) {
            initCount = 0;
            logLevel = TIMLogLevel.INFO;
            logPrint = true;
            logListener = null;
            userStatusListener = null;
            connListener = null;
            groupEventListener = null;
            refreshListener = null;
            offlinePushListener = null;
            messageListeners.clear();
            groupSettings = null;
            accounts.clear();
            accountData.clear();
            loginUser = null;
            lastLoginUser = null;
            serverTime = -1;
            TIMGroupManager.getInstance().clearLocked();
            TIMFriendshipManager.getInstance().clearLocked();
        }
    }

    /** Lets identifier log in with userSig. */
    public void addAccount(String identifier, String userSig) {
        synchronized (LOCK) {
            accounts.put(identifier, userSig);
        }
    }

    /** Fixes the server clock (seconds) used for message timestamps and group times; negative: real time. */
    public void setServerTime(long seconds) {
        synchronized (LOCK) {
            serverTime = seconds;
        }
    }

    /** The logged-in user id, null when logged out. */
    public String getLoginUser() {
        synchronized (LOCK) {
            return loginUser;
        }
    }

    /** How many times init was called. */
    public int getInitCount() {
        synchronized (LOCK) {
            return initCount;
        }
    }

    /** The settings passed to initGroupSettings. */
    public TIMGroupSettings getGroupSettings() {
        synchronized (LOCK) {
            return groupSettings;
        }
    }

    /** The offline-push token last set while identifier was logged in; null if none. */
    public TIMOfflinePushToken getAccountPushToken(String identifier) {
        synchronized (LOCK) {
            Account account = accountData.get(identifier);
            return account == null || account.pushToken == null ? null : account.pushToken.copy();
        }
    }

    /** The offline-push settings last configured while identifier was logged in; null for an unseen account. */
    public TIMOfflinePushSettings getAccountPushSettings(String identifier) {
        synchronized (LOCK) {
            Account account = accountData.get(identifier);
            return account == null ? null : account.pushSettings.copy();
        }
    }

    /**
     * A message from sender reaches the logged-in user in the conversation of that type and peer (for C2C the
     * peer is normally the sender, for Group the group id): it is stored there (unread unless sender is the
     * logged-in user) and handed to the message listeners in order, until one returns true. A Group message
     * reaches only a member whose receive option is not NotReceive, and carries that option as its receive
     * flag. Its elements are prepared as on send (image and sound files are read). Returns false, storing
     * nothing, when nobody is logged in or the group rule keeps it away.
     */
    public boolean deliverMessage(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        if (type == null || peer == null || peer.isEmpty() || sender == null || sender.isEmpty()
                || msg == null || msg.getElementCount() == 0 || msg.getConversation() != null) {
            throw new IllegalArgumentException("need a type, peer, sender and an unsent message with elements");
        }
        synchronized (LOCK) {
            if (loginUser == null) {
                return false;
            }
            TIMGroupReceiveMessageOpt flag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
            if (type == TIMConversationType.Group) {
                flag = TIMGroupManager.getInstance().recvOptLocked(peer, loginUser);
                if (flag == null || flag == TIMGroupReceiveMessageOpt.NotReceive) {
                    return false;
                }
            }
            try {
                msg.prepareElements();
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("message elements cannot be prepared", e);
            }
            conversationLocked(type, peer).storeLocked(msg, sender, false, flag);
        }
        log(TIMLogLevel.INFO, "new message in " + type + "/" + peer + " from " + sender);
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(new ArrayList<>(msgs))) {
                break;
            }
        }
        return true;
    }

    public void fireConnected() {
        TIMConnListener listener;
        synchronized (LOCK) {
            listener = connListener;
        }
        if (listener != null) {
            listener.onConnected();
        }
    }

    public void fireDisconnected(int code, String desc) {
        TIMConnListener listener;
        synchronized (LOCK) {
            listener = connListener;
        }
        if (listener != null) {
            listener.onDisconnected(code, desc);
        }
    }

    public void fireWifiNeedAuth(String desc) {
        TIMConnListener listener;
        synchronized (LOCK) {
            listener = connListener;
        }
        if (listener != null) {
            listener.onWifiNeedAuth(desc);
        }
    }

    /** Ends the login (another device took it over), then tells the user-status listener. */
    public void fireForceOffline() {
        TIMUserStatusListener listener;
        synchronized (LOCK) {
            loginUser = null;
            listener = userStatusListener;
        }
        if (listener != null) {
            listener.onForceOffline();
        }
    }

    /** Ends the login (the signature expired), then tells the user-status listener. */
    public void fireUserSigExpired() {
        TIMUserStatusListener listener;
        synchronized (LOCK) {
            loginUser = null;
            listener = userStatusListener;
        }
        if (listener != null) {
            listener.onUserSigExpired();
        }
    }

    public void fireRefresh() {
        TIMRefreshListener listener;
        synchronized (LOCK) {
            listener = refreshListener;
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void fireRefreshConversation(List<TIMConversation> conversations) {
        TIMRefreshListener listener;
        synchronized (LOCK) {
            listener = refreshListener;
        }
        if (listener != null) {
            listener.onRefreshConversation(new ArrayList<>(conversations));
        }
    }

    /** Fills in the group's name and member count from the group store, then tells the group-event listener. */
    public void fireGroupTipsEvent(TIMGroupTipsElem elem) {
        TIMGroupEventListener listener;
        synchronized (LOCK) {
            TIMGroupDetailInfo info = TIMGroupManager.getInstance().detailLocked(elem.getGroupId());
            if (info != null) {
                elem.setGroup(info.getGroupName(), info.getMemberNum());
            }
            listener = groupEventListener;
        }
        if (listener != null) {
            listener.onGroupTipsEvent(elem);
        }
    }

    /** Hands an offline push to the offline-push listener; false when none is set. */
    public boolean deliverOfflinePush(TIMOfflinePushNotification notification) {
        TIMOfflinePushListener listener;
        synchronized (LOCK) {
            listener = offlinePushListener;
        }
        if (listener == null) {
            return false;
        }
        listener.handleNotification(notification);
        return true;
    }

    // ---------------------------------------------------------------- internals

    String loginUserLocked() {
        return loginUser;
    }

    TIMGroupSettings groupSettingsLocked() {
        return groupSettings;
    }

    long nowSecondsLocked() {
        return serverTime >= 0 ? serverTime : System.currentTimeMillis() / 1000;
    }

    long nextRandLocked() {
        return random.nextInt(Integer.MAX_VALUE) + 1L;
    }

    long nextUniqueIdLocked() {
        return nextUniqueId++;
    }

    /** The remind sound the current (or last) account configured for that conversation type. */
    Uri remindSound(TIMConversationType type) {
        synchronized (LOCK) {
            String user = loginUser != null ? loginUser : lastLoginUser;
            Account account = user == null ? null : accountData.get(user);
            if (account == null) {
                return null;
            }
            return type == TIMConversationType.Group ? account.pushSettings.getGroupMsgRemindSound()
                    : account.pushSettings.getC2cMsgRemindSound();
        }
    }

    void log(TIMLogLevel level, String msg) {
        TIMLogListener listener;
        boolean print;
        synchronized (LOCK) {
            if (logLevel == TIMLogLevel.OFF || level.ordinal() > logLevel.ordinal()) {
                return;
            }
            listener = logListener;
            print = logPrint;
        }
        if (print) {
            Log.println(level == TIMLogLevel.INFO || level == TIMLogLevel.DEBUG ? Log.INFO : Log.WARN, TAG, msg);
        }
        if (listener != null) {
            listener.log(level.ordinal(), TAG, msg);
        }
    }

    private TIMConversation conversationLocked(TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = accountLocked(loginUser).conversations;
        String key = type.name() + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(loginUser, type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private Account accountLocked(String identifier) {
        Account account = accountData.get(identifier);
        if (account == null) {
            account = new Account();
            accountData.put(identifier, account);
        }
        return account;
    }

    /** Answers a callback (if any) with success, or with the error code and desc when code is not 0. */
    static void finish(TIMCallBack callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        if (code != 0) {
            callback.onError(code, desc);
        } else {
            callback.onSuccess();
        }
    }

    static <T> void finish(TIMValueCallBack<T> callback, int code, String desc, T result) {
        if (callback == null) {
            return;
        }
        if (code != 0) {
            callback.onError(code, desc);
        } else {
            callback.onSuccess(result);
        }
    }
}
