/*
 * Int constants 0 through 6, consecutive, naming sound effect presets, with 0 as the default.
 */
package com.tormevex.app.client.entity;

public class SoundEffects {

    public static final int DEFAULT = 0;//default
    public static final int UNCLE = 1;
    public static final int BOY = 2;
    public static final int BAIJIE = 3;
    public static final int VACANT = 4;
    public static final int GIANT = 5;
    public static final int LOLITE = 6;
}
