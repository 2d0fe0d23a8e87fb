// Stand-in for the Tencent IM SDK's TIMOfflinePushSettings: an account's offline-push settings, kept by
// TIMManager as configured (enabled by default, no remind sounds until set).
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {

    private boolean enabled = true;
    private Uri c2cMsgRemindSound;
    private Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        this.c2cMsgRemindSound = sound;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cMsgRemindSound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        this.groupMsgRemindSound = sound;
    }

    public Uri getGroupMsgRemindSound() {
        return groupMsgRemindSound;
    }

    TIMOfflinePushSettings copy() {
        TIMOfflinePushSettings copy = new TIMOfflinePushSettings();
        copy.enabled = enabled;
        copy.c2cMsgRemindSound = c2cMsgRemindSound;
        copy.groupMsgRemindSound = groupMsgRemindSound;
        return copy;
    }
}
