// Stand-in for Walle's SignatureNotFoundException: the APK has no APK Signing Block (it is not
// v2/v3-signed), so there is nowhere to put the channel.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
