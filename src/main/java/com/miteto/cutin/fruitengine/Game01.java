/*
 * Runs a cut-in in which four coloured lines cross the overlay, a translucent background fades in,
 * and a main image and a tinted shadow copy slide in from opposite sides while the text logo
 * enters. Everything then fades or flies out and the engine calls finishCutin(). onCreateLayout
 * finds and hides the views and applies the Option through prepare(). The service calls onStart()
 * only after the first layout, so the widths it reads are real. The phases form a chain of end
 * listeners on the main image, and each link checks isDestroyed() before it starts the next.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

/**
 * Text-logo version of Game01_TI: the same enter (400 ms), move (1200 ms) and out (300 ms) phases,
 * with the logo drawn as text instead of an image.
 */
public class Game01 extends CutinEngine {

    /**
     * Durations in milliseconds. The main image chain runs enter, then move, then out, so it lasts
     * 400 + 1200 + 300 = 1900 ms; the line slides run the 1200 ms move length from the very start.
     */
    private static final int ENTER_PHASE = 400;
    private static final int MOVE_PHASE = 1200;
    private static final int OUT_PHASE = 300;

    /**
     * Read only by prepare(), so changes made to it after onCreateLayout do not reach the views.
     */
    private Option mOption;

    /**
     * Copied from the option in prepare(). Every horizontal from/to offset in onStart is
     * multiplied by it, so 1 and -1 mirror each other; the gravity choices look only at whether it
     * is above 0.
     */
    private int mDirection;

    private View mLineTopBackView;
    private View mLineTopFrontView;
    private View mLineBottomBackView;
    private View mLineBottomFrontView;
    private TextView mLogoText;
    private View mBackgroundView;
    private ImageView mShadowImage;
    private ImageView mMainImage;
    private FrameLayout mFrame;


