// Stand-in for the ZMCert identity-check SDK. No identity service here: startCertification
// records the request (getLastBizNo, getLastMerchantId) and reports to the listener that the
// check did not pass: onFinish(false, false, 1), on the main thread (at once when called there,
// else posted to the main looper). Error 1 means "service unavailable" in this stand-in.
package com.zmxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ZMCertification {

    private static final int ERROR_SERVICE_UNAVAILABLE = 1;
    private static ZMCertification instance;

    private volatile ZMCertificationListener listener;
    private volatile String lastBizNo;
    private volatile String lastMerchantId;

    private ZMCertification() {
    }

    public static synchronized ZMCertification getInstance() {
        if (instance == null) {
            instance = new ZMCertification();
        }
        return instance;
    }

    public void setZMCertificationListener(ZMCertificationListener l) {
        listener = l;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, String extParams) {
        lastBizNo = bizNo;
        lastMerchantId = merchantId;
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                ZMCertificationListener l = listener;
                if (l != null) {
                    l.onFinish(false, false, ERROR_SERVICE_UNAVAILABLE);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finish);
        }
    }

    /** Test-facing: the bizNo last given to startCertification. */
    public String getLastBizNo() {
        return lastBizNo;
    }

    /** Test-facing: the merchant id last given to startCertification. */
    public String getLastMerchantId() {
        return lastMerchantId;
    }
}
