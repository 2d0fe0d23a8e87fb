// Stand-in for ttpic's decryption hook for material files.
package com.tencent.ttpic.util;

public interface DecryptListener {

    byte[] decrypt(byte[] data);
}
