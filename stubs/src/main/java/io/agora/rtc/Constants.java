// Stand-in for Agora's RTC constants: the channel profile, client roles, the ten voice equalization
// bands (31 Hz up to 16 kHz, in order) and the five local voice reverb settings that the project reads.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIO_EQUALIZATION_BAND_31 = 0;
    public static final int AUDIO_EQUALIZATION_BAND_62 = 1;
    public static final int AUDIO_EQUALIZATION_BAND_125 = 2;
    public static final int AUDIO_EQUALIZATION_BAND_250 = 3;
    public static final int AUDIO_EQUALIZATION_BAND_500 = 4;
    public static final int AUDIO_EQUALIZATION_BAND_1K = 5;
    public static final int AUDIO_EQUALIZATION_BAND_2K = 6;
    public static final int AUDIO_EQUALIZATION_BAND_4K = 7;
    public static final int AUDIO_EQUALIZATION_BAND_8K = 8;
    public static final int AUDIO_EQUALIZATION_BAND_16K = 9;

    public static final int AUDIO_REVERB_DRY_LEVEL = 0;
    public static final int AUDIO_REVERB_WET_LEVEL = 1;
    public static final int AUDIO_REVERB_ROOM_SIZE = 2;
    public static final int AUDIO_REVERB_WET_DELAY = 3;
    public static final int AUDIO_REVERB_STRENGTH = 4;
}
