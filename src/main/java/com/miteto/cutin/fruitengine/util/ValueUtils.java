/*
 * Wraps Conversion's width-then-height pixel array as a Point, with x holding the width and y the
 * height.
 */
package com.miteto.cutin.fruitengine.util;

import android.content.Context;
import android.graphics.Point;

public class ValueUtils {

    public static Point getWindowSize(Context context) {
        int[] size = Conversion.getWindowSize(context);
        return new Point(size[0], size[1]);
    }
}
