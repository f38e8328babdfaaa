/*
 * Plays a one-shot cut-in animation in three phases: colored lines and a main image slide in, the
 * main image drifts with a back image, logo text and color flashes, then the scene turns to the
 * base color and slides out. Option carries the colors, images, text and direction; onCreateLayout
 * inflates the views, hides them and applies that configuration to them and to the shared color
 * and direction fields. onStart then chains each phase from the previous animation's end listener,
 * so onCreateLayout must run first. onDestroy detaches the image bitmaps.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

/**
 * Each animation phase starts from the end callback of the previous one, and most of those
 * callbacks return early once isDestroyed() is true.
 */
public class Game04 extends CutinEngine {
    private TextView mLogoText;
    private View mLineTopFrontView;
    private View mLineTopBackView;
    private View mLineBottomBackView;
    private View mLineBottomFrontView;
    private View mFront;
    private View mBackground;
    private ImageView mMainImage;
    private ImageView mBackImage;
    /**
     * Holds option.baseColor; the final phase recolors the lines, the image tint and the front
     * overlay with it.
     */
    private int mShadowColor;
    /**
     * Holds option.accentColor; the line tint after the main image lands is derived from it.
     */
    private int mThemeColor;
    private View mFrame;
    /**
     * Used as a sign multiplier on every horizontal offset in onStart: 1 and -1 mirror the motion,
     * and 0 would remove all horizontal movement.
     */
    private int mDirection;
    private Option mOption;

    /**
     * Configuration read once in onCreateLayout. Color and image fields are applied as given,
     * while a bitmap, when set, replaces the matching resource id.
     */
    public static class Option {
        public int gravity;
        public int direction;
        public int baseColor;
        public int accentColor;
        public int mainImageResource;
        public int backImageResource;
        public Bitmap mainImageBitmap;
        public Bitmap backImageBitmap;
        public String text;
        /**
         * Only a value above zero is applied, so the default -1 keeps the text size set by the
         * layout.
         */
        public int textSizePixel = -1;
        public Typeface textTypeFace;

    }

