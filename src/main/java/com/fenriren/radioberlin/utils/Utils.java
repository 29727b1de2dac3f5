package com.fenriren.radioberlin.utils;

import android.content.Context;

public class Utils {

    /**
     * A device counts as a tablet when its smallest screen width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        // Uses the smallest width, so rotating the device never changes the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
