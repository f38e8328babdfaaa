/*
 * Plays a one-shot animated overlay that is built in onCreateLayout from an Option and then run by
 * onStart as a chain of timed animations. onCreateLayout inflates the layout, caches every view,
 * hides them all and applies colours and gravity, so it must run before onStart. onStart starts
 * two independent chains, one for the lines and one for the main image. The main image chain
 * drives the rest: a flash, a drift of the main, back and logo images, a shadow-coloured exit and
 * finally finishCutin. Each animation-end callback first checks isDestroyed so a destroyed engine
 * stops advancing the sequence.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Game04_TI extends CutinEngine {

    /**
     * Configuration passed in at construction; only read in onCreateLayout, which copies the
     * colours and direction into the fields below for use during onStart.
     */
    private final Option mOption;
    private View mFrame;
    private View mBackground;
    private View mFront;

    private View mLineTopBackView;
    private View mLineTopFrontView;
    private View mLineBottomBackView;
    private View mLineBottomFrontView;

    private ImageView mBackImage;
    private ImageView mMainImage;
    private ImageView mLogoImage;

    /**
     * Copies of option.baseColor, option.accentColor and option.direction, read by the animation
     * callbacks in onStart.
     */
    private int mShadowColor;
    private int mThemeColor;
    /**
     * Sign multiplier for every horizontal offset: 1 makes the front lines and main image enter
     * from the right (positive start offset sliding toward 0), and -1 mirrors that from the left.
     */
    private int mDirection;

    /**
     * Plain holder filled in by the caller; colours are ARGB ints and the three image fields are
     * drawable resource ids passed to setImageResource.
     */
    public static class Option {
        public int gravity;
        public int accentColor;
        public int baseColor;
        public int direction;
        public int mainImageResource;
        public int backImageResource;
        public int logoImageResource;
    }


    public Game04_TI(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    /**
     * Applies one visibility to every animated view except mFrame, which stays visible as the
     * container.
     */
    private void setAllVisibility(int visibility) {
        mBackground.setVisibility(visibility);
        mFront.setVisibility(visibility);

        mLineTopBackView.setVisibility(visibility);
        mLineTopFrontView.setVisibility(visibility);
        mLineBottomBackView.setVisibility(visibility);
        mLineBottomFrontView.setVisibility(visibility);

        mBackImage.setVisibility(visibility);
        mMainImage.setVisibility(visibility);
        mLogoImage.setVisibility(visibility);
    }

    /**
     * Inflates without a parent and returns the root; the engine shows it, and onStart later
     * reveals each piece individually.
     */
    @Override
    public View onCreateLayout(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View parent = inflater.inflate(R.layout.game04_ti, null);

        mFrame = parent.findViewById(R.id.frame);

        mBackground = parent.findViewById(R.id.background);
        mFront = parent.findViewById(R.id.front);

        mLineTopBackView = parent.findViewById(R.id.line_top_back);
        mLineTopFrontView = parent.findViewById(R.id.line_top_front);
        mLineBottomBackView = parent.findViewById(R.id.line_bottom_back);
        mLineBottomFrontView = parent.findViewById(R.id.line_bottom_front);

        mBackImage = (ImageView) parent.findViewById(R.id.image_back);
        mMainImage = (ImageView) parent.findViewById(R.id.image);
        mLogoImage = (ImageView) parent.findViewById(R.id.logo);

        // Everything starts hidden so nothing flashes on screen before onStart reveals pieces in
        // sequence.
        setAllVisibility(View.INVISIBLE);

        final Option option = mOption;
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        mBackground.setBackgroundColor(option.accentColor);

        // All four lines start in the base colour; they are recoloured twice during onStart, first
        // to a translucent accent and then back to the base (shadow) colour.
        mLineBottomFrontView.setBackgroundColor(option.baseColor);
        mLineBottomBackView.setBackgroundColor(option.baseColor);
        mLineTopFrontView.setBackgroundColor(option.baseColor);
        mLineTopBackView.setBackgroundColor(option.baseColor);


        mMainImage.setImageResource(option.mainImageResource);
        // Tinting the main image with the base colour turns it into a solid silhouette until the
        // flash removes the filter.
        mMainImage.setColorFilter(option.baseColor);
        // Main image and logo sit on opposite sides: direction 1 pins the main image left and the
        // logo bottom-right, any other value pins the main image right and the logo bottom-left.
        GravityUtils.addFrameLayoutGravity(mMainImage,
                option.direction == 1 ? Gravity.LEFT : Gravity.RIGHT);

        mBackImage.setImageResource(option.backImageResource);
        mLogoImage.setImageResource(option.logoImageResource);
        GravityUtils.addFrameLayoutGravity(mLogoImage,
                option.direction == 1 ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.LEFT | Gravity.BOTTOM);

        mFront.setBackgroundColor(option.accentColor);

        mShadowColor = option.baseColor;
        mThemeColor = option.accentColor;
        mDirection = option.direction;

        return parent;
    }

    /**
     * Widths are read here with getWidth, so the views must already be laid out; a zero width
     * would collapse every slide offset to 0.
     */
    @Override
    public void onStart() {
        // Shared by the nested callbacks to schedule the exit 100 ms after the background pulse
        // ends.
        final Handler handler = new Handler();

        mLineTopFrontView.setVisibility(View.VISIBLE);
        mLineBottomFrontView.setVisibility(View.VISIBLE);

        // Line width sets the travel distance for both the lines and the main image entry, e.g.
        // 1080 px with direction 1 slides the front lines from +1080 to 0.
        final float lineWidh = mLineTopFrontView.getWidth();

        final TranslateAnimation lineEnter1 =
                new TranslateAnimation(mDirection * lineWidh, 0, 0, 0);

        lineEnter1.setDuration(200);
        lineEnter1.setInterpolator(new LinearInterpolator());

        // After the 200 ms front-line slide, the back lines appear and slide in from the opposite
        // side over 600 ms (from -1080 in the example), giving a crossing effect.
        lineEnter1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDestroyed()) return;

                mLineTopBackView.setVisibility(View.VISIBLE);
                mLineBottomBackView.setVisibility(View.VISIBLE);

                TranslateAnimation lineEnter1 =
                        new TranslateAnimation(-lineWidh * mDirection, 0, 0, 0);
                lineEnter1.setDuration(600);
                lineEnter1.setInterpolator(new LinearInterpolator());

                // One animation instance is shared by both back lines so they move in lockstep.
                mLineTopBackView.startAnimation(lineEnter1);
                mLineBottomBackView.startAnimation(lineEnter1);
            }
        });

        mLineTopFrontView.startAnimation(lineEnter1);
        mLineBottomFrontView.startAnimation(lineEnter1);

        mMainImage.setVisibility(View.VISIBLE);

        final float mainWidth = mMainImage.getWidth();
        // Main image slides from the line width to one eighth of its own width, e.g. width 800
        // with direction 1 goes from +1080 to +100, and fill-after holds it at +100.
        final TranslateAnimation mainEnter =
                new TranslateAnimation(lineWidh * mDirection, mainWidth / 8 * mDirection, 0, 0);
        mainEnter.setDuration(900);
        mainEnter.setInterpolator(new AccelerateInterpolator());
        // Holding the end position matters because the next main-image animation starts exactly at
        // mainWidth / 8, so there is no visible jump.
        mainEnter.setFillAfter(true);
        mainEnter.setFillEnabled(true);

        // When the main image lands, this stage reveals and flashes the front layer, removes the
        // silhouette tint and starts the 1200 ms drift of main, back image and background.
        mainEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDestroyed()) return;

                mFront.setVisibility(View.VISIBLE);
                AlphaAnimation flash = new AlphaAnimation(1f, 0f);
                flash.setDuration(400);
                flash.setFillEnabled(true);
                flash.setFillAfter(true);
                mFront.startAnimation(flash);

                // Masking keeps the RGB of the accent colour and limits the alpha bits to those of
                // 0x88, so an opaque accent becomes about half transparent.
                mLineTopFrontView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineTopBackView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineBottomFrontView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineBottomBackView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mMainImage.setColorFilter(null);

                // Main image eases back from +mainWidth/8 to 0 while the back image moves the
                // other way, from 0 to +mainWidth/8, creating a parallax drift over the same 1200
                // ms.
                final TranslateAnimation trans1 = new TranslateAnimation(
                        mainWidth / 8 * mDirection, 0, 0, 0);
                trans1.setInterpolator(new LinearInterpolator());
                trans1.setDuration(1200);
                mMainImage.startAnimation(trans1);

                mBackImage.setVisibility(View.VISIBLE);
                TranslateAnimation trans2 =
                        new TranslateAnimation(0, mainWidth / 8 * mDirection, 0, 0);
                trans2.setInterpolator(new LinearInterpolator());

                // AnimationSet(false) lets each child keep its own interpolator, and the set's
                // duration of 1200 ms applies to both the move and the 0.6 to 0.8 fade.
                AlphaAnimation backAlphta = new AlphaAnimation(0.6f, 0.8f);
                AnimationSet backMove = new AnimationSet(false);
                backMove.addAnimation(trans2);
                backMove.addAnimation(backAlphta);
                backMove.setDuration(1200);
                mBackImage.startAnimation(backMove);

                mLogoImage.setVisibility(View.VISIBLE);
                // This background pulse is the timer for the exit phase: its end callback, after
                // 1200 ms, starts the shadow flash and the outro.
                AlphaAnimation backAlpa = new AlphaAnimation(0.3f, 0.6f);
                backAlpa.setDuration(1200);
                backAlpa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isDestroyed()) return;

                        // The front layer is reused for a second flash, now in the shadow colour,
                        // and hides itself when the 300 ms fade finishes.
                        mFront.setBackgroundColor(mShadowColor);
                        AlphaAnimation flash = new AlphaAnimation(1f, 0f);
                        flash.setDuration(300);
                        flash.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mFront.setVisibility(View.INVISIBLE);
                            }
                        });
                        mFront.startAnimation(flash);


                        // Background and images vanish at once under the flash; only the lines
                        // and, later, the main image remain for the outro.
                        mBackground.setVisibility(View.INVISIBLE);
                        mBackImage.setVisibility(View.INVISIBLE);
                        mMainImage.setVisibility(View.INVISIBLE);
                        mLogoImage.setVisibility(View.INVISIBLE);

                        // Lines revert from the translucent accent to the solid base colour before
                        // fading out.
                        mLineTopFrontView.setBackgroundColor(mShadowColor);
                        mLineTopBackView.setBackgroundColor(mShadowColor);
                        mLineBottomFrontView.setBackgroundColor(mShadowColor);
                        mLineBottomBackView.setBackgroundColor(mShadowColor);

                        // After 100 ms the lines fade over 300 ms while the main image, tinted
                        // back to a silhouette, accelerates off by its full width opposite to the
                        // entry side.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                AlphaAnimation outAlpha = new AlphaAnimation(1f, 0f);
                                outAlpha.setDuration(300);
                                mLineTopFrontView.startAnimation(outAlpha);
                                mLineTopBackView.startAnimation(outAlpha);
                                mLineBottomFrontView.startAnimation(outAlpha);
                                mLineBottomBackView.startAnimation(outAlpha);

                                mMainImage.setColorFilter(mShadowColor);
                                TranslateAnimation mainOut = new TranslateAnimation(
                                        0, -mainWidth * mDirection, 0, 0);
                                mainOut.setInterpolator(new AccelerateInterpolator());
                                mainOut.setDuration(300);
                                mainOut.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    // The main image's exit drives the finish: once it ends, the
                                    // lines and main image are hidden and finishCutin is called,
                                    // so no other callback ends the engine.
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (isDestroyed()) return;
                                        mLineTopFrontView.setVisibility(View.INVISIBLE);
                                        mLineTopBackView.setVisibility(View.INVISIBLE);
                                        mLineBottomFrontView.setVisibility(View.INVISIBLE);
                                        mLineBottomBackView.setVisibility(View.INVISIBLE);

                                        mMainImage.setVisibility(View.INVISIBLE);

                                        finishCutin();
                                    }
                                });
                                mMainImage.startAnimation(mainOut);
                            }
                        }, 100);

                    }
                });
                mBackground.startAnimation(backAlpa);
            }
        });

        // Started last so that the two chains run concurrently with the line chain already started
        // above.
        mMainImage.startAnimation(mainEnter);
    }
}
