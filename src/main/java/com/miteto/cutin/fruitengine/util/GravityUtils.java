package com.miteto.cutin.fruitengine.util;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class GravityUtils {

    /**
     * Sets the gravity of each axis that the given gravity names in the view's
     * FrameLayout.LayoutParams. The other axis keeps the gravity the layout gave it.
     */
    public static void addFrameLayoutGravity(View view, int gravity) {
        int horizontal = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == 0 && vertical == 0) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int result = lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? 0 : lp.gravity;
        if (horizontal != 0) {
            result = (result & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | horizontal;
        }
        if (vertical != 0) {
            result = (result & ~Gravity.VERTICAL_GRAVITY_MASK) | vertical;
        }
        lp.gravity = result;
        view.setLayoutParams(lp);
    }
}