    public Game01(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    /**
     * Covers every animated view but not mFrame. It is used to hide them all before onStart and
     * again after the last animation ends.
     */
    private void setAllVisibilty(int visibility) {
        mLineTopBackView.setVisibility(visibility);
        mLineTopFrontView.setVisibility(visibility);
        mLineBottomBackView.setVisibility(visibility);
        mLineBottomFrontView.setVisibility(visibility);
        mBackgroundView.setVisibility(visibility);
        mShadowImage.setVisibility(visibility);
        mMainImage.setVisibility(visibility);
        mLogoText.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context cutinService) {
        // Inflating with a null parent drops the root's XML layout params; the service gives the
        // root full-screen window params when it adds the view.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.game01, null);
        mFrame = (FrameLayout) root.findViewById(R.id.frame);
        mLineTopBackView = root.findViewById(R.id.line_top_back);
        mLineTopFrontView = root.findViewById(R.id.line_top_front);
        mLineBottomBackView = root.findViewById(R.id.line_bottom_back);
        mLineBottomFrontView = root.findViewById(R.id.line_bottom_front);
        mBackgroundView = root.findViewById(R.id.background);
        mShadowImage = (ImageView) root.findViewById(R.id.image_shadow);
        mMainImage = (ImageView) root.findViewById(R.id.image);
        mLogoText = (TextView) root.findViewById(R.id.logo);
        // Hidden until onStart() shows each view as its animation begins.
        setAllVisibilty(View.INVISIBLE);
        // prepare() dereferences the fields found above, so it must run after the lookups.
        prepare();
        return root;
    }

    /**
     * Applies the Option to the views without starting anything: colours, images, text, and
     * gravities that put the images and the logo on opposite sides.
     */
    protected void prepare() {
        Option option = mOption;

        // GravityUtils changes only the axes named in option.gravity, so a gravity of 0 leaves the
        // frame's gravity from the layout untouched.
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        mLineTopFrontView.setBackgroundColor(option.accentColor);
        mLineBottomFrontView.setBackgroundColor(option.accentColor);
        mLineTopBackView.setBackgroundColor(option.baseColor);
        mLineBottomBackView.setBackgroundColor(option.baseColor);
        mBackgroundView.setBackgroundColor(option.baseColor);

        mDirection = option.direction;

        // A non-null bitmap wins over the resource id. The same choice is made again for the main
        // image below.
        if (option.mainImageBitmap != null) {
            mShadowImage.setImageBitmap(option.mainImageBitmap);
        } else {
            mShadowImage.setImageResource(option.mainImageResource);
        }
        // Tints the same picture with the base colour, so the shadow is a one-colour silhouette of
        // the main image.
        mShadowImage.setColorFilter(option.baseColor);
        // Positive direction: images on the left, text on the right.
        GravityUtils.addFrameLayoutGravity(mShadowImage, mDirection > 0 ? Gravity.LEFT : Gravity.RIGHT);

        if (option.mainImageBitmap != null) {
            mMainImage.setImageBitmap(option.mainImageBitmap);
        } else {
            mMainImage.setImageResource(option.mainImageResource);
        }
        GravityUtils.addFrameLayoutGravity(mMainImage, mDirection > 0 ? Gravity.LEFT : Gravity.RIGHT);

        mLogoText.setText(option.text);
        mLogoText.setTextColor(option.accentColor);
        // Radius 3 and offset 3 by 3, all in pixels, in the base colour, so the accent-coloured
        // text gets a base-coloured shadow.
        mLogoText.setShadowLayer(3, 3, 3, option.baseColor);
        if (option.textTypeFace != null) {
            mLogoText.setTypeface(option.textTypeFace);
        }
        // The horizontal part comes from direction and the vertical part from textVerticalGravity.
        // For direction 1 with the default CENTER_VERTICAL this is RIGHT|CENTER_VERTICAL; for -1
        // it is LEFT|CENTER_VERTICAL.
        GravityUtils.addFrameLayoutGravity(mLogoText, mDirection > 0 ? Gravity.RIGHT | option.textVerticalGravity : Gravity.LEFT | option.textVerticalGravity);
    }

    @Override
    public void onStart() {
        // Taken from the laid-out bottom front line and used as the travel distance for lines and
        // images. It is non-zero only because the service waits for layout before calling onStart.
        float screenWidth;

        // Line の移動
        screenWidth = mLineBottomFrontView.getWidth();

        mLineTopFrontView.setVisibility(View.VISIBLE);
        mLineTopBackView.setVisibility(View.VISIBLE);
        mLineBottomBackView.setVisibility(View.VISIBLE);
        mLineBottomFrontView.setVisibility(View.VISIBLE);

        // Front and back lines slide in from opposite sides and cross.
        TranslateAnimation translateAnimation_Front = new TranslateAnimation(
                -screenWidth * mDirection, 0, 0, 0);
        // With direction 1 and a 1080 px line, the front lines travel from -1080 to 0 and the back
        // lines from 1080 to 0, both at constant speed.
        translateAnimation_Front.setDuration(MOVE_PHASE);
        translateAnimation_Front.setInterpolator(new LinearInterpolator());
        // One animation object is shared by both front lines, so they move in lockstep.
        // setAnimation only attaches it; the start() calls below set both shared animations
        // running.
        mLineBottomFrontView.setAnimation(translateAnimation_Front);
        mLineTopFrontView.setAnimation(translateAnimation_Front);

        TranslateAnimation translateAnimation_Back = new TranslateAnimation(screenWidth * mDirection, 0, 0, 0);
        translateAnimation_Back.setDuration(MOVE_PHASE);
        translateAnimation_Back.setInterpolator(new LinearInterpolator());
        mLineTopBackView.setAnimation(translateAnimation_Back);
        mLineBottomBackView.setAnimation(translateAnimation_Back);

        // These run their 1200 ms on their own and are not part of the image chain; the out-phase
        // fade later replaces them on the same views.
        translateAnimation_Front.start();
        translateAnimation_Back.start();

        // Logo の移動
        float logoWidth = mLogoText.getWidth();
        mLogoText.setVisibility(View.VISIBLE);
        // 16 dp in pixels. At density 2 this is 32 px, so a 200 px wide logo with direction 1
        // starts 232 px to the right of its place.
        int margin = Conversion.dpToPx(getContext().getResources(), 16);
        // Enters from its own width plus a 16 dp margin away.
        TranslateAnimation logoAnimation = new TranslateAnimation(
                (logoWidth + margin) * mDirection, 0, 0, 0);
        logoAnimation.setDuration(ENTER_PHASE);
        logoAnimation.setInterpolator(new AccelerateInterpolator());
        mLogoText.startAnimation(logoAnimation);

        mBackgroundView.setVisibility(View.VISIBLE);
        // Fades the background to 30% opacity over the enter phase. Fill-after keeps it there
        // until the move phase picks it up from 0.3.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.3f);
        alphaAnimation.setDuration(ENTER_PHASE);
        alphaAnimation.setFillAfter(true);
        mBackgroundView.startAnimation(alphaAnimation);

        // Shared by the shadow and main image offsets below. For a 224 px image, an eighth is 28
        // px.
        float imageWidth = mMainImage.getWidth();
        mShadowImage.setVisibility(View.VISIBLE);
        // The shadow starts a full line width plus its own width away, on the side opposite the
        // main image's entry.
        TranslateAnimation shadowImageAnimation = new TranslateAnimation(
                -(screenWidth + imageWidth) * mDirection, 0, 0, 0);
        shadowImageAnimation.setDuration(ENTER_PHASE);
        shadowImageAnimation.setInterpolator(new DecelerateInterpolator());
        mShadowImage.startAnimation(shadowImageAnimation);

        mMainImage.setVisibility(View.VISIBLE);
        // The main image stops an eighth of its width short; the move phase swaps that offset
        // with the shadow.
        TranslateAnimation translateAnimationImage = new TranslateAnimation(
                screenWidth * mDirection, imageWidth / 8 * mDirection, 0, 0);
        translateAnimationImage.setDuration(ENTER_PHASE);
        translateAnimationImage.setInterpolator(new DecelerateInterpolator());
        // This listener hangs the move phase on the end of the enter animation, so the main image
        // times the whole sequence.
        translateAnimationImage.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the service has destroyed the engine, its overlay has been removed, so no
                // further animation is started.
                if( isDestroyed() ){ return ; }

                // Continues from 0.3, the alpha that fill-after left, up to 0.8 over the move
                // phase, so there is no jump.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.8f);
                alphaAnimation.setDuration(MOVE_PHASE);
                alphaAnimation.setFillAfter(true);
                mBackgroundView.startAnimation(alphaAnimation);

                // The shadow drifts from rest out to an eighth of the image width while the main
                // image drifts back from that offset to 0. With a 224 px image and direction 1,
                // both move 28 px in opposite senses.
                TranslateAnimation shadowImageAnimation = new TranslateAnimation(0,
                        imageWidth / 8 * mDirection, 0, 0);
                shadowImageAnimation.setDuration(MOVE_PHASE);
                shadowImageAnimation.setInterpolator(new LinearInterpolator());
                mShadowImage.startAnimation(shadowImageAnimation);

                TranslateAnimation translateAnimationImage = new TranslateAnimation(
                        imageWidth / 8 * mDirection, 0, 0, 0);
                translateAnimationImage.setDuration(MOVE_PHASE);
                translateAnimationImage.setInterpolator(new LinearInterpolator());
                translateAnimationImage.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if( isDestroyed() ){ return ; }

                        // One fade is shared by the four lines and the logo, so they vanish in
                        // step over the out phase.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(OUT_PHASE);
                        mLineBottomBackView.startAnimation(alphaAnimation);
                        mLineTopBackView.startAnimation(alphaAnimation);
                        mLineBottomFrontView.startAnimation(alphaAnimation);
                        mLineTopFrontView.startAnimation(alphaAnimation);
                        mLogoText.startAnimation(alphaAnimation);

                        // Starts from 0.8, where the move phase left the background.
                        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.8f, 0.0f);
                        alphaAnimation3.setDuration(OUT_PHASE);
                        mBackgroundView.startAnimation(alphaAnimation3);

                        // The images leave by swapping sides: the shadow flies toward where the
                        // main image entered, and the main image flies a line width plus its own
                        // width toward where the shadow entered.
                        TranslateAnimation shadowImageAnimation = new TranslateAnimation(
                                imageWidth / 8 * mDirection, screenWidth * mDirection, 0, 0);
                        shadowImageAnimation.setDuration(OUT_PHASE);
                        shadowImageAnimation.setInterpolator(new AccelerateInterpolator());
                        mShadowImage.startAnimation(shadowImageAnimation);

                        TranslateAnimation translateAnimationImage = new TranslateAnimation(0,
                                -(screenWidth + imageWidth) * mDirection, 0, 0);
                        translateAnimationImage.setDuration(OUT_PHASE);
                        translateAnimationImage.setInterpolator(new AccelerateInterpolator());
                        translateAnimationImage.setAnimationListener(new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if( isDestroyed() ){ return ; }

                                // Hides everything before handing back to the service, which
                                // removes the overlay and destroys the engine.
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
        // Starting the main image triggers the whole chain; the lines, logo, background and shadow
        // were started on their own above.
        mMainImage.startAnimation(translateAnimationImage);
    }

    @Override
    public void onDestroy() {
        // Reached through the engine's destroy() after the overlay has been removed; it clears the
        // main image's bitmap reference.
        mMainImage.setImageBitmap(null);
    }

    /**
     * Plain settings object, filled by the caller before the engine is created and read once in
     * prepare().
     */
    public static class Option {
        /**
         * Positive puts the images on the left and the text on the right; the value also scales
         * and signs every horizontal offset.
         */
        public int direction;
        /**
         * Base colour is used for the back lines, the background, the shadow tint and the text
         * shadow; accent colour for the front lines and the text.
         */
        public int baseColor;
        public int accentColor;

        /**
         * When not null, used instead of mainImageResource for both the main image and its shadow.
         */
        public Bitmap mainImageBitmap;
        public int mainImageResource;

        public String text;
        public Typeface textTypeFace;

        /**
         * Applied to the whole frame; only its horizontal and vertical parts are taken.
         */
        public int gravity;
        /**
         * Combined with the horizontal gravity chosen from direction.
         */
        public int textVerticalGravity = Gravity.CENTER_VERTICAL;
    }

}
