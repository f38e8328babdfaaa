/*
 * Plays a one-shot cut-in animation. Two pairs of colored lines cross the screen, a logo slides
 * in, and a backdrop darkens. A main image and a tinted copy of it (the shadow) slide in, drift,
 * then leave, and finishCutin is called. onCreateLayout inflates and hides the views, and prepare
 * applies the Option's colors, images and gravities. onStart reads the laid-out widths and runs
 * three phases: enter, move and exit. Each phase is started from the end listener of the main
 * image's previous animation. mDirection's sign mirrors every horizontal offset and gravity side.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Game01_TI extends CutinEngine {

    /**
     * Durations in milliseconds of the enter slide, the slow drift while the backdrop darkens, and
     * the exit, so one run lasts about 400 + 1200 + 300 = 1900 ms after onStart.
     */
    private static final int ENTER_PHASE = 400;
    private static final int MOVE_PHASE = 1200;
    private static final int OUT_PHASE = 300;

    /**
     * Set by the constructor and read by prepare; only its direction is copied into a field of its
     * own.
     */
    private Option mOption;

    /**
     * Copied from the option in prepare; every horizontal offset in onStart is multiplied by it,
     * so its sign picks the side and a magnitude other than 1 scales the distances too.
     */
    private int mDirection;

    private View mLineTopBackView;
    private View mLineTopFrontView;
    private View mLineBottomBackView;
    private View mLineBottomFrontView;
    private ImageView mLogo;
    private View mBackgroundView;
    private ImageView mShadowImage;
    private ImageView mMainImage;
    private FrameLayout mFrame;


    public Game01_TI(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    /**
     * mFrame itself is left alone; this hides every animated piece before the first frame and
     * again once the exit phase ends.
     */
    private void setAllVisibilty(int visibility) {
        mLineTopBackView.setVisibility(visibility);
        mLineTopFrontView.setVisibility(visibility);
        mLineBottomBackView.setVisibility(visibility);
        mLineBottomFrontView.setVisibility(visibility);
        mBackgroundView.setVisibility(visibility);
        mShadowImage.setVisibility(visibility);
        mMainImage.setVisibility(visibility);
        mLogo.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context cutinService) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.game01_ti, null);
        mFrame = (FrameLayout) root.findViewById(R.id.frame);
        mLineTopBackView = root.findViewById(R.id.line_top_back);
        mLineTopFrontView = root.findViewById(R.id.line_top_front);
        mLineBottomBackView = root.findViewById(R.id.line_bottom_back);
        mLineBottomFrontView = root.findViewById(R.id.line_bottom_front);
        mBackgroundView = root.findViewById(R.id.background);
        mShadowImage = (ImageView) root.findViewById(R.id.image_shadow);
        mMainImage = (ImageView) root.findViewById(R.id.image);
        mLogo = (ImageView) root.findViewById(R.id.logo);
        setAllVisibilty(View.INVISIBLE);
        prepare();
        return root;
    }

    /**
     * Only sets colors, image sources and gravities on the views cached by onCreateLayout; no
     * animation starts here.
     */
    protected void prepare() {
        Option option = mOption;

        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        mLineTopFrontView.setBackgroundColor(option.accentColor);
        mLineBottomFrontView.setBackgroundColor(option.accentColor);
        mLineTopBackView.setBackgroundColor(option.baseColor);
        mLineBottomBackView.setBackgroundColor(option.baseColor);
        mBackgroundView.setBackgroundColor(option.baseColor);

        mDirection = option.direction;

        // A non-null bitmap wins over the resource id, and the shadow and the main image always
        // receive the same source.
        if (option.mainImageBitmap != null) {
            mShadowImage.setImageBitmap(option.mainImageBitmap);
        } else {
            mShadowImage.setImageResource(option.mainImageResource);
        }
        // setColorFilter(int) tints with SRC_ATOP, so the shadow shows as a silhouette of the main
        // image in the base color.
        mShadowImage.setColorFilter(option.baseColor);
        // Positive direction anchors both images at the left; zero or negative anchors them at the
        // right.
        GravityUtils.addFrameLayoutGravity(mShadowImage, mDirection > 0 ? Gravity.LEFT : Gravity.RIGHT);

        if (option.mainImageBitmap != null) {
            mMainImage.setImageBitmap(option.mainImageBitmap);
        } else {
            mMainImage.setImageResource(option.mainImageResource);
        }
        GravityUtils.addFrameLayoutGravity(mMainImage, mDirection > 0 ? Gravity.LEFT : Gravity.RIGHT);

        if (option.logoBitmap != null) {
            mLogo.setImageBitmap(option.logoBitmap);
        } else {
            mLogo.setImageResource(option.logoResource);
        }
        // The logo sits on the side opposite the images, with its vertical placement taken from
        // logoVerticalGravity.
        GravityUtils.addFrameLayoutGravity(mLogo, mDirection > 0 ? Gravity.RIGHT | option.logoVerticalGravity : Gravity.LEFT | option.logoVerticalGravity);
    }

    /**
     * Widths are read here, so the views must already be laid out; a zero width collapses the
     * matching slide to no motion.
     */
    @Override
    public void onStart() {
        float screenWidth;

        // Line の移動
        screenWidth = mLineBottomFrontView.getWidth();

        // The bottom front line's width, taken just above, serves as the travel distance for the
        // lines and both images.
        mLineTopFrontView.setVisibility(View.VISIBLE);
        mLineTopBackView.setVisibility(View.VISIBLE);
        mLineBottomBackView.setVisibility(View.VISIBLE);
        mLineBottomFrontView.setVisibility(View.VISIBLE);

        // Front lines start one width on the minus-direction side and back lines on the plus side,
        // both ending at 0 over 1200 ms, so the pairs cross; e.g. direction 1, width 1080: front
        // from -1080, back from +1080.
        TranslateAnimation translateAnimation_Front = new TranslateAnimation(
                -screenWidth * mDirection, 0, 0, 0);
        translateAnimation_Front.setDuration(MOVE_PHASE);
        translateAnimation_Front.setInterpolator(new LinearInterpolator());
        // Each line animation object is shared by two views and attached with setAnimation, then
        // started explicitly below so all four lines begin together.
        mLineBottomFrontView.setAnimation(translateAnimation_Front);
        mLineTopFrontView.setAnimation(translateAnimation_Front);

        TranslateAnimation translateAnimation_Back = new TranslateAnimation(screenWidth * mDirection, 0, 0, 0);
        translateAnimation_Back.setDuration(MOVE_PHASE);
        translateAnimation_Back.setInterpolator(new LinearInterpolator());
        mLineTopBackView.setAnimation(translateAnimation_Back);
        mLineBottomBackView.setAnimation(translateAnimation_Back);

        translateAnimation_Front.start();
        translateAnimation_Back.start();

        // Logo の移動
        float logoWidth = mLogo.getWidth();
        mLogo.setVisibility(View.VISIBLE);
        // The logo starts its own width plus 16 dp beyond its resting place on the plus side, e.g.
        // 200 px wide with 16 dp = 32 px gives +232 px, and accelerates into place over 400 ms.
        int margin = Conversion.dpToPx(getContext().getResources(), 16);
        TranslateAnimation logoAnimation = new TranslateAnimation(
                (logoWidth + margin) * mDirection, 0, 0, 0);
        logoAnimation.setDuration(ENTER_PHASE);
        logoAnimation.setInterpolator(new AccelerateInterpolator());
        mLogo.startAnimation(logoAnimation);

        mBackgroundView.setVisibility(View.VISIBLE);
        // fillAfter holds the backdrop at 0.3 until the move phase starts its next fade from that
        // same value.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.3f);
        alphaAnimation.setDuration(ENTER_PHASE);
        alphaAnimation.setFillAfter(true);
        mBackgroundView.startAnimation(alphaAnimation);

        float imageWidth = mMainImage.getWidth();
        mShadowImage.setVisibility(View.VISIBLE);
        // Shadow and main image enter from opposite sides: width 1080, image 400, direction 1
        // gives shadow -1480 to 0 and main image +1080 to +50 (imageWidth / 8, float division),
        // leaving them 50 px apart.
        TranslateAnimation shadowImageAnimation = new TranslateAnimation(
                -(screenWidth + imageWidth) * mDirection, 0, 0, 0);
        shadowImageAnimation.setDuration(ENTER_PHASE);
        shadowImageAnimation.setInterpolator(new DecelerateInterpolator());
        mShadowImage.startAnimation(shadowImageAnimation);

        mMainImage.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimationImage = new TranslateAnimation(
                screenWidth * mDirection, imageWidth / 8 * mDirection, 0, 0);
        translateAnimationImage.setDuration(ENTER_PHASE);
        translateAnimationImage.setInterpolator(new DecelerateInterpolator());
        // Only the main image's animations carry listeners, so their end events alone drive the
        // move and exit phases.
        translateAnimationImage.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the engine was destroyed, the chain stops here and finishCutin is not
                // reached.
                if( isDestroyed() ){ return ; }

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.8f);
                alphaAnimation.setDuration(MOVE_PHASE);
                alphaAnimation.setFillAfter(true);
                mBackgroundView.startAnimation(alphaAnimation);

                // Over 1200 ms the two images swap offsets, shadow 0 to +50 and main image +50 to
                // 0 in the example, each starting where the enter phase left it.
                TranslateAnimation shadowImageAnimation = new TranslateAnimation(0,
                        imageWidth / 8 * mDirection, 0, 0);
                shadowImageAnimation.setDuration(MOVE_PHASE);
                shadowImageAnimation.setInterpolator(new LinearInterpolator());
                mShadowImage.startAnimation(shadowImageAnimation);

                TranslateAnimation translateAnimationImage = new TranslateAnimation(
                        imageWidth / 8 * mDirection, 0, 0, 0);
                translateAnimationImage.setDuration(MOVE_PHASE);
                translateAnimationImage.setInterpolator(new LinearInterpolator());
                translateAnimationImage.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if( isDestroyed() ){ return ; }

                        // One 1-to-0 fade is shared by the four lines and the logo; without
                        // fillAfter they return to full alpha afterwards, which the final
                        // setAllVisibilty call hides.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(OUT_PHASE);
                        mLineBottomBackView.startAnimation(alphaAnimation);
                        mLineTopBackView.startAnimation(alphaAnimation);
                        mLineBottomFrontView.startAnimation(alphaAnimation);
                        mLineTopFrontView.startAnimation(alphaAnimation);
                        mLogo.startAnimation(alphaAnimation);

                        // Starts from the 0.8 that the move phase's fill held.
                        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.8f, 0.0f);
                        alphaAnimation3.setDuration(OUT_PHASE);
                        mBackgroundView.startAnimation(alphaAnimation3);

                        // The shadow slides toward the plus side to one screen width while the
                        // main image runs the other way past its own width, e.g. +50 to +1080 and
                        // 0 to -1480.
                        TranslateAnimation shadowImageAnimation = new TranslateAnimation(
                                imageWidth / 8 * mDirection, screenWidth * mDirection, 0, 0);
                        shadowImageAnimation.setDuration(OUT_PHASE);
                        shadowImageAnimation.setInterpolator(new AccelerateInterpolator());
                        mShadowImage.startAnimation(shadowImageAnimation);

                        TranslateAnimation translateAnimationImage = new TranslateAnimation(0,
                                -(screenWidth + imageWidth) * mDirection, 0, 0);
                        translateAnimationImage.setDuration(OUT_PHASE);
                        translateAnimationImage.setInterpolator(new AccelerateInterpolator());
                        translateAnimationImage.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if( isDestroyed() ){ return ; }

                                // Hiding first keeps the views from visibly snapping back to their
                                // rest positions once their transforms are released.
                                setAllVisibilty(View.INVISIBLE);
                                finishCutin();
                            }
                        });

                        mMainImage.startAnimation(translateAnimationImage);
                    }
                });

                mMainImage.startAnimation(translateAnimationImage);
            }
        });
        mMainImage.startAnimation(translateAnimationImage);
    }

    @Override
    public void onDestroy() {
        // Clears the main image's bitmap on destroy; the shadow and logo views are left as they
        // are.
        mMainImage.setImageBitmap(null);
    }

    /**
     * Plain settings read once by prepare; for each image a non-null bitmap takes precedence over
     * its resource id.
     */
    public static class Option {
        public int direction;
        public int baseColor;
        public int accentColor;

        public Bitmap mainImageBitmap;
        public int mainImageResource;
        public Bitmap logoBitmap;
        public int logoResource;

        /**
         * Layout gravity for the whole frame.
         */
        public int gravity;
        public int logoVerticalGravity = Gravity.CENTER_VERTICAL;
    }

}
