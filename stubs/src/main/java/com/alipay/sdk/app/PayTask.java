// Stand-in for Alipay's PayTask. Billing: payV2 answers unpaid, a map with resultStatus
// "6001" (the user cancelled), a memo and an empty result, without blocking or showing anything.
// Only a test's own setNextResultStatus call makes the next payV2 answer another status
// (e.g. "9000", paid); it applies once. Each order string is recorded (getOrders).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    private static final String STATUS_CANCELLED = "6001";
    private static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());
    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", STATUS_CANCELLED.equals(status) ? "user cancelled" : "");
        result.put("result", "");
        return result;
    }

    /** Test-facing: the next payV2 call answers this resultStatus instead of "6001"; once. */
    public static synchronized void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    /** Test-facing: the order strings given to payV2 so far, oldest first. */
    public static List<String> getOrders() {
        synchronized (ORDERS) {
            return new ArrayList<String>(ORDERS);
        }
    }
}
