/*
 * Loads a typeface from an app asset on the first call and caches it statically for later calls.
 */
package com.miteto.unitychancutin.util;

import android.content.Context;
import android.graphics.Typeface;

public class TTF {
    private static Typeface sTtf;

    public static Typeface getTypeface(Context iContext) {
        if (sTtf == null)
            sTtf = Typeface.createFromAsset(iContext.getAssets(), "LandriCondensed.otf");
        return sTtf;
    }
}
