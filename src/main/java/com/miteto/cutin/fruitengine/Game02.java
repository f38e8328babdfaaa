/*
 * Shows a cut-in in which a backdrop fades in, an image with a tinted shadow copy slides in, and a
 * title with an optional subtitle slides in while TextSlottle frames reveal the text. Everything
 * then fades out and finishCutin is called. onCreateLayout inflates the views, hides them and
 * applies the Option. onStart posts three delayed steps on one Handler: image at 300 ms, text at
 * 300 ms, finish at 1700 ms. The text step starts a worker thread that computes text frames and
 * posts each back through that Handler. Every posted step checks isDestroyed first.
 */
package com.miteto.cutin.fruitengine;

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
import android.view.animation.Animation.AnimationListener;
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

public class Game02 extends CutinEngine {

    /**
     * Image slide and fade length in ms; half of it is the backdrop fade, and the finish delay is
     * built from it.
     */
    private static final long ENTER_IMAGE = 400;
    /**
     * Length in ms of both the text slide and the text reveal loop.
     */
    private static final long ENTER_TEXT = 600;

    private Option mOption;

    /**
     * Copied from the option: positive puts the image left with right-aligned text, anything else
     * mirrors it; it also picks the text slide side and the TextSlottle flag.
     */
    private int mDirection;

    private View mBackground;

    private ImageView mImage;
    private ImageView mImageShadow;

    private TextView mTitleView;
    /**
     * Target string that the reveal frames lead up to and that the final post sets exactly.
     */
    private String mTitleText;
    private TextView mSubTitleView;
    /**
     * Null means no subtitle, and every subtitle step in onStart is skipped then.
     */
    private String mSubTitleText;

    private View mFrame;

    public Game02(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    private void setAllVisibility(int visible) {
        mBackground.setVisibility(visible);
        mImage.setVisibility(visible);
        mImageShadow.setVisibility(visible);
        mTitleView.setVisibility(visible);
        mSubTitleView.setVisibility(visible);
    }

    @Override
    public View onCreateLayout(Context cutinService) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.game02, null);
        mFrame = root.findViewById(R.id.frame);
        mBackground = root.findViewById(R.id.background);
        mImage = (ImageView) root.findViewById(R.id.image);
        mImageShadow = (ImageView) root.findViewById(R.id.image_shadow);
        mTitleView = (TextView) root.findViewById(R.id.title);
        mSubTitleView = (TextView) root.findViewById(R.id.sub_title);
        // Everything starts hidden; a missing subtitle is switched to GONE further down, after
        // this call.
        setAllVisibility(View.INVISIBLE);

