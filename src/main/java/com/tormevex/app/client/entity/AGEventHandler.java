/*
 * Listener interface with four callbacks identified by an int uid: channel join, user join, user
 * offline and first remote video decode.
 */
package com.tormevex.app.client.entity;

public interface AGEventHandler {
    void onJoinChannelSuccess(String channelName, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
}
