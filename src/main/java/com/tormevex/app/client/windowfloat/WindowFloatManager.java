/*
 * Keeps one floating overlay on top of other apps that shows a live audio/video room, and lets the
 * React Native side open, show, hide and remove it. getInstance builds a single shared manager.
 * createWindows adds a WindowFloatView through the system WindowManager at most once, then
 * initLive stores the room parameters and starts the AV context on the UI thread. Dragging moves
 * the overlay by rewriting the layout params' x/y, and a tap that is not a drag emits
 * "enterLiveRoom" with the stored room id to JS. removeWindow leaves the room, detaches the view
 * and clears the flag so a later createWindows can add a new one.
 */
package com.tormevex.app.client.windowfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.utils.LogUtils;
import com.tencent.av.opengl.GraphicRendererMgr;

public class WindowFloatManager {
    private static final String TAG = "allen";

    private Context mContext;
    private AVContextManager mAVManager;

    private static WindowManager windowManager;
    private static WindowFloatView mWindowFloatView;
    private static WindowFloatManager mWindowFloatManager;

    private WindowManager.LayoutParams params;
    private ReactApplicationContext reactContext;

    private boolean isAlreadyAddLayout = false;
    private float rawX;
    private float rawY;

    private String mRoomRoleValue;
    private String mRoomId;
    private String mSdkAppId;
    private String mAccountType;
    private String mIdentify;

    /**
     * Runs AVContextManager.beforeEnterRoom only when the shared instance is first built, not on
     * every createWindows call.
     */
    private WindowFloatManager(Context context) {
        mContext = context;
        mAVManager = AVContextManager.getInstance();
        AVContextManager.beforeEnterRoom();
    }

    /**
     * The context given on later calls is ignored, so the manager keeps the first caller's
     * context.
     */
    public static WindowFloatManager getInstance(Context context) {
        if (mWindowFloatManager == null) {
            mWindowFloatManager = new WindowFloatManager(context);
        }
        return mWindowFloatManager;
    }

    public void createWindows(final ReactApplicationContext context, final String sdkAppId,
                              final String accountType, final String identify,
                              final String roomRoleValue, final String roomId) {
        reactContext = context;

        // Guards against adding the same view to the WindowManager twice; while the overlay
        // exists, a second call only shows a short toast and its room parameters are dropped.
        if (!isAlreadyAddLayout) {
            windowManager = (WindowManager) mContext.getApplicationContext().
                    getSystemService(Context.WINDOW_SERVICE);

            // removeWindow nulls the view, so a fresh one is inflated after each removal.
            if (mWindowFloatView == null) {
                mWindowFloatView = new WindowFloatView(mContext);
            }

            mWindowFloatView.setOnClickListener(onClickListener);

            mWindowFloatView.setOnTouchListener(onTouchListener);

            params = new WindowManager.LayoutParams();

            // With LEFT|TOP gravity these are pixel offsets from the screen's top-left corner, so
            // the overlay starts 200px right and 200px down.
            params.x = 200;
            params.y = 200;

            // TYPE_PHONE draws above other apps, which needs the overlay permission to be granted
            // before addView.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;

            // Not focusable, so key input still goes to the window behind while the overlay
            // receives touches.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            params.format = PixelFormat.RGBA_8888;

            params.gravity = Gravity.LEFT | Gravity.TOP;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            windowManager.addView(mWindowFloatView, params);

            isAlreadyAddLayout = true;

            // Room setup runs only on the first add; initLive reads mWindowFloatView, so it must
            // follow the view's creation.
            initLive(sdkAppId, accountType, identify, roomRoleValue, roomId);

        } else {
            Toast.makeText(mContext, "悬浮窗已经存在了", Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.i(TAG, "被点击了");

            try {
                // mRoomId is set by initLive, and reactContext comes from the latest createWindows
                // call.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("enterLiveRoom", mRoomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        float mTouchStartX;
        float mTouchStartY;
        float mTouchStartRawX;
        float mTouchStartRawY;
        float mTouchUpX;
        float mTouchUpY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Raw coordinates are relative to the screen, unlike getX/getY, which are relative to
            // the view.
            rawX = event.getRawX();
            rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    mTouchStartRawX = rawX;
                    mTouchStartRawY = rawY;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The down offset inside the view is subtracted so the grabbed point stays
                    // under the finger; with a down at view (30,40) and the finger at raw
                    // (500,700), the window moves to (470,660).
                    params.x = (int) (rawX - mTouchStartX);
                    params.y = (int) (rawY - mTouchStartY);

                    windowManager.updateViewLayout(mWindowFloatView, params);

                    break;

                // Down and up screen positions are compared: a move beyond the touch slop is a drag
                // and suppresses the click. The view follows the finger, so its own coordinates
                // stay the same during a drag.
                case MotionEvent.ACTION_UP:
                    mTouchUpX = event.getX();
                    mTouchUpY = event.getY();
                    LogUtils.i(TAG, "mTouchUpX----" + mTouchUpX);
                    LogUtils.i(TAG, "mTouchStartX----" + mTouchStartX);

                    // A drag consumes the event so it is not treated as a click
                    int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    if (Math.abs(rawX - mTouchStartRawX) > touchSlop || Math.abs(rawY - mTouchStartRawY) > touchSlop) {
                        return true;
                    }

                    break;
            }
            // Returning false lets the view's own touch handling see the sequence, so a short tap
            // reaches onClickListener; only the drag case above returns true on ACTION_UP, which
            // withholds the click.
            return false;
        }
    };

    public void initLive(final String sdkAppId, final String accountType, final String identify,
                         final String roomRoleValue, final String roomId) {

        LogUtils.i(TAG, "init  sdkAppId = " + sdkAppId + "   accountType = " + accountType + "   identify = " + identify);
        // The renderer's self id is the identifier with "_1" appended.
        GraphicRendererMgr.getInstance().setSelfId(identify + "_1");

        mRoomRoleValue = roomRoleValue;
        mRoomId = roomId;
        mSdkAppId = sdkAppId;
        mAccountType = accountType;
        mIdentify = identify;

        // startContext changes views, so it is posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWindowFloatView.startContext(sdkAppId, accountType, identify, roomRoleValue, roomId, mAVManager);
            }
        });
    }

    public void showWindows() {
        if (mWindowFloatView != null) {
            mWindowFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWindows() {
        if (mWindowFloatView != null) {
            // GONE only hides the view; it stays attached until removeWindow.
            mWindowFloatView.setVisibility(View.GONE);
        }
    }

    public void removeWindow() {
        if (windowManager != null && mWindowFloatView != null) {
            // Leaves the room and stops the context before the view is detached.
            mWindowFloatView.exitRoom();
            windowManager.removeView(mWindowFloatView);
            isAlreadyAddLayout = false;
            mWindowFloatView = null;
        }
    }

}
