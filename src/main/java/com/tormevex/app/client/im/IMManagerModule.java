/*
 * Bridges the Tencent IM SDK to React Native JavaScript. initIM registers listeners on the SDK
 * singleton and then initialises it, and login and logout manage the session and register offline
 * push tokens. The promise-returning bridge methods each look up a TIMConversation by type and
 * peer id, then send text, image or sound messages, page history, manage groups and read counts,
 * or download sounds. Incoming messages, conversation refreshes and group tips are turned into
 * WritableMaps by createMsg and dealwithMsgs and emitted as device events. Shared state is
 * timManager (non-null once listeners are registered), _hasLogined (which decides how setNoNotice
 * applies) and _roomId (compared against group kick notices).
 */
package com.tormevex.app.client.im;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.drew.lang.annotations.Nullable;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tormevex.app.client.HwPushMessageReceiver;
import com.tormevex.app.client.MeizuPushMessageReceiver;
import com.tormevex.app.client.MiPushMessageReceiver;
import com.tormevex.app.client.R;
import com.tormevex.app.client.helper.VoiceChatHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupEventListener;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMGroupSettings;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemGroupInfo;
import com.tencent.TIMGroupTipsElemMemberInfo;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageLocator;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Besides being a bridge module, the class is itself the SDK's message listener (onNewMessages)
 * and group event listener (onGroupTipsEvent); both are attached in initIM and detached in
 * onCatalystInstanceDestroy.
 */
public class IMManagerModule extends ReactContextBaseJavaModule implements TIMMessageListener, TIMGroupEventListener {

    /**
     * Log tag used by the login success logging; other log calls in this class pass their own
     * literal tags.
     */
    private final String TAG = "ReactNativeJS";

    /**
     * Set true on login success, cleared on logout and on every disconnect, and recomputed on
     * reconnect from the SDK's current login user. Only setNoNotice reads it, to choose between
     * updating the server push settings and storing the flag locally.
     */
    private boolean _hasLogined = false;

    /**
     * Voice room id from setCurrentRoomId; createMsg compares it case-insensitively with the group
     * id of a kick-from-group system notice.
     */
    private String _roomId = "";