        Option option = mOption;

        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        mTitleView.setTextColor(option.accentColor);
        // Text shadow with 3 px radius, offset 3 px right and down, in the base color.
        mTitleView.setShadowLayer(3, 3, 3, option.baseColor);
        // The default -1 keeps the layout's size; 0 or more overrides it in dp.
        if (option.mainTextSizeDp > -1) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, option.mainTextSizeDp);
        }
        if (option.textTypeFace != null) {
            mTitleView.setTypeface(option.textTypeFace);
        }
        mTitleText = option.mainText;
        // Without a subtitle, mSubTitleText stays null and GONE removes the view from layout.
        if (option.subText != null) {
            mSubTitleView.setTextColor(option.accentColor);
            if (option.subTextSizeDp > -1) {
                mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, option.subTextSizeDp);
            }
            if (option.textTypeFace != null) {
                mSubTitleView.setTypeface(option.textTypeFace);
            }
            mSubTitleText = option.subText;
        } else {
            mSubTitleView.setVisibility(View.GONE);
        }

        mBackground.setBackgroundColor(option.baseColor);
        // A non-null bitmap wins over the resource id, and both views get the same source.
        if (option.imageBitmap != null) {
            mImage.setImageBitmap(option.imageBitmap);
            mImageShadow.setImageBitmap(option.imageBitmap);
        } else {
            mImage.setImageResource(option.imageResource);
            mImageShadow.setImageResource(option.imageResource);
        }

        // The shadow copy is tinted with SRC_ATOP as a silhouette; the -1 default selects the
        // accent color.
        mImageShadow.setColorFilter(option.optionalShadowColor != -1 ? option.optionalShadowColor : option.accentColor);

        mDirection = option.direction;
        // Zero counts as the mirrored case, same as negative.
        if (mDirection > 0) {
            GravityUtils.addFrameLayoutGravity(mImage, Gravity.BOTTOM | Gravity.LEFT);
            GravityUtils.addFrameLayoutGravity(mImageShadow, Gravity.BOTTOM | Gravity.LEFT);
            mTitleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSubTitleView.setGravity(Gravity.RIGHT);
        } else {
            GravityUtils.addFrameLayoutGravity(mImage, Gravity.BOTTOM | Gravity.RIGHT);
            GravityUtils.addFrameLayoutGravity(mImageShadow, Gravity.BOTTOM | Gravity.RIGHT);
            mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mSubTitleView.setGravity(Gravity.LEFT);
        }

        return root;

    }

    @Override
    public void onStart() {
        // Backdrop fades in over ENTER_IMAGE / 2 = 200 ms.
        mBackground.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ENTER_IMAGE / 2);
        mBackground.startAnimation(alphaAnimation);
        // A Handler built without a Looper argument binds to the calling thread's Looper; it
        // schedules the three steps and carries text frames from the worker back to that thread,
        // where the views may be touched.
        final Handler handler = new Handler();

        // Image
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( isDestroyed() ){ return ; }

                mImageShadow.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.VISIBLE);

                AnimationSet imageAnimationSet = new AnimationSet(false);

                // Integer offset of one image width, e.g. width 300, direction 1: image slides 300
                // to 0 and shadow 150 to 0, so the shadow moves half as far.
                int transitionWidth = mDirection > 0 ? mImage.getWidth() : -mImage.getWidth();
                TranslateAnimation translateAnimation = new TranslateAnimation(transitionWidth, 0, 0, 0);
                translateAnimation.setDuration(ENTER_IMAGE);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                // The same fade instance goes into both sets, so image and shadow fade in together
                // over 400 ms.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(ENTER_IMAGE);
                imageAnimationSet.addAnimation(translateAnimation);
                imageAnimationSet.addAnimation(alphaAnimation);
                mImage.startAnimation(imageAnimationSet);

                AnimationSet imageShadowAnimationSet = new AnimationSet(false);
                translateAnimation = new TranslateAnimation(transitionWidth / 2, 0, 0, 0);
                translateAnimation.setDuration(ENTER_IMAGE);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                imageShadowAnimationSet.addAnimation(translateAnimation);
                imageShadowAnimationSet.addAnimation(alphaAnimation);
                mImageShadow.startAnimation(imageShadowAnimationSet);
            }
        }, 300L);

        // Text
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( isDestroyed() ){ return ; }

                mTitleView.setVisibility(View.VISIBLE);

                // targetRight holds for negative direction; the text then starts 16 dp to the
                // right (e.g. 32 px at density 2), otherwise 16 dp to the left, and the subtitle
                // shares the same animation.
                final boolean targetRight = mDirection < 0;
                Resources res = getContext().getResources();
                final int offsetStart =
                        targetRight ? Conversion.dpToPx(res, 16) : -Conversion.dpToPx(res, 16);
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(offsetStart, 0, 0, 0);
                translateAnimation.setDuration(ENTER_TEXT);
                mTitleView.startAnimation(translateAnimation);
                if (mSubTitleText != null) {
                    mSubTitleView.setVisibility(View.VISIBLE);
                    mSubTitleView.startAnimation(translateAnimation);
                }

                // Frame strings are computed off the UI thread; views are only touched inside the
                // posted runnables.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Each slottle gets the duration, the target text and the inverted
                        // targetRight flag; getPrintText(elapsed) yields one frame per pass.
                        TextSlottle titleSlottle = new TextSlottle(ENTER_TEXT, mTitleText, !targetRight);
                        TextSlottle subTitleSlottle = null;
                        if (mSubTitleText != null) {
                            subTitleSlottle = new TextSlottle(ENTER_TEXT, mSubTitleText, !targetRight);
                        }
                        long start = System.currentTimeMillis();
                        // the first frame is printed at 1ms elapsed
                        long elapsed = 1L;
                        // Runs while wall-clock elapsed is under 600 ms, sleeping about 20 ms per
                        // pass, so roughly 30 frames; slow passes mean fewer frames, not a longer
                        // reveal.
                        while (elapsed < ENTER_TEXT) {
                            // A destroyed engine ends the loop and skips the final exact-text
                            // post.
                            if( isDestroyed() ){ return ; }

                            if (mSubTitleText != null) {
                                final String titleText = titleSlottle.getPrintText(elapsed);
                                final String subTitleText = subTitleSlottle.getPrintText(elapsed);
                                // Frames are captured as final locals so the UI thread shows
                                // exactly what this pass computed.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if( isDestroyed() ){ return ; }
                                        mTitleView.setText(titleText);
                                        mSubTitleView.setText(subTitleText);
                                    }
                                });
                            } else {
                                final String titleText = titleSlottle.getPrintText(elapsed);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if( isDestroyed() ){ return ; }
                                        mTitleView.setText(titleText);
                                    }
                                });
                            }

                            // An interrupt is ignored; since elapsed comes from the clock, the
                            // loop still ends on time.
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                            }
                            elapsed = System.currentTimeMillis() - start;
                        }
                        // The last loop frame is computed before 600 ms, so the full strings are
                        // set once at the end.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if( isDestroyed() ){ return ; }
                                mTitleView.setText(mTitleText);
                                if (mSubTitleText != null) {
                                    mSubTitleView.setText(mSubTitleText);
                                }
                            }
                        });
                    }
                }).start();
            }
        }, 300L);

        // Finish
        handler.postDelayed(new Runnable() {
            // Runs at 400 * 3 / 2 + 600 + 500 = 1700 ms, about 1100 ms after the text step begins.
            @Override
            public void run() {
                if( isDestroyed() ){ return ; }

                // One fade instance is shared by backdrop, texts, image and shadow; fillAfter
                // keeps them transparent until setAllVisibility hides them.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(300L);
                alphaAnimation.setFillEnabled(true);
                alphaAnimation.setFillAfter(true);
                mBackground.startAnimation(alphaAnimation);
                if (mSubTitleText != null) {
                    mSubTitleView.startAnimation(alphaAnimation);
                }
                mTitleView.startAnimation(alphaAnimation);

                AnimationSet imageAnimationSet = new AnimationSet(false);
                imageAnimationSet.setFillEnabled(true);
                imageAnimationSet.setFillAfter(true);
                // Exit reverses the entry side, e.g. width 300, direction 1: transitionX = -300,
                // the image moves 0 to -75 and the shadow 0 to +37 (integer division: 300 / 4 =
                // 75, then / 2 = 37).
                int transitionX = mDirection > 0 ? -mImage.getWidth() : mImage.getWidth();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, transitionX / 4, 0, 0);
                translateAnimation.setDuration(300L);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                imageAnimationSet.addAnimation(translateAnimation);
                imageAnimationSet.addAnimation(alphaAnimation);
                mImage.startAnimation(imageAnimationSet);

                AnimationSet imageShadowAnimationSet = new AnimationSet(false);
                imageShadowAnimationSet.setFillEnabled(true);
                imageShadowAnimationSet.setFillAfter(true);
                translateAnimation = new TranslateAnimation(0, -transitionX / 4 / 2, 0, 0);
                // 400 - 100 = 300 ms, matching the fade, so the shadow set ends with the rest.
                translateAnimation.setDuration(ENTER_IMAGE - 100);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                imageShadowAnimationSet.addAnimation(translateAnimation);
                imageShadowAnimationSet.addAnimation(alphaAnimation);

                // The shadow set's end alone triggers hiding and finishCutin.
                imageShadowAnimationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if( isDestroyed() ){ return ; }
                        setAllVisibility(View.INVISIBLE);
                        finishCutin();
                    }
                });
                mImageShadow.startAnimation(imageShadowAnimationSet);
            }
        }, ENTER_IMAGE * 3 / 2 + ENTER_TEXT + 500L);

    }

    /**
     * Plain settings read once in onCreateLayout.
     */
    public static class Option {
        public int direction;
        public int baseColor;
        public int accentColor;

        public String mainText;
        public String subText;

        public int gravity = Gravity.BOTTOM;

        /**
         * -1 means use accentColor for the shadow tint.
         */
        public int optionalShadowColor = -1;
        public int imageResource;
        public Bitmap imageBitmap;

        /**
         * -1 keeps the layout's text size.
         */
        public int mainTextSizeDp = -1;
        public int subTextSizeDp = -1;

        /**
         * Null keeps the layout's typeface for both texts.
         */
        public Typeface textTypeFace;
    }

}
