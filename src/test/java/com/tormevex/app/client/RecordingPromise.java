package com.tormevex.app.client;

import com.facebook.react.bridge.Promise;

/**
 * A Promise that records how a module settled it, as JS would see it.
 */
public class RecordingPromise implements Promise {
    public volatile boolean settled;
    public volatile Object value;
    public volatile String rejectCode;
    public volatile String rejectMessage;

    @Override
    public void resolve(Object v) {
        value = v;
        settled = true;
    }

    @Override
    public void reject(String code, String message) {
        rejectCode = code;
        rejectMessage = message;
        settled = true;
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, String.valueOf(e.getMessage()));
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        reject(code, message);
    }

    @Override
    public void reject(Throwable reason) {
        reject(null, String.valueOf(reason.getMessage()));
    }

    /** Waits, running the main looper, until the promise is settled. */
    public RecordingPromise await() {
        long deadline = System.currentTimeMillis() + 10000;
        while (!settled) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the promise was not settled");
            }
            AppStart.idle(10);
        }
        return this;
    }
}
