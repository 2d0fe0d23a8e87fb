// Stand-in for the SwiftPass SDK's PayPlugin. Billing: unifiedH5Pay starts no pay screen; it
// keeps the request (getLastRequest, getLastActivity) and posts to the main looper a result for
// the calling activity, as the real pay screen's return would arrive: the activity's
// onActivityResult(1, RESULT_CANCELED, intent) with the intent's extra "resultCode" = "fail",
// i.e. unpaid. (Under Robolectric, idle the main looper to receive it.) onActivityResult is
// protected, so it is invoked by reflection on the activity, which reaches the host activity's
// override. Only a test's own setNextResultCode("success") makes the next payment answer paid
// (RESULT_OK, "resultCode" = "success"); it applies once.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

    private static final int REQUEST_CODE = 1;
    private static final String RESULT_FAIL = "fail";

    private static Activity lastActivity;
    private static RequestMsg lastRequest;
    private static String nextResultCode;

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        final String code;
        synchronized (PayPlugin.class) {
            lastActivity = activity;
            lastRequest = msg;
            code = nextResultCode != null ? nextResultCode : RESULT_FAIL;
            nextResultCode = null;
        }
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("resultCode", code);
                int resultCode = "success".equalsIgnoreCase(code) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot deliver the payment result", e);
                }
            }
        });
    }

    /** Test-facing: the next unifiedH5Pay hands back this "resultCode" ("success" = paid); once. */
    public static synchronized void setNextResultCode(String resultCode) {
        nextResultCode = resultCode;
    }

    /** Test-facing: the request last given to unifiedH5Pay, or null. */
    public static synchronized RequestMsg getLastRequest() {
        return lastRequest;
    }

    /** Test-facing: the activity last given to unifiedH5Pay, or null. */
    public static synchronized Activity getLastActivity() {
        return lastActivity;
    }
}
