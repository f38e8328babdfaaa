/*
 * Plays a cut-in animation on a frame inflated from game01_im2: four colored lines slide across, a
 * dim background fades in, a logo text flips color, and two images with tinted silhouettes slide
 * in from opposite sides, drift, then slide out. onCreateLayout inflates the views, applies the
 * Option images, colors and text, and hides everything; onStart then shows the views and chains
 * the phases through animation-end listeners rather than timers. Phase lengths come from the three
 * constants, so the image chain runs 400 + 1200 + 300 = 1900 ms before finishCutin() is called.
 * Each listener checks isDestroyed() before touching views, and onDestroy clears the four image
 * views.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Game01_IM2 extends CutinEngine {

    /**
     * Phase durations in milliseconds. ENTER_PHASE drives the image slide-in and the first
     * background fade; MOVE_PHASE drives the lines and the slow image drift; OUT_PHASE drives the
     * exit, and two thirds of it (300 / 3 * 2 = 200 ms with integer division) is the length of
     * each half of the text flip.
     */
    private static final int ENTER_PHASE = 400;
    private static final int MOVE_PHASE = 1200;
    private static final int OUT_PHASE = 300;

    /**
     * Read in onCreateLayout and again inside the onStart callbacks, where color pair 1 is applied
     * to the text at the flip's midpoint.
     */
    private Option mOption;
    private FrameLayout mFrame;
    /**
     * The four line views form two bands; in each band one view slides in from the left and the
     * other from the right, so the front and back colors cross.
     */
    private View mLineTopFrontView;
    private View mLineTopBackView;
    private View mLineBottomFrontView;
    private View mLineBottomBackView;
    private View mBackgroundView;
    /**
     * Each shadow shows the same picture as its main image, tinted to a flat color, and follows
     * its own path so it separates from the main image and swaps places with it.
     */
    private ImageView mShadowImage1;
    private ImageView mMainImage1;
    private ImageView mShadowImage2;
    private ImageView mMainImage2;
    private TextView mLogoText;

    public Game01_IM2(CutinService service, Option option) {
        super(service);
        mOption = option;
    }

    /**
     * Hides all ten views before the first start and again after the exit finishes; INVISIBLE
     * rather than GONE keeps them in layout, so their widths can still be read in onStart.
     */
    private void setAllVisibilty(int visibilty) {
        mLineTopBackView.setVisibility(visibilty);
        mLineTopFrontView.setVisibility(visibilty);
        mLineBottomBackView.setVisibility(visibilty);
        mLineBottomFrontView.setVisibility(visibilty);
        mBackgroundView.setVisibility(visibilty);
        mShadowImage1.setVisibility(visibilty);
        mShadowImage2.setVisibility(visibilty);
        mMainImage1.setVisibility(visibilty);
        mMainImage2.setVisibility(visibilty);
        mLogoText.setVisibility(visibilty);
    }

    @Override
    public View onCreateLayout(Context context) {
        // Inflates with getContext() rather than the context parameter, and with no parent, so the
        // root view's own layout_ attributes are not applied here.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.game01_im2, null);
        mFrame = (FrameLayout) view.findViewById(R.id.frame);
        mLineTopBackView = view.findViewById(R.id.line_top_back);
        mLineTopFrontView = view.findViewById(R.id.line_top_front);
        mLineBottomBackView = view.findViewById(R.id.line_bottom_back);
        mLineBottomFrontView = view.findViewById(R.id.line_bottom_front);
        mBackgroundView = view.findViewById(R.id.background);
        mShadowImage1 = (ImageView) view.findViewById(R.id.image_shadow1);
        mShadowImage2 = (ImageView) view.findViewById(R.id.image_shadow2);
        mMainImage1 = (ImageView) view.findViewById(R.id.image1);
        mMainImage2 = (ImageView) view.findViewById(R.id.image2);
        mLogoText = (TextView) view.findViewById(R.id.logo);
        // Hidden from creation so nothing shows before onStart; the views are still measured
        // because INVISIBLE keeps their space.
        setAllVisibilty(View.INVISIBLE);

        Option option = mOption;
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
        // Colors are paired: pair 1 goes to the top line, pair 2 to the bottom line and the dim
        // background.
        mLineTopFrontView.setBackgroundColor(option.accentColor1);
        mLineTopBackView.setBackgroundColor(option.baseColor1);
        mLineBottomFrontView.setBackgroundColor(option.accentColor2);
        mLineBottomBackView.setBackgroundColor(option.baseColor2);
        mBackgroundView.setBackgroundColor(option.baseColor2);
        // A bitmap takes precedence over the resource id, which is used only when the bitmap is
        // null; in both branches the shadow gets the same picture as its main image.
        if (option.mainImageBitmap1 != null) {
            mMainImage1.setImageBitmap(option.mainImageBitmap1);
            mShadowImage1.setImageBitmap(option.mainImageBitmap1);
        } else {
            mMainImage1.setImageResource(option.mainImageResource1);
            mShadowImage1.setImageResource(option.mainImageResource1);
        }
        if (option.mainImageBitmap2 != null) {
            mMainImage2.setImageBitmap(option.mainImageBitmap2);
            mShadowImage2.setImageBitmap(option.mainImageBitmap2);
        } else {
            mMainImage2.setImageResource(option.mainImageResource2);
            mShadowImage2.setImageResource(option.mainImageResource2);
        }

        // setColorFilter with a single color uses SRC_ATOP, so each shadow becomes a silhouette of
        // its image in that base color.
        mShadowImage1.setColorFilter(option.baseColor1);
        mShadowImage2.setColorFilter(option.baseColor2);

        // The text starts in color pair 2; the flip in onStart switches it to pair 1 at its
        // midpoint.
        mLogoText.setText(option.text);
        mLogoText.setTextColor(option.accentColor2);
        // Shadow radius 3 px, offset 3 px right and 3 px down, in the base color of the same pair
        // as the text color.
        mLogoText.setShadowLayer(3, 3, 3, option.baseColor2);

        // -1 means "keep the size from the layout". Other values are pixels.
        if (mOption.textSizePixel > -1) {
            mLogoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOption.textSizePixel);
        }
        // A null typeface leaves the font from the layout.
        if (mOption.textTypeFace != null) {
            mLogoText.setTypeface(mOption.textTypeFace);
        }
        return view;
    }

    @Override
    public void onStart() {
        // Line Animation
        final float width = mLineBottomFrontView.getWidth();
        mLineTopFrontView.setVisibility(View.VISIBLE);
        mLineTopBackView.setVisibility(View.VISIBLE);
        mLineBottomBackView.setVisibility(View.VISIBLE);
        mLineBottomFrontView.setVisibility(View.VISIBLE);
        // One animation object is shared by the top front and bottom back lines so both move in
        // lockstep from one line width to the left; the inverse object moves the other two lines
        // in from the right.
        TranslateAnimation lineEnterAnimation = new TranslateAnimation(
                -width, 0, 0, 0);
        lineEnterAnimation.setDuration(MOVE_PHASE);
        lineEnterAnimation.setInterpolator(new LinearInterpolator());
        // setAnimation only attaches the animation; the start() calls below make both begin on the
        // next drawn frame. The lines end at offset 0, their layout position, so no fill is needed
        // after the 1200 ms.
        mLineTopFrontView.setAnimation(lineEnterAnimation);
        mLineBottomBackView.setAnimation(lineEnterAnimation);

        TranslateAnimation lineEnterInverseAnimation = new TranslateAnimation(
                width, 0, 0, 0);
        lineEnterInverseAnimation.setDuration(MOVE_PHASE);
        lineEnterInverseAnimation.setInterpolator(new LinearInterpolator());
        mLineTopBackView.setAnimation(lineEnterInverseAnimation);
        mLineBottomFrontView.setAnimation(lineEnterInverseAnimation);

        lineEnterAnimation.start();
        lineEnterInverseAnimation.start();


        // Text Animation
        mLogoText.setVisibility(View.VISIBLE);
        // Pivot at the horizontal center so the scale squeezes the text toward its middle; the y
        // pivot has no effect because the y scale stays 1.
        final float textEnterPivot = mLogoText.getWidth() / 2f;
        // First half of a flip: x scale from 1 to 0 over 200 ms.
        ScaleAnimation logoTextEnterAnimation = new ScaleAnimation(
                1, 0, 1, 1, textEnterPivot, 0);
        logoTextEnterAnimation.setDuration(OUT_PHASE / 3 * 2);
        logoTextEnterAnimation.setInterpolator(new AccelerateInterpolator());
        logoTextEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // At the midpoint the text has zero width, so the switch to color pair 1 is not
                // seen; the second half scales it back from 0 to 1 over another 200 ms.
                if (!isDestroyed()) {
                    ScaleAnimation logoTextEnterAnimation2 = new ScaleAnimation(
                            0, 1, 1, 1, textEnterPivot, 0);
                    logoTextEnterAnimation2.setInterpolator(new DecelerateInterpolator());
                    logoTextEnterAnimation2.setDuration(OUT_PHASE / 3 * 2);
                    mLogoText.setTextColor(mOption.accentColor1);
                    mLogoText.setShadowLayer(3, 3, 3, mOption.baseColor1);
                    mLogoText.startAnimation(logoTextEnterAnimation2);
                }
            }
        });
        mLogoText.startAnimation(logoTextEnterAnimation);

        // Background Animation
        mBackgroundView.setVisibility(View.VISIBLE);
        // Fades to half opacity over 400 ms; fillAfter holds 0.5 until the move phase raises it
        // toward 0.8.
        AlphaAnimation backgoundAnimation1 = new AlphaAnimation(0.0f, 0.5f);
        backgoundAnimation1.setDuration(ENTER_PHASE);
        backgoundAnimation1.setFillAfter(true);
        mBackgroundView.startAnimation(backgoundAnimation1);

        // Image Animation
        final float imageWidth = mMainImage1.getWidth();
        mMainImage1.setVisibility(View.VISIBLE);
        TranslateAnimation mainImage1EnterAnimation = new TranslateAnimation(width + imageWidth, 0, 0, 0);
        mainImage1EnterAnimation.setDuration(ENTER_PHASE);
        mainImage1EnterAnimation.setInterpolator(new DecelerateInterpolator());
        mMainImage2.setVisibility(View.VISIBLE);
        TranslateAnimation mainImage2EnterAnimation = new TranslateAnimation(-(width + imageWidth), 0, 0, 0);
        mainImage2EnterAnimation.setDuration(ENTER_PHASE);
        mainImage2EnterAnimation.setInterpolator(new DecelerateInterpolator());

        mShadowImage1.setVisibility(View.VISIBLE);
        // Each shadow enters from the side opposite its main image, so picture and silhouette
        // cross; shadow 1 stops at -imageWidth/8 and shadow 2 at +imageWidth/8.
        TranslateAnimation shadowImage1EnterAnimation = new TranslateAnimation(-width, -(imageWidth / 8), 0, 0);
        shadowImage1EnterAnimation.setDuration(ENTER_PHASE);
        shadowImage1EnterAnimation.setInterpolator(new DecelerateInterpolator());
        mShadowImage2.setVisibility(View.VISIBLE);
        TranslateAnimation shadowImage2EnterAnimation = new TranslateAnimation(width, imageWidth / 8, 0, 0);
        shadowImage2EnterAnimation.setDuration(ENTER_PHASE);
        shadowImage2EnterAnimation.setInterpolator(new DecelerateInterpolator());
        // Only shadow 1's enter listener advances to the move phase; all four enter animations
        // last ENTER_PHASE, so its end marks the end of the phase.
        shadowImage1EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (!isDestroyed()) {
                    // If finished enter animation
                    final AlphaAnimation backgoundAnimation2 = new AlphaAnimation(0.5f, 0.8f);
                    backgoundAnimation2.setDuration(MOVE_PHASE);
                    backgoundAnimation2.setFillAfter(true);
                    mBackgroundView.startAnimation(backgoundAnimation2);

                    // Each move animation starts where the enter phase left that view (main images
                    // at 0, shadows at ±imageWidth/8), so nothing jumps; over 1200 ms each main
                    // image and its shadow swap offsets, e.g. main 1 goes from 0 to -50 while
                    // shadow 1 goes from -50 to 0.
                    TranslateAnimation mainImage1MoveAnimation = new TranslateAnimation(0, -(imageWidth / 8), 0, 0);
                    mainImage1MoveAnimation.setDuration(MOVE_PHASE);
                    mainImage1MoveAnimation.setInterpolator(new LinearInterpolator());
                    TranslateAnimation mainImage2MoveAnimation = new TranslateAnimation(0, (imageWidth / 8), 0, 0);
                    mainImage2MoveAnimation.setDuration(MOVE_PHASE);
                    mainImage2MoveAnimation.setInterpolator(new LinearInterpolator());
                    TranslateAnimation shadowImage1MoveAnimation = new TranslateAnimation(-(imageWidth / 8), 0, 0, 0);
                    shadowImage1MoveAnimation.setDuration(MOVE_PHASE);
                    shadowImage1MoveAnimation.setInterpolator(new LinearInterpolator());
                    TranslateAnimation shadowImage2MoveAnimation = new TranslateAnimation((imageWidth / 8), 0, 0, 0);
                    shadowImage2MoveAnimation.setDuration(MOVE_PHASE);
                    shadowImage2MoveAnimation.setInterpolator(new LinearInterpolator());

                    // Shadow 2's move listener drives the exit phase; all four move animations
                    // last MOVE_PHASE.
                    shadowImage2MoveAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (!isDestroyed()) {
                                // If finished move animation
                                AlphaAnimation cutinBackAnimation = new AlphaAnimation(1.0f, 0.0f);
                                cutinBackAnimation.setDuration(OUT_PHASE);
                                mLineBottomBackView.startAnimation(cutinBackAnimation);
                                mLineTopBackView.startAnimation(cutinBackAnimation);
                                mLineBottomFrontView.startAnimation(cutinBackAnimation);
                                mLineTopFrontView.startAnimation(cutinBackAnimation);

                                // Same squeeze as the first flip half, but with fillAfter so the
                                // text stays collapsed at zero width after it ends.
                                ScaleAnimation textExitAnimation = new ScaleAnimation(1, 0, 1, 1, textEnterPivot, 0);
                                textExitAnimation.setInterpolator(new AccelerateInterpolator());
                                textExitAnimation.setDuration(OUT_PHASE / 3 * 2);
                                textExitAnimation.setFillAfter(true);

                                mLogoText.startAnimation(textExitAnimation);

                                // The background fades from the 0.8 held by the move phase down to
                                // 0 over OUT_PHASE.
                                final AlphaAnimation backgoundAnimation3 = new AlphaAnimation(0.8f, 0.0f);
                                backgoundAnimation3.setDuration(OUT_PHASE);
                                mBackgroundView.startAnimation(backgoundAnimation3);

                                // Exits continue from the move-phase end offsets: main image 1
                                // from -imageWidth/8 to -width and shadow 1 from 0 to width +
                                // imageWidth, each accelerating, so each pair splits toward
                                // opposite sides; image 2 and shadow 2 mirror this.
                                TranslateAnimation mainImage1ExitAnimation = new TranslateAnimation(-(imageWidth / 8), -width, 0, 0);
                                mainImage1ExitAnimation.setDuration(OUT_PHASE);
                                mainImage1ExitAnimation.setInterpolator(new AccelerateInterpolator());
                                TranslateAnimation mainImage2ExitAnimation = new TranslateAnimation((imageWidth / 8), width, 0, 0);
                                mainImage2ExitAnimation.setDuration(OUT_PHASE);
                                mainImage2ExitAnimation.setInterpolator(new AccelerateInterpolator());
                                TranslateAnimation shadowImage1ExitAnimation = new TranslateAnimation(0, width + imageWidth, 0, 0);
                                shadowImage1ExitAnimation.setDuration(OUT_PHASE);
                                shadowImage1ExitAnimation.setInterpolator(new AccelerateInterpolator());
                                TranslateAnimation shadowImage2ExitAnimation = new TranslateAnimation(0, -(width + imageWidth), 0, 0);
                                shadowImage2ExitAnimation.setDuration(OUT_PHASE);
                                shadowImage2ExitAnimation.setInterpolator(new AccelerateInterpolator());
                                // Shadow 2's exit end closes the cut-in: all views are hidden
                                // again and finishCutin() is called, but only if the engine has
                                // not been destroyed in the meantime.
                                shadowImage2ExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        if (!isDestroyed()) {
                                            setAllVisibilty(View.INVISIBLE);
                                            finishCutin();
                                        }
                                    }
                                });

                                mShadowImage1.startAnimation(shadowImage1ExitAnimation);
                                mShadowImage2.startAnimation(shadowImage2ExitAnimation);
                                mMainImage1.startAnimation(mainImage1ExitAnimation);
                                mMainImage2.startAnimation(mainImage2ExitAnimation);
                            }
                        }
                    });

                    mShadowImage1.startAnimation(shadowImage1MoveAnimation);
                    mShadowImage2.startAnimation(shadowImage2MoveAnimation);
                    mMainImage1.startAnimation(mainImage1MoveAnimation);
                    mMainImage2.startAnimation(mainImage2MoveAnimation);
                }
            }
        });

        // All listeners are attached before this point; the enter phase begins here with the four
        // images together, alongside the lines, text and background started above.
        mShadowImage1.startAnimation(shadowImage1EnterAnimation);
        mShadowImage2.startAnimation(shadowImage2EnterAnimation);
        mMainImage1.startAnimation(mainImage1EnterAnimation);
        mMainImage2.startAnimation(mainImage2EnterAnimation);
    }

    @Override
    public void onDestroy() {
        // Removes the image from all four image views, including bitmaps supplied through Option;
        // the line, background and text views are left as they are.
        mMainImage1.setImageBitmap(null);
        mShadowImage1.setImageBitmap(null);
        mMainImage2.setImageBitmap(null);
        mShadowImage2.setImageBitmap(null);
    }

    /**
     * Settings holder read when the layout is created and, for color pair 1, again during the text
     * flip; colors are color ints, and each image uses its bitmap when set, otherwise its resource
     * id.
     */
    public static class Option {

        public String text;
        public int textSizePixel = -1;
        public Typeface textTypeFace;
        public int mainImageResource1;
        public int mainImageResource2;
        public Bitmap mainImageBitmap1;
        public Bitmap mainImageBitmap2;
        public int baseColor1;
        public int baseColor2;
        public int accentColor1;
        public int accentColor2;
        /**
         * Passed to GravityUtils.addFrameLayoutGravity together with the root frame.
         */
        public int gravity;
    }
}
