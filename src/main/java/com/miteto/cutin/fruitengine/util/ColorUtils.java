/*
 * Builds colour ramps between two ARGB colours by interpolating each channel separately with
 * rounding, and can return the ramp in random order using an in-place Fisher–Yates shuffle.
 */
package com.miteto.cutin.fruitengine.util;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {

    /**
     * @return n + 2 colours stepping evenly from start to end, alpha included
     */
    public static int[] getGradationColors(int start, int end, int n) {
        // n counts the colours between the two ends. For example, black to white with n = 1 gives
        // 3 colours, and the middle channel is 0 + round(255 * 1 / 2) = 128.
        int[] colors = new int[n + 2];
        int steps = n + 1;
        for (int i = 0; i <= steps; i++) {
            colors[i] = Color.argb(
                    step(Color.alpha(start), Color.alpha(end), i, steps),
                    step(Color.red(start), Color.red(end), i, steps),
                    step(Color.green(start), Color.green(end), i, steps),
                    step(Color.blue(start), Color.blue(end), i, steps));
        }
        return colors;
    }

    /**
     * @return the colours of getGradationColors in shuffled order
     */
    public static int[] getGradationShuffleColors(int start, int end, int n) {
        int[] colors = getGradationColors(start, end, n);
        Random random = new Random();
        for (int i = colors.length - 1; i > 0; i--) {
            // Each slot swaps with a random slot at or below it, which makes every order equally
            // likely; a new Random is made on every call.
            int j = random.nextInt(i + 1);
            int swap = colors[i];
            colors[i] = colors[j];
            colors[j] = swap;
        }
        return colors;
    }

    private static int step(int from, int to, int i, int steps) {
        // The float division keeps the fraction until rounding, so i = steps lands exactly on to.
        return from + Math.round((to - from) * (float) i / steps);
    }
}
