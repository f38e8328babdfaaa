/*
 * Plays a one-image cut-in. onCreateLayout builds the image from Option, and onStart then runs
 * three phases, each started from the end callback of the phase before it. Phase one slides the
 * image in across the frame's width while it fades from half to full opacity. Phase two drifts it
 * 10 dp further. Phase three slides it out while the frame fades, and the cut-in is then finished.
 * mDirection, copied from the option, picks the side: 1 enters from the right and leaves to the
 * left, and any other value mirrors this.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Talk01 extends CutinEngine {

    /**
     * Settings are read once in onCreateLayout. A non-null imageBitmap wins over imageResource,
     * and direction defaults to 1.
     */
    public static class Option {
        public Bitmap imageBitmap;
        public int imageResource;
        public int baseColor;
        public int gravity;
        public int direction = 1;
    }
    /**
     * Phase lengths in milliseconds. The whole run takes about 700 ms (150 + 300 + 250), because
     * the frame fade in phase three starts 100 ms late.
     */
    private static final int FASE_1 = 150;
    private static final int FASE_2 = 300;
    private static final int FASE_3 = 150;
    private final LinearInterpolator LINEAR_INTERPORATOR = new LinearInterpolator();

    private Option mOption;

    private FrameLayout mFrame;
    private ImageView mImageView;

    private int mDirection;

    public Talk01(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    private void setAllVisibilty(int visibility) {
        mFrame.setVisibility(visibility);
        mImageView.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.talk01, null);

        mFrame = (FrameLayout) root.findViewById(R.id.frame);
        mImageView = (ImageView) root.findViewById(R.id.image);

        // hidden until the animation starts.
        setAllVisibilty(View.INVISIBLE);

        // initialize option params.
        if (mOption.imageBitmap != null) {
            mImageView.setImageBitmap(mOption.imageBitmap);
        } else {
            mImageView.setImageResource(mOption.imageResource);
        }

        mFrame.setBackgroundColor(mOption.baseColor);
        GravityUtils.addFrameLayoutGravity(mFrame, mOption.gravity);
        // With direction 1 the image rests at the left edge, since it enters from the right;
        // otherwise it rests at the right edge.
        if (mOption.direction == 1) {
            GravityUtils.addFrameLayoutGravity(mImageView, Gravity.LEFT);
        } else {
            GravityUtils.addFrameLayoutGravity(mImageView, Gravity.RIGHT);
        }
        mDirection = mOption.direction;
        return root;
    }

    @Override
    public void onStart() {
        fase1();
    }

    void fase1() {
        mFrame.setVisibility(View.VISIBLE);
        // The image starts one frame width off to the side and moves to its resting offset 0. With
        // a 1080 px frame and direction 1 it starts at +1080 px.
        float fromXDelta = (mDirection == 1) ? mFrame.getWidth() : -mFrame.getWidth();
        TranslateAnimation trans = new TranslateAnimation(fromXDelta, 0, 0, 0);
        trans.setInterpolator(LINEAR_INTERPORATOR);
        trans.setDuration(FASE_1);
        AlphaAnimation alpha = new AlphaAnimation(0.5f ,1f);
        alpha.setDuration(FASE_1);
        // false lets each child animation keep its own duration and interpolator instead of
        // sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(trans);
        set.addAnimation(alpha);
        set.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fase2();
            }
        });
        // The image stays hidden from onCreateLayout until its slide-in begins.
        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(set);
    }

    void fase2() {
        // The drift is 10 dp in pixels toward the exit side, so it is negative (leftward) for
        // direction 1.
        int dp = Conversion.dpToPx(getContext().getResources(), 10);
        float toXDelta = (mDirection == 1) ? -dp : dp;
        TranslateAnimation trans = new TranslateAnimation(0, toXDelta, 0, 0);
        trans.setInterpolator(LINEAR_INTERPORATOR);
        trans.setDuration(FASE_2);
        trans.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The drift's end offset is passed on so phase three continues from the drifted
                // spot rather than from the resting position.
                fase3(toXDelta);
            }
        });
        mImageView.startAnimation(trans);
    }

    void fase3(float fromXDelta) {
        // The exit target is one frame width past the resting spot, on the side opposite the
        // entry.
        float toXDelta = (mDirection == 1) ? -mFrame.getWidth() : mFrame.getWidth();
        TranslateAnimation trans = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        trans.setDuration(FASE_3);
        trans.setInterpolator(LINEAR_INTERPORATOR);
        trans.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.setVisibility(View.INVISIBLE);
            }
        });
        mImageView.startAnimation(trans);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // The frame fade runs from 100 ms to 250 ms into the phase, so it ends after the 150 ms
        // slide-out has already hidden the image.
        alpha.setStartOffset(100);
        alpha.setDuration(FASE_3);
        // Only the end of the frame fade finishes the cut-in, because it is the last animation of
        // the run to end.
        alpha.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mFrame.setVisibility(View.INVISIBLE);

                // close cutin.
                finishCutin();
            }
        });
        mFrame.startAnimation(alpha);
    }
}
