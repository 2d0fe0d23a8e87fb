// Stand-in for ttpic's material decryption. Materials here are plain files, so the data comes back
// as it went in.
package com.tencent.ttpic.util;

public class Coffee {

    public static byte[] drink(byte[] data) {
        return data;
    }
}
