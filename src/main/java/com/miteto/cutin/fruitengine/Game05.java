/*
 * Plays a two-phase sliding overlay configured by an Option. onCreateLayout inflates the layout,
 * applies colours, text and gravity, and builds a grayscale filter, and onStart records the window
 * width and direction before calling fase1. fase1 sweeps the optional back image across the screen
 * and then calls fase2, which slides the front image to a resting point, shows the background and
 * text greyed, and after a fixed delay slides it off and calls finishCutin. Animation and delayed
 * callbacks check isDestroyed before continuing.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutin.fruitengine.util.ValueUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Game05 extends CutinEngine {

    private final Option mOption;

    private ImageView mImageBack;
    private ImageView mImageFront;
    private FrameLayout mFrame;
    private View mBackground;
    private TextView mTextView;
    /**
     * Horizontal sign for all offsets, set to the negation of option.direction, so direction 1
     * means motion from positive x toward negative x.
     */
    private int mVector;
    /**
     * Window width in pixels, read once in onStart; all slide distances are fractions or multiples
     * of it.
     */
    private int mWindowWith;
    /**
     * Grayscale filter (saturation 0) applied to the front image while it rests at centre.
     */
    private ColorMatrixColorFilter mCmcf;
    private Handler mHandler;


    public static class Option {
        public Typeface textTypeFace;
        public int gravity;
        public int accentColor;
        public int baseColor;
        public String text;
        public int imageResource;
        public int imageResourceUp;
        /**
         * Defaults to 1; text gravity and the slide sign both depend on it.
         */
        public int direction = 1;
    }

    public Game05(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    /**
     * mImageBack can be null after onCreateLayout, so only it is checked; the other three views
     * are assumed present.
     */
    private void setAllVisibilty(int visibility) {
        if (mImageBack != null) {
            mImageBack.setVisibility(visibility);
        }

        mImageFront.setVisibility(visibility);
        mBackground.setVisibility(visibility);
        mTextView.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context context) {
        final Option option = mOption;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View parent = inflater.inflate(R.layout.game05, null);

        mFrame = (FrameLayout) parent.findViewById(R.id.frame);
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        mImageBack = (ImageView) parent.findViewById(R.id.image_back);
        mImageFront = (ImageView) parent.findViewById(R.id.image_front);
        mBackground = parent.findViewById(R.id.background);

        mBackground.setBackgroundColor(option.accentColor);

        mTextView = (TextView) parent.findViewById(R.id.text1);
        mTextView.setTextColor(option.baseColor);
        mTextView.setText(option.text);

        if (option.textTypeFace != null) {
            mTextView.setTypeface(option.textTypeFace);
        }

        // Direction 1 pins the text right, which is also the side the front image enters from.
        if (option.direction == 1) {
            GravityUtils.addFrameLayoutGravity(mTextView, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            GravityUtils.addFrameLayoutGravity(mTextView, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // imageResourceUp is the front image shown in fase2, while imageResource (if non-zero) is
        // the back image of fase1, tinted with the accent colour.
        mImageFront.setImageResource(option.imageResourceUp);
        // without a back image, fase1 skips straight to fase2
        if (option.imageResource == 0) {
            mImageBack = null;
        } else {
            mImageBack.setImageResource(option.imageResource);
            mImageBack.setColorFilter(option.accentColor);
        }

        setAllVisibilty(View.INVISIBLE);

        // Saturation 0 removes all colour, giving the greyed look during the pause.
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        mCmcf = new ColorMatrixColorFilter(matrix);

        return parent;
    }

    @Override
    public void onStart() {
        mHandler = new Handler();
        mWindowWith = ValueUtils.getWindowSize(getContext()).x;
        // Negated so that, with direction 1 and width 1080, the front image enters from +2160 and
        // rests at -270.
        mVector = -mOption.direction;

        fase1();
    }

    void fase1() {
        if (mImageBack == null) {
            fase2();
        } else {
            // Back image travels from half the window plus its own width on one side to the same
            // distance on the other, e.g. 1080 and 300 sweep from -840 to +840 when mVector is -1.
            final int imageBackWidth = mImageBack.getWidth();
            final float backRight = mWindowWith / 2 + imageBackWidth;
            final float backLeft = -(mWindowWith / 2 + imageBackWidth);

            // back image sweeps across the screen
            TranslateAnimation trans1 = new TranslateAnimation(
                    mVector * backRight, mVector * backLeft, 0, 0);

            trans1.setDuration(400);
            trans1.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // Hiding the back image before fase2 prevents it lingering at its last offset.
                public void onAnimationEnd(Animation animation) {
                    if (isDestroyed()) return;

                    mImageBack.setVisibility(View.INVISIBLE);
                    fase2();
                }
            });

            mImageBack.setVisibility(View.VISIBLE);
            mImageBack.startAnimation(trans1);
        }
    }

    /**
     * Entry and exit are timed independently: the 400 ms entry runs while a 1200 ms timer counts
     * from fase2's start, so the pose holds for roughly 800 ms.
     */
    void fase2() {
        // 画面外→画面中央
        final float frontLeft = -mWindowWith * 2;
        final float frontRight = mWindowWith * 2;
        // Integer division, so 1080 gives 270; the resting point is a quarter window off centre.
        final float frontCenterRight = mWindowWith / 4;

        final TranslateAnimation trans1 = new TranslateAnimation(
                mVector * frontLeft, mVector * frontCenterRight, 0, 0);
        trans1.setDuration(400);
        trans1.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the front image at its resting offset until the exit animation starts
        // from the same point.
        trans1.setFillAfter(true);

        trans1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Grey filter, background and text appear together only after the image has stopped.
            public void onAnimationEnd(Animation animation) {
                if (isDestroyed()) return;

                mImageFront.setColorFilter(mCmcf);
                mBackground.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
            }
        });

        mImageFront.setVisibility(View.VISIBLE);
        mImageFront.startAnimation(trans1);

        // Restores colour and hides background and text before the exit slide, so only the front
        // image moves off.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;

                mImageFront.setColorFilter(null);
                mBackground.setVisibility(View.INVISIBLE);
                mTextView.setVisibility(View.INVISIBLE);

                // 画面中央→画面外
                final TranslateAnimation trans1 = new TranslateAnimation(
                        frontCenterRight * mVector, frontRight * mVector, 0, 0);
                // Exits twice the window width in the travel direction over 300 ms with
                // acceleration, well past the screen edge.
                trans1.setDuration(300);
                trans1.setInterpolator(new AccelerateInterpolator());
                trans1.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Ends the engine only after the exit slide completes; hiding everything first
                    // avoids a frame of the image at its start position.
                    public void onAnimationEnd(Animation animation) {
                        if (isDestroyed()) return;

                        setAllVisibilty(View.INVISIBLE);
                        finishCutin();
                    }
                });

                mImageFront.startAnimation(trans1);
            }
        }, 1200);
    }
}
