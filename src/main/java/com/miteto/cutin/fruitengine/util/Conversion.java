package com.miteto.cutin.fruitengine.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Conversion {

    /**
     * Rounds half away from zero, so -dp gives exactly the negative of dp.
     */
    public static int dpToPx(Resources res, int dp) {
        float px = dp * res.getDisplayMetrics().density;
        return (int) (px < 0 ? px - 0.5f : px + 0.5f);
    }

    /**
     * @return {width, height} of the window in pixels
     */
    public static int[] getWindowSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
