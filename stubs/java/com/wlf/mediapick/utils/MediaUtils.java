// Stand-in for com.wlf.mediapick.utils.MediaUtils (media picker library, served by no registry):
// only formatFileSize, which this app calls.
package com.wlf.mediapick.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MediaUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // e.g. 12B, 320KB, 1.5MB; withSpace puts a space before the unit ("1.5 MB")
    public static String formatFileSize(long size, boolean withSpace) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value) + (withSpace ? " " : "") + UNITS[unit];
    }
}
