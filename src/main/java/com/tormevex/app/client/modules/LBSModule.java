/*
 * Bridges a location SDK to JavaScript. initSystem obtains and configures the location manager,
 * startLBS requests periodic updates and resolves a status code, and stopLBS removes them.
 * initSystem has to run before startLBS, because startLBS uses the manager it stores. The manager
 * calls back into this module, and both callbacks emit the same onLocationNotify event with a
 * state field that tells JavaScript which kind it is: 1 for a fix carrying its data map, and 2 to
 * 4 for status changes.
 */
package com.tormevex.app.client.modules;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Map;

public class LBSModule extends ReactContextBaseJavaModule implements TencentLocationListener {

    private static final String TAG = "LBSModule";
    private TencentLocationManager mLocationManager;

    public LBSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LBSModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        return MapBuilder.newHashMap();
    }

    /**
     * Any exception from emitting is printed and swallowed, so SDK callbacks never fail because of
     * it.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stopLBS() {
        Log.i(TAG, "stopLocation");
        if (mLocationManager != null) {
            try {
                // Passing this module unregisters the same listener that startLBS registered.
                mLocationManager.removeUpdates(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void initSystem() {
        try {
            // If getInstance throws, mLocationManager keeps its earlier value (null on the first
            // call), and the setup below is skipped.
            mLocationManager = TencentLocationManager.getInstance(getReactApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mLocationManager != null) {
            try {
                mLocationManager.setCoordinateType(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @ReactMethod
    public void startLBS(int locationIntervalMs, boolean bcustomPolicy, Promise promise) {
        Log.i(TAG, "startLocation");
        int state = 0;
        try {

            TencentLocationRequest request = TencentLocationRequest.create();
            // The interval comes straight from JavaScript in milliseconds; the bcustomPolicy flag
            // only controls whether cached locations may be returned.
            request.setInterval(locationIntervalMs);
            request.setAllowCache(bcustomPolicy);
            request.setRequestLevel(3);

            // Result codes map to state as follows: 0 stays 0, 1 becomes -1, 2 becomes -2 and 3
            // becomes -3, while any other code leaves state at 0. Any exception resolves -1000,
            // including the one thrown by a null manager when initSystem was not run.
            int result = mLocationManager.requestLocationUpdates(request, this);
            if (result == 0) {
                state = 0;
            } else if (1 == result) {
                state = -1;
                Log.i(TAG, " 缺少基本条件 ");
            } else if (2 == result) {

                state = -2;
                Log.i(TAG, " Key不正确 ");
            } else if (3 == result) {
                state = -3;
                Log.i(TAG, " 定位SO库加载失败 ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            state = -1000;
        }
        promise.resolve(state);
    }

    /**
     * Rebuilt from scratch on each successful fix and used only to assemble that fix's log line;
     * being static, it is shared by every instance.
     */
    public static StringBuilder sb;
    public static String PROVINCE;
    public static String ADDRESS;
    public static String CITY;
    public static String DISTRIC;
    public static String TOWN;
    public static String VILLAGE;
    public static String STREET;
    public static String STREETNO;

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {

        // A nonzero error is only logged; no event reaches JavaScript for a failed fix.
        if(error == 0){
            WritableMap write_map = Arguments.createMap();
            write_map.putInt("state",1);// 定位成功
            WritableMap maps = Arguments.createMap();
            maps.putDouble("latitude",location.getLatitude());
            maps.putDouble("longitude",location.getLongitude());
            maps.putDouble("altitude",location.getAltitude());
            maps.putDouble("accuracy", location.getAccuracy());
            maps.putString("nation",location.getNation());
            maps.putString("province",location.getProvince());
            maps.putString("city",location.getCity());
            // The key is spelled distric, and JavaScript reads it under that name.
            maps.putString("distric",location.getDistrict());
            maps.putString("town",location.getTown());
            maps.putString("village",location.getVillage());
            maps.putString("street",location.getStreet());
            maps.putString("streetNo",location.getStreetNo());
            maps.putString("address",location.getAddress());
            write_map.putMap("data", maps);
            sendEvent("onLocationNotify", write_map);

            sb = new StringBuilder();
            sb.append("(纬度=").append(location.getLatitude()).append(",经度=")
                    .append(location.getLongitude()).append(",精度=").append(location.getAccuracy())
                    .append("), 来源=").append(location.getProvider()).append(", 地址=")
                    .append(location.getAddress());
            Log.i(TAG, sb.toString());
        }else{
            Log.i(TAG, "定位出错");
        }

    }


    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // The map starts empty, so a status matching none of the checks below is still emitted,
        // with no state key.
        WritableMap write_map = Arguments.createMap();
        // State 2 is reported only on API level 23 or newer, for the provider named wifi (compared
        // without regard to case) with status 5.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if ("wifi".equalsIgnoreCase(name)) {
                if(5 == status) {
                    write_map.putInt("state",2);
                }
            }
        }
        // Status 2 gives state 3 and status 0 gives state 4 for any provider name; neither can
        // overwrite the wifi case, which needs status 5.
        if(2 == status)  write_map.putInt("state",3);
        if(status == 0)  write_map.putInt("state",4);
        sendEvent("onLocationNotify", write_map);
    }
}
