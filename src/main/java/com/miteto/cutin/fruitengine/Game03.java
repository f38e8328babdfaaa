/*
 * Plays a one-shot cut-in: an image drops onto a frame coloured with the base colour, a tiled band
 * slides in behind it at a tilt, a text logo slides along the band, and the image then grows
 * larger while the frame fades before finishCutin() is called. onCreateLayout builds and hides
 * every view from an Option, and onStart reveals them stage by stage through nested
 * AnimationListener callbacks, each starting the next animation in its onAnimationEnd. The views
 * and mDirection set in onCreateLayout are state that onStart and onDestroy read, so
 * onCreateLayout has to run before either. Every callback in the chain checks isDestroyed() before
 * going on.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutin.fruitengine.util.ValueUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Game03 extends CutinEngine {

    private ImageView mImage;
    private View mBackView;
    private TextView mLogo;

    /**
     * 1 selects one mirrored layout and any other value the other; it is overwritten from
     * Option.direction in onCreateLayout, so this initial value only matters before that.
     */
    private int mDirection = 1;
    private FrameLayout mFrame;
    /**
     * Read only in onCreateLayout, so changing its fields after layout has no effect on the
     * running animation.
     */
    private Option mOption;

    public Game03(final CutinService service, final Option option) {
        super(service);
        mOption = option;
    }

    /**
     * Sets one visibility on the frame, band, image and logo together; used to hide everything at
     * layout time and again once the last stage ends.
     */
    private void setAllVisibilty(final int visibilty) {
        mFrame.setVisibility(visibilty);
        mBackView.setVisibility(visibilty);
        mImage.setVisibility(visibilty);
        mBackView.setVisibility(visibilty);
        mLogo.setVisibility(visibilty);

    }

    @Override
    public View onCreateLayout(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.game03, null);

        mFrame = (FrameLayout) view.findViewById(R.id.frame);
        mImage = (ImageView) view.findViewById(R.id.image);
        mBackView = view.findViewById(R.id.back_view);
        mLogo = (TextView) view.findViewById(R.id.logo);

        // INVISIBLE rather than GONE keeps the views measured and laid out, so onStart can read
        // the real sizes of mImage and mBackView while nothing is shown yet.
        setAllVisibilty(View.INVISIBLE);

        final Resources resources = getContext().getResources();
        final int maxWide = ValueUtils.getWindowSize(getContext()).x;
        final int innerHeight = Conversion.dpToPx(resources, 80);
        // The band is 20% wider than the window size's x, e.g. 1080 px gives 1296 px, and 80 dp
        // tall; centred in its parent, the extra width splits evenly past both edges.
        final int innerWidth = (int) (maxWide * 1.2f );
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(innerWidth, innerHeight);
        layoutParams.gravity = Gravity.CENTER;
        mBackView.setLayoutParams(layoutParams);

        // Copied here because onStart never reads mOption, yet it needs the direction to mirror
        // every animation.
        mDirection = mOption.direction;
        mFrame.setBackgroundColor(mOption.baseColor);
        GravityUtils.addFrameLayoutGravity(mFrame, mOption.gravity);

        //背景を設定
        if (mOption.backImageBitmap != null) {
            // A supplied bitmap wins over backImageTileResource and is repeated along X only, so a
            // short strip fills the wide band; the resource path gets no tile mode here.
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, mOption.backImageBitmap);
            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
            mBackView.setBackgroundDrawable(bitmapDrawable);
        } else {
            mBackView.setBackgroundResource(mOption.backImageTileResource);
        }

        // 画像を設定
        if (mOption.imageBitmap != null) {
            // Same precedence for the main image: imageBitmap when non-null, otherwise
            // imageResource.
            mImage.setImageBitmap(mOption.imageBitmap);
        } else {
            mImage.setImageResource(mOption.imageResource);
        }

        //文字設定
        mLogo.setText(mOption.text);
        // accentColor fills the glyphs while baseColor, also the frame background, is used for the
        // 3 px shadow set next.
        mLogo.setTextColor(mOption.accentColor);

        // 文字の影の設定
        mLogo.setShadowLayer(3, 3, 3, mOption.baseColor);

        // 文字サイズ
        if (mOption.textSizePixel > -1) {
            // -1 keeps the layout's size. 0 and above are applied as pixels.
            mLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOption.textSizePixel);
        }

        // 文字フォントの設定
        if (mOption.textTypeFace != null) {
            mLogo.setTypeface(mOption.textTypeFace);
        }
        // Direction 1 pins the logo to the bottom-right, any other value to the bottom-left.
        GravityUtils.addFrameLayoutGravity(mLogo, (mOption.direction == 1)? (Gravity.BOTTOM | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.LEFT));

        return view;

    }


    @Override
    public void onStart() {

        //FrameLayoutの再設定
        mFrame.setVisibility(View.VISIBLE);
        // The frame fades in over 600 ms while the image's first stage starts 100 ms in and lasts
        // 300 ms, so the image lands while the frame is still fading.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        mFrame.startAnimation(alphaAnimation);

        //アニメーションをセット
        final float rotation = (mDirection == 1) ? -10f : 10f;
        // Sizes are read here because they exist only after layout; if the image has not been laid
        // out yet both are 0 and every distance below collapses to 0.
        final float imageHeight = mImage.getHeight();
        final float imageWidth = mImage.getWidth();

        // For a 400 px tall image, DEFAULT_HEIGHT is 200, fallHeight 200/3 ≈ 66.7 and
        // shakeDistance 200 − 66.7/5 ≈ 186.7: the image drops 66.7 px, sinks to 200, rises to
        // 186.7 while shrinking, then settles back at 200.
        float DEFAULT_HEIGHT = 50 * imageHeight / 100;

        //切り替わる画像の移動量
        float offsetX = Conversion.dpToPx(getContext().getResources(), (mDirection == 1) ? -150 : 150);

        //落ちるポイン
        float fallHeight = DEFAULT_HEIGHT / 3f;
        //落ちたときにちょっといい感じに移動するポイント調整
        float shakeDistance = DEFAULT_HEIGHT - fallHeight / 5f;

        // Only the image is shown now; the band and logo stay invisible until their own stages.
        mImage.setVisibility(View.VISIBLE);

        //サイズを縮小
        ScaleAnimation zoomOutAnim = new ScaleAnimation(
                1.8f, 1f,
                1.8f, 1f,
                (mDirection==1)?0f:imageWidth, imageHeight);
        //落とす
        TranslateAnimation dropAnim = new TranslateAnimation(0, 0, 0, fallHeight);
        // The set below is built with shareInterpolator false, so this overshoot bends the drop
        // alone while the 1.8× to 1× shrink keeps its own interpolator; its pivot is the
        // bottom-left corner for direction 1, bottom-right otherwise.
        dropAnim.setInterpolator(new OvershootInterpolator());

        //組み合わせる
        AnimationSet zoomOutAndmoveDirect = new AnimationSet(false);
        zoomOutAndmoveDirect.addAnimation(dropAnim);
        zoomOutAndmoveDirect.addAnimation(zoomOutAnim);
        // The set's 300 ms duration and 100 ms start offset apply to both children.
        zoomOutAndmoveDirect.setDuration(300);
        zoomOutAndmoveDirect.setStartOffset(100);
        zoomOutAndmoveDirect.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No further stage starts once the engine reports destroyed, so finishCutin() is
                // not reached from a torn-down engine.
                if (!isDestroyed()) {
                    //ショックアニメーションをくわえる
                    TranslateAnimation dropShakeAnim = new TranslateAnimation(0, 0, fallHeight, DEFAULT_HEIGHT);
                    // It starts at fallHeight, where the drop ended: starting a new animation on
                    // mImage replaces the old one, so each stage's from-values repeat the previous
                    // stage's end-values to avoid a jump, and fillAfter holds DEFAULT_HEIGHT until
                    // the next stage starts.
                    dropShakeAnim.setDuration(500);
                    dropShakeAnim.setFillAfter(true);
                    dropShakeAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!isDestroyed()) {

                                final int moveDistance = Conversion.dpToPx(getContext().getResources(), 10);

                                // With moveDistance = 30 px, direction 1 gives moveDirectDiff 60
                                // and directRevers 0, so the band is held 60 px right and later
                                // slides to 0; otherwise it is held at −30 and slides to 30. Both
                                // cases travel 2 × moveDistance, in opposite directions.
                                final int moveDirectDiff = (mDirection == 1) ? moveDistance * 2 : -moveDistance;
                                final int directRevers = (mDirection == 1) ? 0 : moveDistance;

                                // The band's size is read here, after onCreateLayout's layout
                                // params took effect, and gives the pivots for its rotation and
                                // growth.
                                float maxWide = mBackView.getWidth();
                                float innerHeight = mBackView.getHeight();
                                mBackView.setVisibility(View.VISIBLE);
                                // From and to are both rotation, so this only holds the band at a
                                // fixed ±10° tilt about its centre; the later band stage re-adds
                                // it because the new animation replaces this transform.
                                RotateAnimation rotateAnimation = new RotateAnimation(rotation, rotation, maxWide / 2, innerHeight / 2);

                                // Grows the band from nothing out of its right edge for direction
                                // 1, or its left edge otherwise, at mid-height.
                                ScaleAnimation scaleZoomIn = new ScaleAnimation(
                                        0f, 1f,
                                        0f, 1f,
                                        (mDirection == 1) ? maxWide : 0, innerHeight / 2);

                                TranslateAnimation period = new TranslateAnimation(moveDirectDiff, moveDirectDiff, 0, 0);

                                AnimationSet animationSet = new AnimationSet(false);
                                animationSet.addAnimation(rotateAnimation);
                                animationSet.addAnimation(scaleZoomIn);
                                animationSet.addAnimation(period);
                                animationSet.setFillAfter(true);
                                animationSet.setDuration(200);
                                animationSet.setStartOffset(100);
                                // The band and the image stage below start together, both after
                                // 100 ms and lasting 200 ms.
                                mBackView.startAnimation(animationSet);

                                //切り替わる画像を一旦移動
                                ScaleAnimation imageScaleLessAnim = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, (mDirection == 1) ? imageWidth : 0, 0);
                                // The image halves in size about its top-right corner for
                                // direction 1 (top-left otherwise) while moving offsetX sideways,
                                // −150 dp for direction 1 and +150 dp otherwise, and rising from
                                // DEFAULT_HEIGHT to shakeDistance.
                                TranslateAnimation imageDrop = new TranslateAnimation(0, offsetX, DEFAULT_HEIGHT, shakeDistance);

                                AnimationSet lessAndDrop = new AnimationSet(false);
                                lessAndDrop.addAnimation(imageScaleLessAnim);
                                lessAndDrop.addAnimation(imageDrop);
                                lessAndDrop.setFillAfter(true);
                                lessAndDrop.setDuration(200);
                                lessAndDrop.setStartOffset(100);
                                lessAndDrop.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (!isDestroyed()) {
                                            //後ろの画像を滑らかに移動
                                            TranslateAnimation move = new TranslateAnimation(moveDirectDiff, directRevers, 0, 0);
                                            // Linear, so the 1500 ms slide from moveDirectDiff to
                                            // directRevers runs at constant speed.
                                            move.setInterpolator(new LinearInterpolator());
                                            RotateAnimation rotate = new RotateAnimation(rotation, rotation, maxWide / 2, innerHeight / 2);
                                            AnimationSet ratationMove = new AnimationSet(false);
                                            ratationMove.addAnimation(rotate);
                                            ratationMove.addAnimation(move);
                                            ratationMove.setDuration(1500);
                                            ratationMove.setFillAfter(true);
                                            mBackView.startAnimation(ratationMove);

                                            //文字をスライド
                                            TranslateAnimation logoAnimation = new TranslateAnimation(
                                                    (mDirection == 1) ? -moveDistance / 2 : moveDistance / 2, 0, 0, 0);
                                            // With moveDistance 30 px the logo starts 15 px left
                                            // of its place for direction 1, or 15 px right
                                            // otherwise, and drifts in over the same 1500 ms as
                                            // the band; integer division drops the half pixel for
                                            // odd values.
                                            logoAnimation.setInterpolator(new LinearInterpolator());
                                            logoAnimation.setDuration(1500);
                                            mLogo.setVisibility(View.VISIBLE);
                                            mLogo.startAnimation(logoAnimation);

                                            //画像をカットアウト
                                            final ScaleAnimation fadeInEffectZoom = new ScaleAnimation(
                                                    0.5f, 0.5f, 0.5f, 0.5f,
                                                    (mDirection == 1) ? imageWidth : 0, 0);
                                            //後ろの画像を追いかけて落とす
                                            TranslateAnimation imageDropHide = new TranslateAnimation(offsetX, offsetX, shakeDistance, DEFAULT_HEIGHT);

                                            // Scale stays at 0.5 and x at offsetX, so the image
                                            // keeps the pose the last stage left while sinking
                                            // from shakeDistance back to DEFAULT_HEIGHT over 1200
                                            // ms; this set's end, not the band's 1500 ms slide,
                                            // starts the next stage, so the band is still moving
                                            // when the fade begins.
                                            AnimationSet fadeInEffect = new AnimationSet(false);
                                            fadeInEffect.addAnimation(fadeInEffectZoom);
                                            fadeInEffect.addAnimation(imageDropHide);
                                            fadeInEffect.setFillAfter(true);
                                            fadeInEffect.setDuration(1200);
                                            fadeInEffect.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    if (!isDestroyed()) {

                                                        //フレームフェードアウトさせる
                                                        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
                                                        alphaAnim.setDuration(300);
                                                        alphaAnim.setFillAfter(true);
                                                        // fillAfter holds the frame at alpha 0 once the 300
                                                        // ms fade ends.
                                                        mFrame.startAnimation(alphaAnim);

                                                        ScaleAnimation viewFadeOutZoom = new ScaleAnimation(
                                                                0.5f, 1.5f, 0.5f, 1.5f,
                                                                (mDirection == 1) ? imageWidth : 0, 0);
                                                        TranslateAnimation imageDropApalingShake = new TranslateAnimation(offsetX, offsetX, DEFAULT_HEIGHT, DEFAULT_HEIGHT);
                                                        // With shareInterpolator true, the
                                                        // AccelerateInterpolator drives both children: the
                                                        // image grows from 0.5× to 1.5× at a fixed offset,
                                                        // speeding up over the same 300 ms as the frame
                                                        // fade.
                                                        AnimationSet fadeOutEffect = new AnimationSet(true);
                                                        fadeOutEffect.setInterpolator(new AccelerateInterpolator());
                                                        fadeOutEffect.addAnimation(viewFadeOutZoom);
                                                        fadeOutEffect.addAnimation(imageDropApalingShake);
                                                        fadeOutEffect.setDuration(300);
                                                        fadeOutEffect.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                if (!isDestroyed()) {
                                                                    // This last set has no fillAfter, so hiding every
                                                                    // view here keeps the image from being drawn again
                                                                    // untransformed before finishCutin() runs.
                                                                    setAllVisibilty(View.INVISIBLE);
                                                                    finishCutin();
                                                                }
                                                            }
                                                        });
                                                        mImage.startAnimation(fadeOutEffect);
                                                    }
                                                }
                                            });
                                            mImage.startAnimation(fadeInEffect);
                                        }
                                    }
                                });
                                mImage.startAnimation(lessAndDrop);

                            }
                        }
                    });
                    mImage.startAnimation(dropShakeAnim);
                }
            }
        });
        mImage.startAnimation(zoomOutAndmoveDirect);

    }

    /**
     * Releases the displayed image and swaps the tiled band background for transparent; running
     * animations are not cancelled here, so the isDestroyed() checks in onStart's callbacks are
     * what stop the chain.
     */
    @Override
    public void onDestroy() {

        //イメージを削除のみ
        mImage.setImageBitmap(null);
        //背景の色
        mBackView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Plain holder of public fields, read once in onCreateLayout; direction 1 versus any other
     * value picks the mirrored layout, and gravity places the frame.
     */
    public static class Option {


        //基準になる色
        public int baseColor, accentColor;

        //カットインで表示させる画像Bitmap
        public Bitmap imageBitmap;
        /**
         * Used only when imageBitmap is null.
         */
        public int imageResource;

        //文字の大きさ
        public int textSizePixel = -1;

        //背景画像
        public Bitmap backImageBitmap;
        /**
         * Used only when backImageBitmap is null, and set as the band background without a tile
         * mode.
         */
        public int backImageTileResource;

        //表示するテキスト
        public String text;

        //左右向き
        public int direction;

        //表示位置
        public int gravity;

        //文字フォント
        public Typeface textTypeFace;

    }

}
