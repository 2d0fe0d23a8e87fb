// Stand-in for Agora's CDN transcoding layout: canvas size, bitrate, audio channels and the users
// placed on it, kept as set.
package io.agora.rtc.live;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveTranscoding {

    public int width;
    public int height;
    public int videoBitrate;
    public int audioChannels;

    private final Map<Integer, TranscodingUser> mUsers = new LinkedHashMap<Integer, TranscodingUser>();

    /** One user's box on the canvas. */
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha;
        public int audioChannel;
    }

    /** Replaces the users on the canvas with a copy of the given map. */
    public void setUsers(Map<Integer, TranscodingUser> users) {
        mUsers.clear();
        if (users != null) {
            mUsers.putAll(users);
        }
    }
}
