/*
 * Measures elapsed wall-clock time per string tag. start and end store System.currentTimeMillis()
 * in two maps keyed by tag, and a null or empty tag is mapped to the shared key "TAG".
 * getTotalTimeDesc subtracts the stored start from the stored end and formats the difference as
 * hours, minutes, seconds and milliseconds, so both start and end must have run for a tag before
 * its description is requested.
 */
package com.tormevex.app.client.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 时间统计工具类
 * @content 构造：
 *              TimeTotalUtils t = new TimeTotalUtils();
 *          开始计时：
 *              t.start("demo");
 *              t.start();
 *          结束计时：
 *              t.end("demo");
 *              t.end();
 *          获取结果描述
 *              t.getTotalTimeDesc("demo");
 *              t.getTotalTimeDesc();
 */
public class TimeTotalUtils {

    /**
     * Unit sizes in milliseconds, used as divisors when formatting the elapsed time.
     */
    private final int hour = 1000 * 60 * 60;
    private final int minute = 1000 * 60;
    private final int second = 1000;

    private Map<String, Long> mapStartTime = new HashMap<>();
    private Map<String, Long> mapEndTime = new HashMap<>();
    private static final String DEFAULT_TAG = "TAG";

    /**
     * 开始计时
     * @param tag 计时标签
     */
    public void start(String tag) {
        if (tag != null && tag.length() > 0) {
            // Calling start again on the same tag overwrites the earlier start time, so only the
            // latest start counts.
            mapStartTime.put(tag, System.currentTimeMillis());
        } else {
            mapStartTime.put(DEFAULT_TAG, System.currentTimeMillis());
        }
    }

    /**
     * 开始使用默认标签计时
     */
    public void start() {
        start(null);
    }

    /**
     * 结束计时
     */
    public void end() {
        end(null);
    }

    /**
     * 结束计时
     * @param tag 计时标签
     */
    public void end(String tag) {
        if (tag != null && tag.length() > 0) {
            mapEndTime.put(tag, System.currentTimeMillis());
        } else {
            mapEndTime.put(DEFAULT_TAG, System.currentTimeMillis());
        }
    }

    public String getTotalTimeDesc() {
        return getTotalTimeDesc(null);
    }

    public String getTotalTimeDesc(String tag) {
        tag = tag == null || tag.length() <= 0 ? DEFAULT_TAG : tag;

        // If either map lacks the tag, get returns null and unboxing it throws a
        // NullPointerException.
        long time = mapEndTime.get(tag) - mapStartTime.get(tag);
        // Worked example: 3,723,045 ms gives 1 hour, remainder 123,045 gives 2 minutes, 3,045
        // gives 3 seconds, and 45 milliseconds remain, so the result is "1小时2分3秒45毫秒".
        String timeStr = time / hour + "小时" + (time % hour) / minute + "分" +
                (time % hour) % minute / second + "秒" + time % second +"毫秒";

        return tag + ": " + timeStr;
    }

}
