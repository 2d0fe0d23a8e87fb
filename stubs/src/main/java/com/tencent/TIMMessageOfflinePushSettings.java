// Stand-in for the Tencent IM SDK's TIMMessageOfflinePushSettings: a message's own offline-push settings, kept
// as set (ext is empty until set; Android settings are null until set).
package com.tencent;

public class TIMMessageOfflinePushSettings {

    private String descr = "";
    private byte[] ext = new byte[0];
    private boolean enabled = true;
    private AndroidSettings androidSettings;

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescr() {
        return descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAndroidSettings(AndroidSettings androidSettings) {
        this.androidSettings = androidSettings;
    }

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    public enum NotifyMode {
        Normal,
        Custom
    }

    public static class AndroidSettings {

        private String title = "";
        private NotifyMode notifyMode = NotifyMode.Normal;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setNotifyMode(NotifyMode notifyMode) {
            this.notifyMode = notifyMode;
        }

        public NotifyMode getNotifyMode() {
            return notifyMode;
        }
    }
}
