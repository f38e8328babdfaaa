/*
 * Plays a timed cut-in: a base-colored background fades in, an image and its tinted copy slide in
 * from one side, then a title and optional subtitle slide a little while their text is revealed
 * over time, and at 1700 ms everything fades and slides out before the cut-in is finished.
 * onCreateLayout must run before onStart, because onStart uses the views and strings it captures
 * from the Option. Every delayed step goes through one Handler made in onStart and checks
 * isDestroyed() before touching views. The sign of Option.direction sets the image anchor, the
 * text alignment and the direction of every slide.
 */
package com.miteto.unitychancutin.cutin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.anim.TextSlottle;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;
import com.miteto.unitychancutin.R;

/**
 * 背景・画像・影・タイトル・サブタイトルから構成されるカットイン.
 */
public class AppleB01 extends CutinEngine {

    /**
     * Milliseconds for the image entry slide and fade, shared by the image and its shadow.
     */
    private static final long ENTER_IMAGE = 400;
    /**
     * Milliseconds for the text entry slide and for the text reveal loop, which stops once this
     * much wall-clock time has passed.
     */
    private static final long ENTER_TEXT = 600;

    /**
     * Settings read only in onCreateLayout. For the sizes and the shadow color, -1 means unset.
     */
    public static class Option {
        public int accentColor;
        public int baseColor;
        /**
         * When left at -1, the shadow is tinted with accentColor. Opaque white is also -1 as an
         * ARGB int, so it selects accentColor too.
         */
        public int optionalShadowColor = -1;

        /**
         * Positive anchors the image bottom-left, slides it in from the right and right-aligns the
         * text. Zero or negative mirrors all of this.
         */
        public int direction;
        /**
         * Used only when imageBitmap is null.
         */
        public int imageResource;
        public Bitmap imageBitmap;
        public String mainText;
        /**
         * Applied as raw pixels when above -1, so 0 is applied too. Otherwise the layout's own
         * size stays.
         */
        public int mainTextSizePixel = -1;
        public String subText;
        public int subTextSizePixel = -1;
        public Typeface textTypeFace;
        /**
         * Added to the frame's layout gravity, so it places the whole cut-in.
         */
        public int gravity = Gravity.BOTTOM;
    }

    private View mFrame;
    private View mBackground;
    private ImageView mImage;
    private ImageView mImageShadow;
    private TextView mTitleView;
    private TextView mSubTitleView;

    /**
     * Kept for the reveal thread and the final text set. mSubTitleText stays null without a
     * subtitle, and each later step checks that.
     */
    private String mTitleText;
    private String mSubTitleText;

    private int mDirection;

    private Option mOption;

    public AppleB01(CutinService iCutinService, Option option) {
        super(iCutinService);
        mOption = option;
    }

    /**
     * Used to hide everything before the staged entry and again once the exit animation ends.
     */
    private void setAllVisibility(int iVisibility) {
        mBackground.setVisibility(iVisibility);
        mImage.setVisibility(iVisibility);
        mImageShadow.setVisibility(iVisibility);
        mTitleView.setVisibility(iVisibility);
        mSubTitleView.setVisibility(iVisibility);
    }