    public IMManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Stays null until initIM runs and acts as the once-only guard for registration;
     * onCatalystInstanceDestroy resets it so a new React instance calling initIM registers its
     * listeners again.
     */
    private TIMManager timManager = null;

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "IMManagerModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported; the map is returned empty.
        final Map<String, Object> constants = MapBuilder.newHashMap();
        return constants;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // The SDK manager is a process-wide singleton that outlives this React instance, so every
        // listener pointing back at this module is detached. Otherwise SDK callbacks would keep
        // trying to emit through a destroyed React context.
        if (timManager != null) {
            timManager.setUserStatusListener(null);
            timManager.setConnectionListener(null);
            timManager.removeMessageListener(this);
            timManager.setGroupEventListener(null);
            timManager.setRefreshListener(null);
            timManager.setLogListener(null);
            timManager = null;
        }
        // The base class teardown runs only after the SDK no longer references this module.
        super.onCatalystInstanceDestroy();
    }

    /**
     * Emits a map-payload event to JavaScript listeners. Any exception from the emit is printed
     * and swallowed, so SDK listener callbacks that call this never throw back into the SDK.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same emit path as sendEvent, but the payload is an array; used only for the conversation
     * refresh event.
     */
    private void sendArrayEvent(String eventName, @Nullable WritableArray params) {
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs its body only while timManager is null, so a repeated call, even with a different appId
     * or accountType, changes nothing. Listeners and group and friendship settings are all
     * configured before init is finally called.
     */
    @ReactMethod
    public void initIM(int appId, String accountType) {
        if (timManager == null) {
            timManager = TIMManager.getInstance();
            // Forwards forced logout and expired signature as events without a payload; JavaScript
            // has to log in again to recover.
            timManager.setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    sendEvent("onForceOffline", null);
                }

                @Override
                public void onUserSigExpired() {
                    sendEvent("onUserSigExpired", null);
                }
            });

            // Connection state changes are mirrored into _hasLogined and sent to JavaScript as
            // onIMConnected or onIMDisconnected.
            timManager.setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    // The SDK reconnects without a new login call, so the flag follows the login
                    // that is still in place.
                    _hasLogined = !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
                    sendEvent("onIMConnected", null);
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    // Any disconnect clears the login flag, so setNoNotice falls back to storing
                    // the flag locally until the SDK reconnects or the next successful login.
                    _hasLogined = false;
                    WritableMap msg = Arguments.createMap();
                    msg.putInt("code", code);
                    msg.putString("desc", desc);
                    sendEvent("onIMDisconnected", msg);
                }

                @Override
                public void onWifiNeedAuth(String desc) {
                    // The description passed by the SDK is dropped; JavaScript only learns that
                    // network authentication is needed.
                    sendEvent("onIMWifiNeedAuth", null);
                }
            });

            // Registers this module itself, so new messages arrive in onNewMessages and group tips
            // in onGroupTipsEvent.
            timManager.addMessageListener(this);

            timManager.setGroupEventListener(this);

            // Both refresh callbacks build the same per-conversation map, with keys isGroup, id,
            // unRead and an optional lastMsg, and emit it under the same event name. JavaScript
            // therefore cannot tell a full list from a partial one.
            timManager.setRefreshListener(new TIMRefreshListener(){

                public void onRefresh(){
                    WritableArray convArray = Arguments.createArray();
                    // Walks every conversation by index from 0 to count minus 1. The unread count
                    // goes out as a double because the bridge maps carry no long type.
                    long _count = TIMManager.getInstance().getConversationCount();
                    for (long index = 0; index < _count; index++) {
                        WritableMap convMap = Arguments.createMap();
                        TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(index);
                        convMap.putBoolean("isGroup", conversation.getType() == TIMConversationType.Group);
                        convMap.putString("id", conversation.getPeer());
                        convMap.putDouble("unRead", conversation.getUnreadMessageNum());
                        // Only the newest message is fetched and converted by createMsg; lastMsg
                        // is left out when the conversation returns none.
                        List<TIMMessage> lastMsg = conversation.getLastMsgs(1);
                        if(lastMsg !=null && lastMsg.size()>0){
                            WritableMap msgMap = createMsg(lastMsg.get(0));
                            convMap.putMap("lastMsg", msgMap);
                        }
                        convArray.pushMap(convMap);
                    }
                    Log.i("IMManager onRefresh", _count + "__");
                    sendArrayEvent("onRefreshConversations", convArray);
                }

                // Receives only the conversations the SDK reports as changed, not the full list
                // that onRefresh walks.
                public void onRefreshConversation(List<TIMConversation> conversations){
                    WritableArray convArray = Arguments.createArray();
                    int _count = conversations.size();
                    for (int index = 0; index < _count; index++) {
                        WritableMap convMap = Arguments.createMap();
                        TIMConversation conversation = conversations.get(index);
                        convMap.putBoolean("isGroup", conversation.getType() == TIMConversationType.Group);
                        convMap.putString("id", conversation.getPeer());
                        convMap.putDouble("unRead", conversation.getUnreadMessageNum());
                        List<TIMMessage> lastMsg = conversation.getLastMsgs(1);
                        if(lastMsg !=null && lastMsg.size()>0){
                            WritableMap msgMap = createMsg(lastMsg.get(0));
                            convMap.putMap("lastMsg", msgMap);
                        }
                        convArray.pushMap(convMap);
                    }
                    Log.i("IMManager onRefreshConv", _count + "__");
                    sendArrayEvent("onRefreshConversations", convArray);
                }
            });

            // Group info fetch options: a flag mask plus the custom field tags below. These tags
            // name the keys that can show up in the custom map that getGroupDetail copies into its
            // result.
            TIMGroupSettings groupSettings = new TIMGroupSettings();
            // bit mask of group info fields to fetch
            long opts = 0x7f77L;
            TIMGroupSettings.Options groupOp = groupSettings.new Options();
            groupOp.setFlags(opts);
            groupOp.addCustomTag("onlineTotal");
            groupOp.addCustomTag("password");
            groupOp.addCustomTag("micQueue");
            groupOp.addCustomTag("forbidAll");
            groupOp.addCustomTag("logoTime");
            // Ten micInfo tags, numbered 0 through 9, are requested one by one.
            groupOp.addCustomTag("micInfo0");
            groupOp.addCustomTag("micInfo1");
            groupOp.addCustomTag("micInfo2");
            groupOp.addCustomTag("micInfo3");
            groupOp.addCustomTag("micInfo4");
            groupOp.addCustomTag("micInfo5");
            groupOp.addCustomTag("micInfo6");
            groupOp.addCustomTag("micInfo7");
            groupOp.addCustomTag("micInfo8");
            groupOp.addCustomTag("micInfo9");
            groupSettings.setGroupInfoOptions(groupOp);
            timManager.initGroupSettings(groupSettings);

            // bit mask of user profile fields to fetch
            long flags = 69L;

            // Profile fields are selected only by the flag mask; null passes no custom profile
            // tags.
            timManager.initFriendshipSettings(flags, null);

            // Crash reporting and all SDK logging and log printing are switched off before init,
            // so they are in effect from the start.
            timManager.disableCrashReport();
            timManager.setLogLevel(TIMLogLevel.OFF);
            timManager.setLogPrintEnable(false);
            // The application context is passed rather than an activity, so the SDK does not hold
            // on to a screen that may be destroyed.
            timManager.init(getReactApplicationContext().getApplicationContext(), appId, accountType);
        }
    }

    /**
     * The three certificate ids are offline push business ids, one per push receiver class, passed
     * to setBussid. The promise resolves 0 once login succeeds and the push setup requests have
     * been issued, without waiting for them. It rejects with the SDK error code as a string.
     */
    @ReactMethod
    public void login(String userId, String userSig, String userNick, final int xiaomiCerId, final int huaweiCerId, final int meizuCerId, final Promise promise) {
        // Automatic reporting is turned off before every login attempt.
        TIMManager.getInstance().disableAutoReport();
        // Inside the anonymous callback, this refers to the callback object, so the module is
        // captured to reach _hasLogined.
        final IMManagerModule module = this;
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                promise.reject(String.valueOf(i), s);
            }

            @Override
            public void onSuccess() { //登录成功

                Log.i(TAG, "==============Imlogin sucess00000000===: ");

               // Set before the promise resolves, so a setNoNotice call made by JavaScript right
               // after login takes the server update path.
               module._hasLogined = true;

                //上传推送Token
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                    Log.i(TAG, "==============Imlogin sucess======小米推送上报Token===: ");
                    Log.i(TAG, "==============Imlogin sucess======MiPushMessageReceiver.mRegId)===: " + MiPushMessageReceiver.mRegId);

                    // The token comes from the static registration id kept by
                    // MiPushMessageReceiver and is uploaded with the matching business id.
                    TIMOfflinePushToken param = new TIMOfflinePushToken();
                    param.setToken(MiPushMessageReceiver.mRegId);

                    param.setBussid(xiaomiCerId);   // 设置 bussid

                    TIMManager.getInstance().setOfflinePushToken(param);
                }else if(manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")){
                    // Same upload, using the token field held by HwPushMessageReceiver and the
                    // second business id.
                    TIMOfflinePushToken param = new TIMOfflinePushToken();
                    param.setToken(HwPushMessageReceiver.mToken);

                    param.setBussid(huaweiCerId);   // 设置 bussid

                    TIMManager.getInstance().setOfflinePushToken(param);
                }

                // Brand detection here uses the push SDK's own utility rather than the
                // manufacturer string, and the token comes from MeizuPushMessageReceiver.
                if (MzSystemUtils.isBrandMeizu(getReactApplicationContext())) {

                    Log.i(TAG, "==============Imlogin sucess======魅族PushMessageReceiver.mRegId)===: " + MeizuPushMessageReceiver.mToken);

                    TIMOfflinePushToken token = new TIMOfflinePushToken();

                    token.setBussid(meizuCerId);

                    token.setToken(MeizuPushMessageReceiver.mToken);

                    TIMManager.getInstance().setOfflinePushToken(token);
                }

                // A failure to read the settings is ignored and login still resolves. On success,
                // push is enabled unless silentMode is set, so a silent choice that setNoNotice
                // stored before login takes effect here.
                TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {//获取离线推送设置
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                        timOfflinePushSettings.setEnabled(!PushNotify.getInstance().silentMode);
                        // The sound is referenced by its resource id inside this package.
                        timOfflinePushSettings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getReactApplicationContext().getPackageName() + "/" + R.raw.newmesssage));
                        // Group messages use the same raw sound resource as one-to-one messages.
                        timOfflinePushSettings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getReactApplicationContext().getPackageName() + "/" + R.raw.newmesssage));
                        TIMManager.getInstance().configOfflinePushSettings(timOfflinePushSettings);
                    }
                });


                // Resolves as soon as the push calls are started; their outcomes are not reported
                // to JavaScript.
                promise.resolve(0);
            }
        });
    }



    /**
     * The flag is cleared before the SDK call, so even if logout fails, setNoNotice only stores
     * its flag locally from then on.
     */
    @ReactMethod
    public void logout(final Promise promise){
        _hasLogined = false;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                promise.reject(String.valueOf(code), desc);
            }

            @Override
            public void onSuccess() {
                promise.resolve(0);
            }
        });
    }

    /**
     * Each msgArray entry is a map with isText and data, plus an optional custom string. A text
     * entry becomes a text element, or, when custom is present, a custom element whose desc is
     * data, whose data is the custom bytes and whose ext is the type:text marker that createMsg
     * turns back into text. A non-text entry becomes a face element whose index is data read as an
     * int. For example, [{isText:true,data:"hi"},{isText:false,data:3}] builds a text element "hi"
     * followed by a face element with index 3.
     */
    @ReactMethod
    public void sendText(Boolean isGroup, String id, ReadableArray msgArray, final Boolean isOnline, String offLineDesc, String offLineExt, Boolean noPush, final Promise promise) {
        // isGroup selects the group or the one-to-one conversation type; with no conversation
        // found, the promise is rejected and nothing is built.
        final TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            TIMMessage msg = new TIMMessage();
            for (int i = 0; i < msgArray.size(); i++) {
                ReadableMap map = msgArray.getMap(i);
                if (map.getBoolean("isText")) {
                    String custom = null;
                    if (map.hasKey("custom")) {
                        custom = map.getString("custom");
                    }
                    TIMElem elem;
                    if (custom == null) {
                        elem = new TIMTextElem();
                        ((TIMTextElem)elem).setText(map.getString("data"));
                    } else {
                        elem = new TIMCustomElem();
                        ((TIMCustomElem)elem).setDesc(map.getString("data"));
                        ((TIMCustomElem)elem).setData(custom.getBytes());
                        ((TIMCustomElem)elem).setExt("type:text".getBytes());
                    }
                    // A non-zero result from addElement stops the build, rejects the promise and
                    // sends nothing, even if earlier elements were added.
                    if (msg.addElement(elem) != 0) {
                        promise.reject("-1", "Tencent IM System Error");
                        return;
                    }
                } else {
                    TIMFaceElem elem = new TIMFaceElem();
                    elem.setIndex(map.getInt("data"));
                    if (msg.addElement(elem) != 0) {
                        promise.reject("-1", "Tencent IM System Error");
                        return;
                    }
                }
            }
            // Per-message offline push settings: the description and ext bytes are set only when
            // JavaScript passes them. Notify mode is Custom, and noPush true disables push for
            // this one message.
            TIMMessageOfflinePushSettings timOfflinePushSettings = new TIMMessageOfflinePushSettings();
            if (offLineDesc != null) {
                timOfflinePushSettings.setDescr(offLineDesc);
            }
            if (offLineExt != null) {
                timOfflinePushSettings.setExt(offLineExt.getBytes());
            }
            TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
            androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Custom);
            timOfflinePushSettings.setAndroidSettings(androidSettings);
            timOfflinePushSettings.setEnabled(!noPush);
            msg.setOfflinePushSettings(timOfflinePushSettings);
            // isOnline selects the SDK's online send call instead of the regular sendMessage. Both
            // paths resolve 0 on success and reject with the SDK code as a string.
            if (isOnline) {
                conversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject(String.valueOf(code), desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        promise.resolve(0);
                    }
                });
            } else {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject(String.valueOf(code), desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        promise.resolve(0);
                    }
                });
            }

        } else {
            promise.reject("-1", "Conversation id not found");
        }

    }

    /**
     * Sends a single image element built from a local file path given by JavaScript, and resolves
     * 0 once the SDK reports success.
     */
    @ReactMethod
    public void sendImage(Boolean isGroup, String id, String imagePath, final Promise promise) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            TIMMessage msg = new TIMMessage();
            TIMImageElem elem = new TIMImageElem();
            elem.setPath(imagePath);
            msg.addElement(elem);
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject(String.valueOf(code), desc);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    promise.resolve(0);
                }
            });
        } else {
            promise.reject("-1", "Conversation id not found");
        }
    }

    /**
     * The parameter order here is isGroup, filePath, duration, id, unlike the other send methods,
     * which take id second. The duration is passed to the element unchanged.
     */
    @ReactMethod
    public void sendSound(Boolean isGroup, String filePath, int duration, String id, final Promise promise) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            TIMMessage msg = new TIMMessage();
            TIMSoundElem elem = new TIMSoundElem();
            elem.setPath(filePath);
            elem.setDuration(duration);
            // If the element cannot be added, the promise is rejected and no send is tried.
            if (msg.addElement(elem) != 0) {
                promise.reject("-1", "Tencent IM System Error");
            } else {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject(String.valueOf(code), desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        promise.resolve(0);
                    }
                });
            }
        } else {
            promise.reject("-1", "Conversation id not found");
        }
    }

    /**
     * A seq of 0 or more means JavaScript is paging from a known message: seq, time, rand and
     * isSelf (the values createMsg emitted) locate it, and count messages are read relative to it.
     * A negative seq, such as -1, reads the newest count messages instead. Every error rejects
     * with "-1" and the SDK description.
     */
    @ReactMethod
    public void getC2CHistoryMsgs(String id, final int count, final Double seq, final Double time, final Double rand, final Boolean isSelf, final Promise promise) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        if (conversation != null) {
            // The Double arguments from JavaScript are truncated to long by longValue, both for
            // this test and for the locator.
            if (seq.longValue() >= 0L) {
                TIMMessageLocator finder = new TIMMessageLocator();
                finder.setRand(rand.longValue());
                finder.setSelf(isSelf);
                finder.setSeq(seq.longValue());
                finder.setTimestamp(time.longValue());
                List<TIMMessageLocator> finderList = new ArrayList<>();
                finderList.add(finder);
                final IMManagerModule module = this;
                conversation.findMessages(finderList, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject("-1", desc);
                    }

                    @Override
                    public void onSuccess(final List<TIMMessage> timMessages) {
                        if (timMessages.size() > 0) {
                            // The first located message serves as the anchor for the page read.
                            conversation.getMessage(count, timMessages.get(0), new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int code, String desc) {
                                    promise.reject("-1", desc);
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    // An enterTime of 0 keeps every message, since dealwithMsgs
                                    // drops only timestamps below it.
                                    WritableArray msgArray = module.dealwithMsgs(timMessages, 0);
                                    promise.resolve(msgArray);
                                }
                            });
                        } else {
                            // A locator that matches nothing resolves an empty array instead of
                            // rejecting.
                            promise.resolve(Arguments.createArray());
                        }
                    }
                });
            } else {
                final IMManagerModule module = this;
                conversation.getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject("-1", desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        WritableArray msgArray = module.dealwithMsgs(timMessages, 0);
                        promise.resolve(msgArray);
                    }
                });
            }
        } else {
            promise.reject("-1", "Conversation id not found");
        }
    }

    /**
     * Works like getC2CHistoryMsgs on a group conversation, but also drops messages timestamped
     * before enterTime. With enterTime 1000, a message at 999 is dropped and one at 1000 is kept,
     * so a page can hold fewer than count messages.
     */
    @ReactMethod
    public void getGroupHistoryMsgs(String id, final int count, final Double seq, final Double time, final Double rand, final Boolean isSelf, final Double enterTime, final Promise promise) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
        if (conversation != null) {
            if (seq.longValue() >= 0L) {
                TIMMessageLocator finder = new TIMMessageLocator();
                finder.setRand(rand.longValue());
                finder.setSelf(isSelf);
                finder.setSeq(seq.longValue());
                finder.setTimestamp(time.longValue());
                List<TIMMessageLocator> finderList = new ArrayList<>();
                finderList.add(finder);
                final IMManagerModule module = this;
                conversation.findMessages(finderList, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject("-1", desc);
                    }

                    @Override
                    public void onSuccess(final List<TIMMessage> timMessages) {
                        if (timMessages.size() > 0) {
                            conversation.getMessage(count, timMessages.get(0), new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int code, String desc) {
                                    promise.reject("-1", desc);
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    WritableArray msgArray = module.dealwithMsgs(timMessages, enterTime.longValue());
                                    promise.resolve(msgArray);
                                }
                            });
                        } else {
                            promise.resolve(Arguments.createArray());
                        }
                    }
                });
            } else {
                final IMManagerModule module = this;
                conversation.getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        promise.reject("-1", desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        WritableArray msgArray = module.dealwithMsgs(timMessages, enterTime.longValue());
                        promise.resolve(msgArray);
                    }
                });
            }
        } else {
            promise.reject("-1", "Conversation id not found");
        }
    }

    /**
     * Applies to join with an empty reason string. On error, the SDK code is replaced by "-1" and
     * only the description is kept.
     */
    @ReactMethod
    public void applyJoinGroup(String groupId, final Promise promise) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("-1", desc);
            }

            @Override
            public void onSuccess() {
                promise.resolve(0);
            }
        });
    }

    /**
     * Leaves the group; errors reject with "-1" and the SDK description.
     */
    @ReactMethod
    public void quitGroup(String groupId, final Promise promise) {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("-1", desc);
            }

            @Override
            public void onSuccess() {
                promise.resolve(0);
            }
        });
    }

    /**
     * Requests details for a one-id list and uses only the first result; an empty result rejects
     * with "Group Not Found". Numeric fields go out as doubles and addOpt as its enum ordinal.
     */
    @ReactMethod
    public void getGroupDetail(final String groupId, final Promise promise) {
        List<String> idList = new ArrayList<>();
        idList.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(idList, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject(String.valueOf(code), desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                if (timGroupDetailInfos.size() > 0) {
                    TIMGroupDetailInfo info = timGroupDetailInfos.get(0);
                    WritableMap groupMap = Arguments.createMap();
                    groupMap.putString("groupId", groupId);
                    groupMap.putString("groupName", info.getGroupName());
                    groupMap.putString("faceUrl", info.getFaceUrl());
                    groupMap.putString("introduction", info.getGroupIntroduction());
                    groupMap.putString("groupType", info.getGroupType());
                    groupMap.putString("notification", info.getGroupNotification());
                    groupMap.putString("owner", info.getGroupOwner());
                    groupMap.putInt("addOpt", info.getGroupAddOpt().ordinal());
                    groupMap.putDouble("createTime", info.getCreateTime());
                    groupMap.putDouble("time", info.getLastInfoTime());
                    groupMap.putDouble("lastMsgTime", info.getLastMsgTime());
                    groupMap.putDouble("memberNum", info.getMemberNum());
                    groupMap.putDouble("maxMemberNum", info.getMaxMemberNum());
                    // Custom fields are decoded with the default charset and added as top-level
                    // keys after the fixed ones, so a custom key such as groupName would overwrite
                    // the fixed value.
                    Map<String, byte[]> customList = info.getCustom();
                    Iterator<String> keys = customList.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        groupMap.putString(key, new String(customList.get(key)));
                    }
                    promise.resolve(groupMap);
                } else {
                    promise.reject("-1", "Group Not Found");
                }
            }
        });
    }

    /**
     * Input is an array of maps with isGroup and id; the output holds one unread count per entry,
     * in input order, with 0 where no conversation is found. For example, two entries whose
     * conversations hold 3 and no unread messages give [3, 0].
     */
    @ReactMethod
    public void getUnReadNum(ReadableArray info, final Promise promise) {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < info.size(); i++) {
            ReadableMap item = info.getMap(i);
            Boolean isGroup = item.getBoolean("isGroup");
            String id = item.getString("id");
            TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
            if (conversation != null) {
                long num = conversation.getUnreadMessageNum();
                array.pushDouble(num);
            } else {
                array.pushDouble(0);
            }
        }
        promise.resolve(array);
    }

    /**
     * Resolves a boolean and never rejects: false when the conversation is missing or the fetch
     * fails, true once every fetched message has had remove called on it.
     */
    @ReactMethod
    public void deleteMsg(final Boolean isGroup, final String id, final Promise promise) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            // Loads up to Integer.MAX_VALUE messages and removes each one locally.
            conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.resolve(false);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    for (TIMMessage msg : timMessages) {
                        msg.remove();
                    }
                    promise.resolve(true);
                }
            });
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Marks the conversation as read when it exists; resolves 0 in every case, including an
     * unknown id.
     */
    @ReactMethod
    public void setReadMsg(Boolean isGroup, String id, Promise promise) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            conversation.setReadMessage();
        }
        promise.resolve(0);
    }

    /**
     * Finds one message with the same locator fields as the history methods, then downloads its
     * first sound element to path. The promise is settled either by that download or by a "Message
     * Not Found" rejection.
     */
    @ReactMethod
    public void downloadSound(final String path, Boolean isGroup, String id, Double seq, Double time, Double rand, Boolean isSelf, final Promise promise) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (conversation != null) {
            TIMMessageLocator finder = new TIMMessageLocator();
            finder.setRand(rand.longValue());
            finder.setSelf(isSelf);
            finder.setSeq(seq.longValue());
            finder.setTimestamp(time.longValue());
            List<TIMMessageLocator> finderList = new ArrayList<>();
            finderList.add(finder);
            conversation.findMessages(finderList, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject("-1", desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages.size() > 0) {
                        TIMMessage msg = timMessages.get(0);
                        // Only the first sound element is downloaded; return ends the scan so the
                        // not-found rejection below is never reached once a download has started.
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            TIMElem elem = msg.getElement(i);
                            TIMElemType elemType = elem.getType();
                            if (elemType == TIMElemType.Sound) {
                                TIMSoundElem soundElem = (TIMSoundElem)elem;
                                soundElem.getSoundToFile(path, new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        promise.reject("-1", desc);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        promise.resolve(0);
                                    }
                                });
                                return;
                            }
                        }
                        promise.reject("-1", "Message Not Found");
                    } else {
                        promise.reject("-1", "Message Not Found");
                    }
                }
            });
        } else {
            promise.reject("-1", "Message Not Found");
        }
    }

    /**
     * When logged in, reads the server push settings, sets enabled to the opposite of silent and
     * writes them back, updating silentMode only after a successful read. When not logged in, only
     * silentMode is stored, and the login success path applies it.
     */
    @ReactMethod
    public void setNoNotice(final Boolean silent, final Promise promise) {
        if (_hasLogined) {
            TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject("-1", desc);
                }

                @Override
                public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                    timOfflinePushSettings.setEnabled(!silent);
                    // The write-back is not awaited; the promise resolves as soon as the call is
                    // made.
                    TIMManager.getInstance().configOfflinePushSettings(timOfflinePushSettings);
                    PushNotify.getInstance().silentMode = silent;
                    promise.resolve(0);
                }
            });
        } else {
            PushNotify.getInstance().silentMode = silent;
            promise.resolve(0);
        }
    }

    /**
     * Resolves a map from user id to face URL. Ids with no returned profile are absent from the
     * map, and duplicate ids collapse into one key.
     */
    @ReactMethod
    public void getUserFaceUrls(ReadableArray idArray, final Promise promise) {
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < idArray.size(); i++) {
            userIdList.add(idArray.getString(i));
        }
        TIMFriendshipManager.getInstance().getUsersProfile(userIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("-1", desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                WritableMap userMap = Arguments.createMap();
                for (TIMUserProfile profile : timUserProfiles) {
                    userMap.putString(profile.getIdentifier(), profile.getFaceUrl());
                }
                promise.resolve(userMap);
            }
        });
    }

    /**
     * Only stores the id for the kick check in createMsg; resolves 0.
     */
    @ReactMethod
    public void setCurrentRoomId(String roomId, Promise promise) {
        _roomId = roomId;
        promise.resolve(0);
    }

    /**
     * optType 1 maps to NotReceive and 2 to ReceiveNotNotify; 0 and any other value leave the
     * ReceiveAndNotify default. Resolves true on success.
     */
    @ReactMethod
    public void setModifyReceiveMessageOpt(String groupId, int optType, final Promise promise) {
        TIMGroupReceiveMessageOpt choose = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        if(1 == optType){
            choose = TIMGroupReceiveMessageOpt.NotReceive;
        }
        else if(2 == optType){
            choose = TIMGroupReceiveMessageOpt.ReceiveNotNotify;
        }else if(0 == optType){
            choose = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        }
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId,choose,new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                promise.reject(String.valueOf(code), desc);
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }

    /**
     * Resolves a map with state 1 and a data array holding one receive-option ordinal per
     * requested group id.
     */
    @ReactMethod
    public void getSelfInfo(final ReadableArray groupIds, final Promise promise) {
        final WritableArray map = Arguments.createArray();

        // With no ids, no callback would ever fire to resolve the promise, so the empty result is
        // returned at once.
        if(groupIds.size() == 0){
            WritableMap selInfo = Arguments.createMap();
            selInfo.putInt("state",1);
            selInfo.putArray("data",map);
            promise.resolve(selInfo);
            return;
        }

        for(int j=0; j<groupIds.size(); j++)
        {
            String id = groupIds.getString(j);

            Log.i("Sel-----", id);
            // One request per id; each callback appends one ordinal to the shared array as it
            // arrives. The callback that brings the array size up to the id count resolves the
            // promise, and duplicate ids are counted separately.
            TIMGroupManager.getInstance().getSelfInfo(id, new TIMValueCallBack<TIMGroupSelfInfo>() {
                @Override
                public void onError(int i, String s) {

                    // A failed lookup pushes the ReceiveAndNotify ordinal and counts as an answer.
                    map.pushInt(TIMGroupReceiveMessageOpt.ReceiveAndNotify.ordinal());
                    if (map.size() == groupIds.size()) {
                        WritableMap selInfo = Arguments.createMap();
                        selInfo.putInt("state",1);
                        selInfo.putArray("data",map);
                        promise.resolve(selInfo);
                    }
                }

                @Override
                public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {


                    Log.i("Sel 2-----", timGroupSelfInfo.getRecvOpt().ordinal() + "");

                    map.pushInt(timGroupSelfInfo.getRecvOpt().ordinal());

                    Log.i("map.size()", map.size() + "--------- " + groupIds.size());

                    if (map.size() == groupIds.size()) {
                        WritableMap selInfo = Arguments.createMap();
                        selInfo.putInt("state",1);
                        selInfo.putArray("data",map);
                        promise.resolve(selInfo);
                    }
                }
            });
        }

    }

    /**
     * Converts one SDK message into the map JavaScript receives. The header carries the
     * conversation peer, type and flags, and enum values go out as ordinals. The elems array holds
     * converted Text, Face, Image, Sound, GroupSystem and Custom elements; elements of any other
     * type are skipped, so elems can be shorter than the element count.
     */
    protected WritableMap createMsg(TIMMessage msg) {
        WritableMap temp = Arguments.createMap();
        temp.putString("id", msg.getConversation().getPeer());
        temp.putInt("msgType", msg.getConversation().getType().ordinal());
        temp.putBoolean("isGroup", msg.getConversation().getType() == TIMConversationType.Group);
        temp.putBoolean("isRead", msg.isRead());
        temp.putInt("status", msg.status().ordinal());
        temp.putBoolean("isSelf", msg.isSelf());
        temp.putString("sender", msg.getSender());
        // Time, seq and rand go out as doubles because the bridge has no long type. JavaScript
        // passes these same values back as locator fields to the history and download methods.
        temp.putDouble("time", msg.timestamp());
        temp.putString("msgId", msg.getMsgId());
        temp.putDouble("uniqueId", msg.getMsgUniqueId());
        temp.putInt("priority", msg.getPriority().ordinal());
        temp.putInt("recvFlag", msg.getRecvFlag().ordinal());
        temp.putDouble("seq", msg.getSeq());
        temp.putDouble("rand", msg.getRand());

        WritableArray msgArray = Arguments.createArray();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            TIMElemType elemType = elem.getType();
            if (elemType == TIMElemType.Text) {
                TIMTextElem textElem = (TIMTextElem)elem;
                WritableMap elemMap = Arguments.createMap();
                elemMap.putInt("type", elemType.ordinal());
                elemMap.putString("content", textElem.getText());
                msgArray.pushMap(elemMap);
            } else if (elemType == TIMElemType.Face) {
                TIMFaceElem faceElem = (TIMFaceElem)elem;
                WritableMap elemMap = Arguments.createMap();
                elemMap.putInt("type", elemType.ordinal());
                elemMap.putInt("content", faceElem.getIndex());
                msgArray.pushMap(elemMap);
            } else if (elemType == TIMElemType.Image) {
                TIMImageElem imageElem = (TIMImageElem)elem;
                WritableMap elemMap = Arguments.createMap();
                elemMap.putInt("type", elemType.ordinal());
                WritableArray imageArray = Arguments.createArray();
                // One map per image in the element's image list, each carrying its own type
                // ordinal, size, dimensions, URL and uuid.
                for (TIMImage image : imageElem.getImageList()) {
                    WritableMap imageMap = Arguments.createMap();
                    imageMap.putInt("type", image.getType().ordinal());
                    imageMap.putDouble("size", image.getSize());
                    imageMap.putDouble("height", image.getHeight());
                    imageMap.putDouble("width", image.getWidth());
                    imageMap.putString("url", image.getUrl());
                    imageMap.putString("uuid", image.getUuid());
                    imageArray.pushMap(imageMap);
                }
                elemMap.putArray("content", imageArray);
                msgArray.pushMap(elemMap);
            } else if (elemType == TIMElemType.Sound) {
                TIMSoundElem soundElem = (TIMSoundElem)elem;
                WritableMap elemMap = Arguments.createMap();
                elemMap.putInt("type", elemType.ordinal());
                WritableMap soundMap = Arguments.createMap();
                soundMap.putString("uuid", soundElem.getUuid());
                // The url key carries getPath(), the element's path as reported by the SDK.
                soundMap.putString("url", soundElem.getPath());
                soundMap.putDouble("size", soundElem.getDataSize());
                soundMap.putDouble("duration", soundElem.getDuration());
                elemMap.putMap("content", soundMap);
                msgArray.pushMap(elemMap);
            } else if (elemType == TIMElemType.GroupSystem) {
                TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem)elem;
                WritableMap elemMap = Arguments.createMap();
                elemMap.putInt("type", elemType.ordinal());
                WritableMap systemMap = Arguments.createMap();
                systemMap.putString("groupId", groupSystemElem.getGroupId());
                systemMap.putString("opUserId", groupSystemElem.getOpUser());
                systemMap.putString("reason", groupSystemElem.getOpReason());
                systemMap.putInt("subType", groupSystemElem.getSubtype().ordinal());
                // userData is included only when the notice carries it, decoded with the default
                // charset.
                if (groupSystemElem.getUserData() != null) {
                    systemMap.putString("userData", new String(groupSystemElem.getUserData()));
                }
                elemMap.putMap("content", systemMap);
                msgArray.pushMap(elemMap);

                // This check runs whenever createMsg meets a kick notice, including history pages
                // and conversation refreshes, not only live messages. The voice room is left only
                // when the kicked group equals _roomId, ignoring case, and the app is not in the
                // foreground.
                if(groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE)
                {
                    System.err.println("=======================>>>>" + Foreground_IM.getInstance().isForeground());
                    System.err.println("IM Message Kick from Group " + groupSystemElem.getGroupId());
                    System.err.println("=======================>>>>" + _roomId);
                    if(_roomId.compareToIgnoreCase(groupSystemElem.getGroupId()) ==0) {
                        boolean inBackground = !Foreground_IM.getInstance().isForeground();
                        if (inBackground) {
                            System.err.println("===GVoiceImpl.quitRoom " + _roomId);

                            VoiceChatHelper.quitRoom(_roomId, 20000);
                        }
                    }
                }

            } else if (elemType == TIMElemType.Custom) {
                // A custom element whose ext equals type:text, ignoring case, is the form sendText
                // builds for text with custom data. It is reported as a Text element with content
                // taken from desc and custom taken from data. Any other custom element goes out as
                // type Custom with desc, plus data and ext when present.
                TIMCustomElem customElem = (TIMCustomElem)elem;
                WritableMap elemMap = Arguments.createMap();
                String data = null;
                if (customElem.getExt() != null) {
                    data = new String(customElem.getExt());
                    if (data.equalsIgnoreCase("type:text")) {
                        elemMap.putInt("type", TIMElemType.Text.ordinal());
                        elemMap.putString("content", customElem.getDesc());
                        elemMap.putString("custom", new String(customElem.getData()));
                        msgArray.pushMap(elemMap);
                        // continue skips the generic custom mapping, so each element produces only
                        // one entry.
                        continue;
                    }
                }
                elemMap.putInt("type", elemType.ordinal());
                WritableMap custumMap = Arguments.createMap();
                custumMap.putString("desc", customElem.getDesc());
                if (customElem.getData() != null) {
                    custumMap.putString("data", new String(customElem.getData()));
                }
                if (data != null) {
                    custumMap.putString("ext", data);
                }
                elemMap.putMap("content", custumMap);
                msgArray.pushMap(elemMap);
            }

        }
        temp.putArray("elems", msgArray);
        return temp;
    }
    /**
     * Converts, in list order, only messages whose timestamp is at least enterTime; the callers
     * pass 0 to keep all of them.
     */
    protected WritableArray dealwithMsgs(List<TIMMessage> list, long enterTime) {
        WritableArray msgs = Arguments.createArray();
        for (TIMMessage msg : list) {
            if (msg.timestamp() >= enterTime) {
                msgs.pushMap(createMsg(msg));
            }
        }
        return msgs;
    }

    /**
     * Each new message is first handed to PushNotify, then the whole batch is emitted as
     * onMsgNotify under msgList. Returning false lets the SDK keep passing the batch to any other
     * message listeners.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            PushNotify.getInstance().notifyMsg(msg);
        }
        WritableArray msgArray = dealwithMsgs(list, 0);
        WritableMap msgMap = Arguments.createMap();
        msgMap.putArray("msgList", msgArray);
        sendEvent("onMsgNotify", msgMap);
        return false;
    }

    /**
     * Emits a group tips event shaped like a createMsg element: type and a content map. subType
     * holds the tips type ordinal, groupList is added only for group info changes and memberList,
     * with shut-up times, only for member info changes. userList, opUserId, groupName and
     * memberNum are always included.
     */
    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem groupTipsElem) {
        WritableMap elemMap = Arguments.createMap();
        elemMap.putInt("type", groupTipsElem.getType().ordinal());
        WritableMap systemMap = Arguments.createMap();
        systemMap.putString("groupId", groupTipsElem.getGroupId());
        if (groupTipsElem.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {
            WritableArray groups = Arguments.createArray();
            for (TIMGroupTipsElemGroupInfo info : groupTipsElem.getGroupInfoList()) {
                WritableMap groupMap = Arguments.createMap();
                groupMap.putInt("type", info.getType().ordinal());
                groupMap.putString("content", info.getContent());
                groups.pushMap(groupMap);
            }
            systemMap.putArray("groupList", groups);
        }
        if (groupTipsElem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {
            WritableArray members = Arguments.createArray();
            for (TIMGroupTipsElemMemberInfo info : groupTipsElem.getMemberInfoList()) {
                WritableMap memMap = Arguments.createMap();
                memMap.putString("id", info.getIdentifier());
                memMap.putDouble("shutUp", info.getShutupTime());
                members.pushMap(memMap);
            }
            systemMap.putArray("memberList", members);
        }
        WritableArray users = Arguments.createArray();
        for (String id : groupTipsElem.getUserList()) {
            WritableMap userMap = Arguments.createMap();
            userMap.putString("id", id);
            users.pushMap(userMap);
        }
        systemMap.putArray("userList", users);
        systemMap.putString("opUserId", groupTipsElem.getOpUser());
        systemMap.putString("groupName", groupTipsElem.getGroupName());
        systemMap.putInt("subType", groupTipsElem.getTipsType().ordinal());
        systemMap.putDouble("memberNum", groupTipsElem.getMemberNum());
        elemMap.putMap("content", systemMap);
        sendEvent("onGroupTipsEvent", elemMap);
    }

}
