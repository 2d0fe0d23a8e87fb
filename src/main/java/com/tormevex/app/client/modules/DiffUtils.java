package com.tormevex.app.client.modules;

/**
 * genDiff is native, so its library must be loaded before the first call. It returns an int
 * status.
 */
public class DiffUtils {

    // 对比文件 oldFilePath newFilePath path表示全路径
    public static native int genDiff(String oldFilePath, String newFilePath, String diffFilePath);
}
