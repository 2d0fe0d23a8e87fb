/*
 * Gives JavaScript a list of ClientSocket connections, addressed by integer index, and relays the
 * data they receive as events. createSocket must come first: it appends a socket and resolves its
 * index. connect, disconnect, is_connected and pkg_sender then use that index to look the socket
 * up in the shared list. connect registers this module as the socket's listener, so data reaching
 * onSocketData is emitted to JavaScript as socket_onData. Sockets are added while the bridge runs,
 * and teardown disconnects and drops all of them.
 */
package com.tormevex.app.client.modules;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.libnetwork.ClientSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GProtosModule extends ReactContextBaseJavaModule implements ClientSocket.ISocketListener {

  /**
   * The index in this list is the handle JavaScript holds; entries are not removed before
   * teardown, so a handle keeps pointing at the same socket.
   */
  private List<ClientSocket>    mProtos = new ArrayList();

  public GProtosModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "GProtosModule";
  }

  @Override
  public Map<String, Object> getConstants() {
    return MapBuilder.newHashMap();
  }

  @Override
  public void initialize() {
    super.initialize();
  }

  @Override
  public void onCatalystInstanceDestroy() {
    // Walks from the last socket down to the first and disconnects each one, then the list is
    // cleared and released.
    for ( int i = mProtos.size() - 1; i >= 0; i--)
    {
        ClientSocket socket = mProtos.get(i);
        socket.disconnect();
    }
    mProtos.clear();
    mProtos = null;

    super.onCatalystInstanceDestroy();
  }

  @ReactMethod
  public synchronized void createSocket(Promise promise) {
      // The size before adding becomes the new index: on an empty list the first socket gets 0 and
      // the next gets 1. synchronized keeps two calls from reading the same size.
      int n = mProtos.size();
      ClientSocket socket = new ClientSocket(n);
      if ( null == socket )
      {
        promise.resolve(-1);
      }
      else
      {
          mProtos.add(socket);
          promise.resolve(n);
      }
  }

    @Override
    public void onSocketData(WritableArray content) {
        sendEvent("socket_onData", content);
    }

  @ReactMethod
  public void connect(int index, String host, int port, Promise promise) {
      ClientSocket socket = mProtos.get(index);
      if ( null == socket )
      {
          promise.resolve(-1);
      }
      else
      {
          // Passing this module as the listener routes the socket's incoming data to onSocketData.
          int total = socket.connect(host, port,this);
          promise.resolve(total);

      }
  }

  @ReactMethod
  public void disconnect(int index, Promise promise) {
      ClientSocket socket = mProtos.get(index);
      if ( null == socket )
      {
          promise.resolve(-1);
      }
      else
      {
          int total = socket.disconnect();
          promise.resolve(total);
      }
  }

  @ReactMethod
  public void is_connected(int index, Promise promise) {
      ClientSocket socket = mProtos.get(index);
      if ( null == socket )
      {
          promise.resolve(-1);
      }
      else
      {
          // The socket reports its connection state as an int, and only 1 maps to true.
          boolean total = socket.is_connected() == 1;
          promise.resolve(total);
      }
  }

  @ReactMethod
  public void pkg_sender(int index, ReadableArray byte_array, int uuid, int protoId, Promise promise){
      ClientSocket socket = mProtos.get(index);
      if ( null == socket ){
          promise.resolve(-1);
      }
      else
      {
          int total = socket.pkg_sender(byte_array, uuid, protoId);
          promise.resolve(total);
      }
  }

    private void sendEvent(String eventName, @Nullable WritableArray params) {
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