    @Override
    public View onCreateLayout(Context iContext) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.apple_b_01, null);
        mFrame = layout.findViewById(R.id.frame);
        mBackground = layout.findViewById(R.id.background);
        mImage = (ImageView) layout.findViewById(R.id.image);
        mImageShadow = (ImageView) layout.findViewById(R.id.image_shadow);
        mTitleView = (TextView) layout.findViewById(R.id.title);
        mSubTitleView = (TextView) layout.findViewById(R.id.sub_title);

        // Starts hidden so onStart can show the pieces in stages.
        setAllVisibility(View.INVISIBLE);

        Option option = mOption;
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
        mTitleView.setTextColor(option.accentColor);
        // Title shadow has radius 3 and offset (3, 3) in the base color, which keeps the accent
        // text readable on the background.
        mTitleView.setShadowLayer(3, 3, 3, option.baseColor);
        if (option.mainTextSizePixel > -1) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.mainTextSizePixel);
        }
        if (option.textTypeFace != null) {
            mTitleView.setTypeface(option.textTypeFace);
        }
        // Not written to the view here. The reveal in onStart fills the title in.
        mTitleText = option.mainText;

        if (option.subText != null) {
            mSubTitleView.setTextColor(option.accentColor);
            if (option.subTextSizePixel > -1) {
                mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.subTextSizePixel);
            }
            if (option.textTypeFace != null) {
                mSubTitleView.setTypeface(option.textTypeFace);
            }
            mSubTitleText = option.subText;
        } else mSubTitleView.setVisibility(View.GONE);
        mBackground.setBackgroundColor(option.baseColor);
        // A bitmap takes priority over the resource id. Both views get the same image so the
        // shadow matches its outline.
        if (option.imageBitmap != null) {
            mImage.setImageBitmap(option.imageBitmap);
            mImageShadow.setImageBitmap(option.imageBitmap);
        } else {
            mImage.setImageResource(option.imageResource);
            mImageShadow.setImageResource(option.imageResource);
        }

        // setColorFilter(int) uses SRC_ATOP, so every drawn pixel of the shadow takes this single
        // color.
        mImageShadow.setColorFilter(
                option.optionalShadowColor != -1 ? option.optionalShadowColor : option.accentColor);

        mDirection = option.direction;
        if (mDirection > 0) {
            GravityUtils.addFrameLayoutGravity(mImage, Gravity.BOTTOM | Gravity.LEFT);
            GravityUtils.addFrameLayoutGravity(mImageShadow, Gravity.BOTTOM | Gravity.LEFT);
            mTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mSubTitleView.setGravity(Gravity.RIGHT);
        } else {
            GravityUtils.addFrameLayoutGravity(mImage, Gravity.BOTTOM | Gravity.RIGHT);
            GravityUtils.addFrameLayoutGravity(mImageShadow, Gravity.BOTTOM | Gravity.RIGHT);
            mTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mSubTitleView.setGravity(Gravity.LEFT);
        }

        return layout;
    }

    @Override
    public void onStart() {
        // Background fades in over 200 ms, before the image and text steps that start at 300 ms.
        mBackground.setVisibility(View.VISIBLE);
        final AlphaAnimation backgroundEnterAnimation = new AlphaAnimation(0, 1);
        backgroundEnterAnimation.setDuration(200);
        mBackground.startAnimation(backgroundEnterAnimation);

        // Bound to the calling thread's looper. The delayed steps and the worker thread's text
        // updates all run through it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                mImageShadow.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.VISIBLE);
                AnimationSet set = new AnimationSet(false);
                // The view's measured width sets the distance. Example: width 300 with positive
                // direction starts the image 300 px right and the shadow 150 px right, and both
                // reach 0 after 400 ms, so the shadow trails. A width of 0 gives no slide.
                int fromX = mDirection > 0 ? mImage.getWidth() : -mImage.getWidth();
                TranslateAnimation translate = new TranslateAnimation(fromX, 0, 0, 0);
                translate.setDuration(ENTER_IMAGE);
                translate.setInterpolator(new DecelerateInterpolator());
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(ENTER_IMAGE);
                set.addAnimation(translate);
                set.addAnimation(alpha);
                mImage.startAnimation(set);

                AnimationSet set2 = new AnimationSet(false);
                TranslateAnimation translate2 = new TranslateAnimation(fromX / 2, 0, 0, 0);
                translate2.setDuration(ENTER_IMAGE);
                translate2.setInterpolator(new DecelerateInterpolator());
                set2.addAnimation(translate2);
                // The same alpha instance drives both views, so image and shadow fade together.
                set2.addAnimation(alpha);
                mImageShadow.startAnimation(set2);
            }
        }, 300);

        // Fires at the same 300 ms as the image step, so the text enters alongside the image.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                mTitleView.setVisibility(View.VISIBLE);
                // A negative direction starts the text 16 dp to the right. Zero or positive starts
                // it 16 dp to the left, sliding toward its resting place.
                final boolean firstIsRight = mDirection < 0;
                Resources resources = getContext().getResources();
                int from = firstIsRight ? Conversion.dpToPx(resources, 16)
                        : -Conversion.dpToPx(resources, 16);
                // One animation object is shared by title and subtitle so they move in step.
                final TranslateAnimation translate = new TranslateAnimation(from, 0, 0, 0);
                translate.setDuration(ENTER_TEXT);
                mTitleView.startAnimation(translate);
                if (mSubTitleText != null) {
                    mSubTitleView.setVisibility(View.VISIBLE);
                    mSubTitleView.startAnimation(translate);
                }
                // Intermediate strings are computed on a worker thread and posted to the handler,
                // so setText runs on the handler's thread rather than this one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final TextSlottle mainTextSlottle = new TextSlottle(ENTER_TEXT, mTitleText,
                                !firstIsRight);
                        final TextSlottle subTextSlottle;
                        if (mSubTitleText != null) {
                            subTextSlottle = new TextSlottle(ENTER_TEXT, mSubTitleText,
                                    !firstIsRight);
                        } else subTextSlottle = null;
                        long startTime = System.currentTimeMillis();
                        long passedTime = 1;
                        // With a 20 ms sleep the loop posts roughly 30 updates over 600 ms. The
                        // exact count depends on scheduling, since passedTime is measured from the
                        // clock.
                        while (passedTime < ENTER_TEXT) {
                            // Returning here stops the worker without posting the final full text.
                            if (isDestroyed()) return;
                            if (mSubTitleText != null) {
                                final String mainText = mainTextSlottle.getPrintText(passedTime);
                                final String subText = subTextSlottle.getPrintText(passedTime);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) return;
                                        mTitleView.setText(mainText);
                                        mSubTitleView.setText(subText);
                                    }
                                });
                            } else {
                                final String mainText = mainTextSlottle.getPrintText(passedTime);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) return;
                                        mTitleView.setText(mainText);
                                    }
                                });
                            }
                            try {
                                // An interrupt is ignored. The loop still ends because time is
                                // re-read from the clock.
                                Thread.sleep(20);
                            } catch (InterruptedException ignore) {
                            }
                            passedTime = System.currentTimeMillis() - startTime;
                        }
                        // Posted after the loop so both views end on the exact full strings,
                        // whatever the last partial frame showed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                mTitleView.setText(mTitleText);
                                if (mSubTitleText != null) mSubTitleView.setText(mSubTitleText);
                            }
                        });
                    }
                }).start();
            }
        }, 300);

        // Exit at 1700 ms. The fill-after flags keep views transparent and displaced until they
        // are hidden when the animation ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setDuration(300);
                alphaAnim.setFillEnabled(true);
                alphaAnim.setFillAfter(true);
                mBackground.startAnimation(alphaAnim);
                // One alpha instance fades background, subtitle, title, image and shadow together
                // over 300 ms.
                if (mSubTitleText != null) mSubTitleView.startAnimation(alphaAnim);
                mTitleView.startAnimation(alphaAnim);
                AnimationSet set = new AnimationSet(false);
                set.setFillEnabled(true);
                set.setFillAfter(true);
                // Example: width 300 with positive direction gives toX -300, so the image moves 75
                // px left and the shadow, by integer division, 37 px right.
                int toX = mDirection > 0 ? -mImage.getWidth() : mImage.getWidth();
                TranslateAnimation translate = new TranslateAnimation(0, toX / 4, 0, 0);
                translate.setDuration(300);
                translate.setInterpolator(new AccelerateInterpolator());
                set.addAnimation(translate);
                set.addAnimation(alphaAnim);
                mImage.startAnimation(set);

                AnimationSet set2 = new AnimationSet(false);
                set2.setFillEnabled(true);
                set2.setFillAfter(true);
                // 影は画像と逆方向に半分の距離だけ動く
                TranslateAnimation translate2 = new TranslateAnimation(0, -(toX / 8), 0, 0);
                translate2.setDuration(300);
                translate2.setInterpolator(new AccelerateInterpolator());
                set2.addAnimation(translate2);
                set2.addAnimation(alphaAnim);
                // Only the shadow's set ends the cut-in. Its 300 ms matches the other exit
                // animations, so all of them finish about together.
                set2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isDestroyed()) return;
                        // Views are hidden before finishing so the filled-after end state is not
                        // left on screen.
                        setAllVisibility(View.INVISIBLE);
                        finishCutin();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mImageShadow.startAnimation(set2);
            }
        }, 1700);
    }
}
