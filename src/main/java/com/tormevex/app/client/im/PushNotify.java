/*
 * Turns incoming Tencent IM messages into Android status-bar notifications while the app is in the
 * background. notifyMsg filters each message and builds its title, body and ticker text; for group
 * chats it first fetches the group name asynchronously. getLargeImageResource then downloads an
 * optional large icon on an AsyncTask, and _showNotifition posts the notification, raises the
 * badge count and records any msgId in a file. The strings are held in one-element arrays so the
 * anonymous callbacks can update them, and the singleton's silentMode flag is checked on every
 * message.
 */
package com.tormevex.app.client.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.reactnativenavigation.NavigationApplication;
import com.tormevex.app.client.MainActivity;
import com.tormevex.app.client.MainApplication;
import com.tormevex.app.client.R;
import com.tormevex.app.client.utils.BadgeUtil;
import com.tormevex.app.client.utils.FileUtils;
import com.tormevex.app.client.utils.StringUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushNotify {
    /**
     * Every notification is posted under this same id, so each new one replaces the one already in
     * the status bar.
     */
    private final int pushId = 1;
    private static PushNotify instance = new PushNotify();
    private static final String TAG = "ReactNativeJS";
    /**
     * When true, notifyMsg returns before building anything, so no notification is shown.
     */
    public  boolean   silentMode = false;

    public static PushNotify getInstance() {
        return instance;
    }

    private PushNotify(){}

    public void notifyMsg(final TIMMessage  msg){
        // One-element arrays let the anonymous group-info callback read and rewrite these values
        // even though the variables themselves are final.
        final String[] extStr = {""};
        final String[]  imgUrlStr = {""};
        if( msg.getOfflinePushSettings()!= null ){
            // The offline-push ext bytes are turned into a String with the platform default
            // charset; this string later drives the filtering, the large-image URL and the msgId
            // logging.
            extStr[0] = new String( msg.getOfflinePushSettings().getExt() );
        }

        // The saved "extend" preference is read here only so it can be logged.
        SharedPreferences setting = MainApplication.getContext().getSharedPreferences("pushSchemeData", Context.MODE_PRIVATE);
        String urlstr = setting.getString("extend","");
        Log.i(TAG,"=================_showNotifition===urlstr===: "+urlstr);

        if( msg == null || silentMode) return ;
        // While Foreground_IM reports the app in the foreground, no notification is raised.
        if(  Foreground_IM.getInstance().isForeground() ) return;

        // Only group and one-to-one (C2C) conversations go on; any other conversation type is
        // dropped.
        if( (msg.getConversation().getType() != TIMConversationType.Group
                && msg.getConversation().getType() != TIMConversationType.C2C)) return ;

        if( msg.getConversation().getType() == TIMConversationType.Group ){
            // A group message goes on only if the peer id starts with "G" in either case.
            if( ! "G".equalsIgnoreCase(msg.getConversation().getPeer().substring(0, 1))){
                return;
            }
        }
        final String senderStr[] = {""};
        senderStr[0] = msg.getSenderProfile().getNickName();

        // Messages from the two listed sender ids, the user's own messages, and messages whose
        // receive option is not ReceiveAndNotify are shown only when ext starts with "page=". In
        // that case the title comes from the Android offline-push settings instead of the sender's
        // nickname.
        if( "10004".equals(msg.getSender()) ||"tormevex_admin".equals(msg.getSender())
                || msg.isSelf()
                || msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveAndNotify){
            if( StringUtils.isBlank(extStr[0]) || extStr[0] != null && extStr[0].indexOf("page=") !=0){
                return ;
            }
            senderStr[0] = msg.getOfflinePushSettings().getAndroidSettings().getTitle();
            Log.i(TAG,"=================_showNotifition===TIMMessageextend===: "+extStr[0] );
        }

        if( extStr[0] !=null && extStr[0].indexOf("largeImageUrl=") !=-1){
           int index  = extStr[0].indexOf("largeImageUrl=");
           String s = extStr[0].substring(index);
           String[] strArray = s.split("=");
            if(strArray.length > 1){
              try{
                  imgUrlStr[0] = URLDecoder.decode(strArray[1],"UTF-8");
                  Log.i(TAG,"=================_showNotifition===imgUrlStr[0]===: "+imgUrlStr[0] );
              }catch (Exception e){

              }
            }
        }

        final String contentStr[] = {""};
        final String tickStr[] = {""};
        // Only the first element of the message is used to pick the body text.
        TIMElem elem = msg.getElement(0);

                if( elem == null ) return;
                // Custom, group-tips and group-system elements raise no notification.
                if( elem.getType() == TIMElemType.Custom
                || elem.getType() == TIMElemType.GroupTips
                || elem.getType() == TIMElemType.GroupSystem ) return ;

                    // Non-text elements get a bracketed placeholder label. A type not listed here
                    // leaves the body empty, but the message is still shown.
                    TIMElemType elemType = elem.getType();
                    if(TIMElemType.Face == elemType){
                        contentStr[0] = "[表情]";
                        }
                     else    if(TIMElemType.Text == elemType){
                        TIMTextElem timTextElem = (TIMTextElem) elem;
                        contentStr[0] = timTextElem.getText();
                        }
                    else if(TIMElemType.File == elemType){
                        contentStr[0] = "[文件]";
                        }
                    else if(TIMElemType.Image == elemType){
                        contentStr[0] = "[图片]";
                    } else  if(TIMElemType.Sound == elemType){
                        contentStr[0] = "[语音]";
                    }
                    else  if(TIMElemType.Video == elemType){
                        contentStr[0] = "[视频]";
                    }

                // Ticker for one-to-one chats, "sender：content"; the group branch replaces it
                // inside its callback.
                tickStr[0] = senderStr[0]+"："+contentStr[0];
                if( msg.getConversation().getType() == TIMConversationType.Group){

                    final String groupId = msg.getConversation().getPeer();
                    List<String> groupIds = new ArrayList<>();
                    groupIds.add(groupId);
                    final PushNotify notify = PushNotify.this;
                    // The group lookup is asynchronous, and the notification is posted only from
                    // onSuccess, so a failed lookup shows nothing.
                    TIMGroupManager.getInstance().getGroupDetailInfo(groupIds,
                            new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                            // Only the first returned group is used because of the break; an empty
                            // list shows no notification.
                            Iterator<TIMGroupDetailInfo> it = timGroupDetailInfos.iterator();
                            while(it.hasNext()){
                                TIMGroupDetailInfo info = it.next();
                                // The sender's group name card is preferred, with a fallback to
                                // the profile nickname when it is null or empty.
                                String name = msg.getSenderGroupMemberProfile().getNameCard();
                                if( name == null || name.isEmpty()){
                                    name = msg.getSenderProfile().getNickName();
                                }
                                // The title becomes the group name and the ticker
                                // "group(name)：content". The ticker is built before contentStr is
                                // prefixed with the name, so the name does not appear twice.
                                senderStr[0] = info.getGroupName();
                                tickStr[0] = senderStr[0]+"("+name+")："+contentStr[0];

                                contentStr[0] = name + "：" + contentStr[0];
                                notify.getLargeImageResource(senderStr[0],contentStr[0],tickStr[0],extStr[0],imgUrlStr[0]);
                                break;
                            }
                        }
                    });

                }else {
                    //个人会话
                    getLargeImageResource(senderStr[0],contentStr[0],tickStr[0],extStr[0],imgUrlStr[0]);
                }

    }

    /**
     * With a blank URL the notification is shown at once without a large icon. Otherwise the image
     * is downloaded on a background thread and the notification is shown from onPostExecute on the
     * main thread.
     */
    public void getLargeImageResource(final String senderStr, final String contentStr, final String tickStr, final String extStr, final String urlStr){

        if(StringUtils.isBlank(urlStr)){
            _showNotifition(senderStr,contentStr,tickStr,extStr,null);
        }else{
            AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    InputStream is = null;
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(params[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Only a 6-second connect timeout is set; reading the response has no
                        // timeout here.
                        connection.setConnectTimeout(6* 1000);
                        connection.setDoInput(true);

                        connection.setUseCaches(false);

                        connection.connect();
                        int code = connection.getResponseCode();
                        // A bitmap is decoded only for HTTP 200. Any other status or a caught
                        // exception returns null, which still leads to a plain notification.
                        if(code == HttpURLConnection.HTTP_OK){
                            is = connection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                        }
                        connection.disconnect();

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // 图片加载失败时 result 为 null，仍显示不带大图的通知
                    _showNotifition(senderStr,contentStr,tickStr,extStr,result);
                }
            };
            // urlStr becomes params[0] in doInBackground.
            asyncTask.execute(urlStr);
        }
    }

    protected void _showNotifition(String senderStr, String contentStr, String tickStr, String extStr, Bitmap largeBitmap) {
        //增加通知数量角标
        BadgeUtil.addShowBadgeCount(MainApplication.getContext());

        // Every call first raises the launcher badge count, then builds the notification through
        // the application context.
        NotificationManager mNotificationManager = (NotificationManager) MainApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainApplication.getContext());

        Intent notificationIntent = new Intent(MainApplication.getContext(), MainActivity.class);
        // The ticker text travels as the "content" extra; "extend" is added only when ext is not
        // blank.
        notificationIntent.putExtra("content", tickStr);
        Log.i(TAG,"=================_showNotifition===content===: "+tickStr);
        if(!StringUtils.isBlank(extStr)) {
            notificationIntent.putExtra("extend", extStr);
            Log.i(TAG,"=================_showNotifition===extend===: "+extStr);
        }
        // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity at the top of the stack receive
        // the intent instead of a new instance being created.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A time-based request code gives each PendingIntent its own slot, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of an earlier one.
        int notifyId = (int) System.currentTimeMillis();
        PendingIntent intent = PendingIntent.getActivity(MainApplication.getContext(),
                notifyId,notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Sets the title, body, ticker, tap action and icon, and a custom sound taken from the raw
        // resource vv in the app package.
        mBuilder.setContentTitle(senderStr)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentText(contentStr)
                .setContentIntent(intent)
                .setTicker(tickStr)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(Uri.parse("android.resource://" + NavigationApplication.instance.getPackageName() + "/" + R.raw.vv));

        // A large icon is set only when the download produced a bitmap.
        if (largeBitmap != null){
            mBuilder.setLargeIcon(largeBitmap);
        }

        Notification notify = mBuilder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;        // 设置点击通知中心后自动从通知栏移出
        // 立即触发推送通知
        mNotificationManager.notify(pushId, notify);

        // Splitting on "msgId=" must give exactly two parts: "page=a&msgId=77" logs "77", while a
        // key that appears twice gives three parts and nothing is saved.
        if(extStr.contains("msgId")){
            String[] split = extStr.split("msgId=");
            if(split.length==2){
                _saveLogToFile(split[1]);
            }
        }


    }

    /**
     * 将某次消息的MsgId存入log文件中
     */

    protected void _saveLogToFile(String msgId) {
        // Only when FileUtils reports writable external storage, the id followed by a semicolon is
        // written to VVPushMsg.txt at the storage root.
        if(FileUtils.isExternalStorageWritable()) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "VVPushMsg.txt");
            FileUtils.writeFileUTF8(file,msgId+";",true);

        }
    }
}
