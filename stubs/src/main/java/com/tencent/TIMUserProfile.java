// Stand-in for the Tencent IM SDK's TIMUserProfile: a user's profile. A test standing in for the server stores
// profiles with TIMFriendshipManager.putUserProfile.
package com.tencent;

public class TIMUserProfile {

    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    public TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
