// Stand-in for React Native's ReactContext: the current activity, the lifecycle and activity-event
// listeners that the host dispatches to, and the JS modules. There is no JS engine here: every
// call on a JS module (RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent) is appended to
// the list returned by getEmittedEvents(), which is what "JS" receives.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One event sent to JS: its name, its payload and, for view events, the view id (else -1). */
    public static class JSEvent {
        public final String name;
        public final Object data;
        public final int viewId;

        JSEvent(String name, Object data, int viewId) {
            this.name = name;
            this.data = data;
            this.viewId = viewId;
        }

        @Override
        public String toString() {
            return name + (viewId >= 0 ? "@" + viewId : "") + " " + data;
        }
    }

    private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSEvent> mEvents = Collections.synchronizedList(new ArrayList<JSEvent>());
    private WeakReference<Activity> mCurrentActivity;
    private boolean mResumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (mResumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public boolean hasActiveCatalystInstance() {
        return true;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mResumed = true;
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostResume();
        }
    }

    public void onHostPause() {
        mResumed = false;
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostPause();
        }
    }

    public void onHostDestroy() {
        mResumed = false;
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onNewIntent(intent);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return "toString".equals(method.getName()) ? jsInterface.getSimpleName() : null;
                        }
                        if (args != null && args.length == 3 && args[0] instanceof Integer) {
                            mEvents.add(new JSEvent((String) args[1], args[2], (Integer) args[0]));
                        } else if (args != null && args.length >= 1) {
                            mEvents.add(new JSEvent((String) args[0], args.length > 1 ? args[1] : null, -1));
                        }
                        return null;
                    }
                });
    }

    /** The events sent to JS so far, oldest first. */
    public List<JSEvent> getEmittedEvents() {
        return mEvents;
    }
}
