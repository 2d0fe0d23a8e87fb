// Stand-in for the Tencent IM SDK's TIMFriendshipManager: the user profiles of the in-process IM server.
// Server side, for a test standing in for the IM server: putUserProfile.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * The stored profiles of the given users, one per id in that order; ids with no stored profile are left
     * out. Needs a login (ERR_NOT_LOGGED_IN).
     */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        int code = 0;
        String desc = null;
        List<TIMUserProfile> result = new ArrayList<>();
        synchronized (TIMManager.LOCK) {
            if (TIMManager.getInstance().loginUserLocked() == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (identifiers == null) {
                code = TIMManager.ERR_INVALID_PARAMETERS;
                desc = "no user ids";
            } else {
                for (String identifier : identifiers) {
                    TIMUserProfile profile = profiles.get(identifier);
                    if (profile != null) {
                        result.add(profile);
                    }
                }
            }
        }
        TIMManager.finish(callback, code, desc, result);
    }

    /** Stores (or replaces) a user's profile. */
    public void putUserProfile(TIMUserProfile profile) {
        synchronized (TIMManager.LOCK) {
            profiles.put(profile.getIdentifier(), profile);
        }
    }

    void clearLocked() {
        profiles.clear();
    }

    /** The stored profile, or one with empty nick name and face URL. */
    TIMUserProfile profileOf(String identifier) {
        synchronized (TIMManager.LOCK) {
            TIMUserProfile profile = profiles.get(identifier);
            return profile != null ? profile : new TIMUserProfile(identifier, "", "");
        }
    }
}
