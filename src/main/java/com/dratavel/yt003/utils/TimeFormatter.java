package com.dratavel.yt003.utils;

import java.util.Locale;

public class TimeFormatter {
    /**
     * Seconds as "HH:mm:ss": 3725 gives "01:02:05".
     */
    public static String formatHHmmss(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