    public Game04(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    /**
     * Covers every animated view except mFrame.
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
        mLogoText.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.game04, null);
        mFrame = root.findViewById(R.id.frame);
        mBackground = root.findViewById(R.id.background);
        mFront = root.findViewById(R.id.front);
        mLineTopBackView = root.findViewById(R.id.line_top_back);
        mLineTopFrontView = root.findViewById(R.id.line_top_front);
        mLineBottomBackView = root.findViewById(R.id.line_bottom_back);
        mLineBottomFrontView = root.findViewById(R.id.line_bottom_front);
        mBackImage = (ImageView) root.findViewById(R.id.image_back);
        mMainImage = (ImageView) root.findViewById(R.id.image);
        mLogoText = (TextView) root.findViewById(R.id.logo);

        // INVISIBLE rather than GONE keeps the views in layout, so onStart can read real widths
        // from mLineTopFrontView and mMainImage.
        setAllVisibility(View.INVISIBLE);

        Option option = mOption;
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
        mBackground.setBackgroundColor(option.accentColor);
        mLineBottomFrontView.setBackgroundColor(option.baseColor);
        mLineBottomBackView.setBackgroundColor(option.baseColor);
        mLineTopFrontView.setBackgroundColor(option.baseColor);
        mLineTopBackView.setBackgroundColor(option.baseColor);

        // A non-null bitmap wins. Otherwise the resource id is used, even if it was left at 0.
        if (option.mainImageBitmap != null) {
            mMainImage.setImageBitmap(option.mainImageBitmap);
        } else {
            mMainImage.setImageResource(option.mainImageResource);
        }

        // The main image starts as a silhouette in the base color. That filter is cleared when it
        // lands and set again in the final phase.
        mMainImage.setColorFilter(option.baseColor);
        // direction 1 places the main image on the left, anything else on the right
        GravityUtils.addFrameLayoutGravity(mMainImage, option.direction == 1 ? Gravity.LEFT : Gravity.RIGHT);
        if (option.backImageBitmap != null) {
            mBackImage.setImageBitmap(option.backImageBitmap);
        } else {
            mBackImage.setImageResource(option.backImageResource);
        }

        mLogoText.setText(option.text);
        mLogoText.setTextColor(option.accentColor);
        // Blur radius 3 with a 3 px offset down and right, drawn in the base color.
        mLogoText.setShadowLayer(3, 3, 3, option.baseColor);
        // The logo takes the bottom corner on the side opposite the main image.
        GravityUtils.addFrameLayoutGravity(mLogoText, option.direction == 1 ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.LEFT | Gravity.BOTTOM);

        if (option.textSizePixel > 0) {
            mLogoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.textSizePixel);
        }
        if (option.textTypeFace != null) {
            mLogoText.setTypeface(option.textTypeFace);
        }

        mFront.setBackgroundColor(option.accentColor);
        mShadowColor = option.baseColor;
        mThemeColor = option.accentColor;
        mDirection = option.direction;


        return root;
    }

    @Override
    public void onStart() {

        // Created on the calling thread's looper. It is used only for the 100 ms pause before the
        // exit.
        final Handler handler = new Handler();

        mLineTopFrontView.setVisibility(View.VISIBLE);
        mLineBottomFrontView.setVisibility(View.VISIBLE);

        // Gives 0 if the view has not been laid out yet, which would make both line slides start
        // in place.
        final float lineWidh = mLineTopFrontView.getWidth();

        // For example, with a line width of 400 and direction 1, both front lines slide from 400
        // px to their layout position in 200 ms.
        TranslateAnimation anim = new TranslateAnimation((lineWidh) * mDirection, 0, 0, 0);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The back lines appear only after the front lines finish.
                if (isDestroyed()) {
                    return;
                }

                mLineTopBackView.setVisibility(View.VISIBLE);
                mLineBottomBackView.setVisibility(View.VISIBLE);

                // They enter from the opposite side. With width 400 and direction 1 they move from
                // -400 to 0 over 600 ms.
                TranslateAnimation lineEnter1 = new TranslateAnimation((-lineWidh) * mDirection, 0, 0, 0);
                lineEnter1.setDuration(600);
                lineEnter1.setInterpolator(new LinearInterpolator());

                // One Animation object drives both back lines, so they move in step. The same
                // holds for the front lines.
                mLineTopBackView.startAnimation(lineEnter1);
                mLineBottomBackView.startAnimation(lineEnter1);

            }
        });

        mLineTopFrontView.startAnimation(anim);
        mLineBottomFrontView.startAnimation(anim);

        mMainImage.setVisibility(View.VISIBLE);

        // Read once and captured by every later callback, so all main-image offsets scale with
        // this width.
        final float mainWidth = mMainImage.getWidth();
        // With a line width of 400, a main width of 320 and direction 1, the image accelerates
        // from 400 to 40 (320 / 8) over 900 ms.
        TranslateAnimation mainEnter = new TranslateAnimation(lineWidh * mDirection, (mainWidth / 8) * mDirection, 0, 0);
        mainEnter.setDuration(900);
        mainEnter.setInterpolator(new AccelerateInterpolator());
        // The fill keeps the image at the 40 px end offset until mainMove replaces this animation.
        mainEnter.setFillAfter(true);
        mainEnter.setFillEnabled(true);

        mainEnter.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                if (isDestroyed()) {
                    return;
                }

                // The front overlay in the accent color is shown fully opaque and faded to 0 over
                // 400 ms. Fill-after keeps it transparent afterwards.
                mFront.setVisibility(View.VISIBLE);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(400);
                alphaAnimation.setFillEnabled(true);
                alphaAnimation.setFillAfter(true);

                mFront.startAnimation(alphaAnimation);

                // The AND keeps the RGB bits and masks the alpha with 0x88, so an opaque accent
                // 0xFFRRGGBB becomes 0x88RRGGBB, about half transparent.
                mLineTopFrontView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineTopBackView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineBottomFrontView.setBackgroundColor(mThemeColor & 0x88ffffff);
                mLineBottomBackView.setBackgroundColor(mThemeColor & 0x88ffffff);

                // Clearing the base-color filter reveals the image's own colors at the moment of
                // the flash.
                mMainImage.setColorFilter(null);

                // Continues from where mainEnter stopped. In the example the image drifts from 40
                // back to 0 over 1200 ms.
                TranslateAnimation mainMove = new TranslateAnimation((mainWidth / 8) * mDirection, 0, 0, 0);
                mainMove.setInterpolator(new LinearInterpolator());
                mainMove.setDuration(1200);

                mMainImage.startAnimation(mainMove);

                // back image
                mBackImage.setVisibility(View.VISIBLE);
                // The back image drifts the other way, from 0 to mainWidth / 8, over the same 1200
                // ms, so the two images separate.
                TranslateAnimation backTrans = new TranslateAnimation(0, (mainWidth / 8) * mDirection, 0, 0);
                backTrans.setInterpolator(new LinearInterpolator());
                // The back image brightens slightly from 0.8 to full opacity as it moves.
                AlphaAnimation backAlpha = new AlphaAnimation(0.8f, 1f);
                // With false, each child keeps its own interpolator, so backTrans stays linear. The
                // set's setDuration gives both children 1200 ms.
                AnimationSet backMove = new AnimationSet(false);
                backMove.addAnimation(backTrans);
                backMove.addAnimation(backAlpha);
                backMove.setDuration(1200);
                mBackImage.startAnimation(backMove);

                // logo and background
                mLogoText.setVisibility(View.VISIBLE);
                // This 1200 ms animation on mBackground matches mainMove. Its end callback starts
                // the shadow phase, so its duration sets when that phase begins.
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.3f, 0.6f);
                alphaAnimation1.setDuration(1200);
                alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (isDestroyed()) {
                            return;
                        }

                        // The front overlay is reused in the base color as a second flash fading
                        // from 1 to 0 in 300 ms. Its end hides the overlay so it no longer covers
                        // the scene.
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

                        // Only the lines and the main image remain for the exit, all recolored
                        // below in the base color.
                        mBackground.setVisibility(View.INVISIBLE);
                        mBackImage.setVisibility(View.INVISIBLE);
                        mLogoText.setVisibility(View.INVISIBLE);

                        // These solid base colors replace the half-transparent accent tint set
                        // when the main image landed.
                        mLineTopBackView.setBackgroundColor(mShadowColor);
                        mLineTopFrontView.setBackgroundColor(mShadowColor);
                        mLineBottomBackView.setBackgroundColor(mShadowColor);
                        mLineBottomFrontView.setBackgroundColor(mShadowColor);
                        mMainImage.setColorFilter(mShadowColor);

                        // The 100 ms pause holds the shadow frame before the exit starts. The
                        // callback checks isDestroyed() again because the engine may be destroyed
                        // during the delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (isDestroyed()) {
                                    return;
                                }

                                AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);
                                alphaAnimation2.setDuration(300);
                                mLineTopFrontView.startAnimation(alphaAnimation2);
                                mLineTopBackView.startAnimation(alphaAnimation2);
                                mLineBottomFrontView.startAnimation(alphaAnimation2);
                                mLineBottomBackView.startAnimation(alphaAnimation2);

                                // The image exits opposite its entry: with direction 1 and width
                                // 320 it accelerates from 0 to -320 in 300 ms, in time with the
                                // 300 ms line fade.
                                TranslateAnimation out = new TranslateAnimation(0, -mainWidth * mDirection, 0, 0);
                                out.setInterpolator(new AccelerateInterpolator());
                                out.setDuration(300);

                                out.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        if (isDestroyed()) {
                                            return;
                                        }

                                        mLineTopFrontView.setVisibility(View.INVISIBLE);
                                        mLineTopBackView.setVisibility(View.INVISIBLE);
                                        mLineBottomFrontView.setVisibility(View.INVISIBLE);
                                        mLineBottomBackView.setVisibility(View.INVISIBLE);
                                        mMainImage.setVisibility(View.INVISIBLE);

                                        // Runs only after every view is hidden again, and only
                                        // when this final slide completes without destruction.
                                        finishCutin();
                                    }
                                });
                                mMainImage.startAnimation(out);
                            }
                        }, 100);
                    }
                });


                mBackground.startAnimation(alphaAnimation1);


            }


        });
        // Started last, but it runs at the same time as the 200 ms line slide. Its 900 ms end
        // callback begins the flash phase.
        mMainImage.startAnimation(mainEnter);
    }

    @Override
    public void onDestroy() {
        // Detaches both images, including any Option bitmaps, from the views. Both calls use
        // setImageBitmap, so the recycling and lifetime of those bitmaps stay with whoever created
        // them.
        mMainImage.setImageBitmap(null);
        mBackImage.setImageBitmap(null);
    }
}
