/*
 * Gives empty start and repeat callbacks, so an anonymous subclass writes only onAnimationEnd, as
 * Game01's chained phases do.
 */
package com.miteto.cutin.fruitengine.anim;

import android.view.animation.Animation;

/**
 * For listeners that only need onAnimationEnd.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
