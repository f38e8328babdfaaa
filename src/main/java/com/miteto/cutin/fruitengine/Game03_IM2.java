/*
 * Plays a two-phase animated cut-in over a colored frame. onCreateLayout inflates the views,
 * applies the Option images, colors and first text, and hides everything. onStart then runs a
 * chain of nested animation listeners and Handler delays. The first image rises, shrinks and fades
 * while a tilted tiled strip sweeps in. The second image repeats this mirrored, with the second
 * strip image, colors and text, and the sequence ends by fading the frame and calling finishCutin.
 * Every callback returns early once isDestroyed() reports true, so teardown stops the chain
 * partway.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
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
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class Game03_IM2 extends CutinEngine{

    /**
     * Settings for both phases: fields ending in 1 are used while the first image plays and fields
     * ending in 2 while the second plays. For each image slot a non-null Bitmap takes priority
     * over the matching resource id.
     */
    public static class Option {
        public int accentColor1;
        public int accentColor2;
        public int baseColor1;
        public int baseColor2;

        public String text1;
        public String text2;

        public int gravity;
        public Typeface textTypeFace;

        public Bitmap backImageBitmap1;
        public Bitmap backImageBitmap2;

        public int backImageTileResource1;
        public int backImageTileResource2;

        public Bitmap imageBitmap1;
        public Bitmap imageBitmap2;

        public int imageResource1;
        public int imageResource2;

        /**
         * Every check in onStart is direction > 0, so 0 behaves like a leftward run, but it also
         * makes the sideways image shift zero because that shift is multiplied by the direction.
         */
        public int direction=1; // +なら右 -なら左
    }
    /**
     * Root container whose background carries baseColor1, later animated to baseColor2. The
     * opening fade-in and the closing fade-out both run on it.
     */
    private FrameLayout mFrame;
    private Option mOption;

    /**
     * The Option is kept by reference and read again inside onStart callbacks, so phase-two fields
     * are taken from this same object when that phase begins.
     */
    public Game03_IM2(CutinService service, Option option) {
        super(service);
        mOption=option;
    }


    private ImageView mImage1;
    private ImageView mImage2;
    private View mBackView;
    private TextView mLogo;
    /**
     * Copy of option.direction taken in onCreateLayout. Its sign picks tilt, pivots, offsets and
     * logo corners throughout onStart.
     */
    private int mDirection;
    @Override
    public View onCreateLayout(Context aContext) {
        LayoutInflater inflater= LayoutInflater.from(getContext());
        View root= inflater.inflate(R.layout.game03_im2,null);

        mFrame=(FrameLayout)root.findViewById(R.id.frame);
        mImage1=(ImageView)root.findViewById(R.id.image1);
        mImage2=(ImageView)root.findViewById(R.id.image2);
        mBackView= root.findViewById(R.id.back_view);
        mLogo=(TextView)root.findViewById(R.id.logo);

        // Everything starts hidden, and onStart reveals the frame and each view only as its own
        // animation begins.
        setAllVisibilty(View.INVISIBLE);
        Resources res= getContext().getResources();
        int windowWidh= ValueUtils.getWindowSize(getContext()).x;
        int innerHeight= Conversion.dpToPx(res,80);
        // The strip is 1.2 times the window width, for example 1296px on a 1080px window. With the
        // 10 degree tilt and the small sideways shifts applied later, its ends stay beyond the
        // screen edges.
        int innerWidth=(int)(windowWidh*1.2f);

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(innerWidth,innerHeight);
        params.gravity= Gravity.CENTER;
        mBackView.setLayoutParams(params);

        final Option option=mOption;



        mFrame.setBackgroundColor(option.baseColor1);
        GravityUtils.addFrameLayoutGravity(mFrame,option.gravity);



        // The bitmap path tiles only along X, so the 80dp-high strip repeats the image
        // horizontally. Without a bitmap the resource id is used, and an id of 0 leaves the strip
        // with no background.
        if(option.backImageBitmap1!=null){
            BitmapDrawable bd=new BitmapDrawable(res,option.backImageBitmap1);
            bd.setTileModeX(Shader.TileMode.REPEAT);
            mBackView.setBackgroundDrawable(bd);
        }else{
            mBackView.setBackgroundResource(option.backImageTileResource1);
        }


        if(option.imageBitmap1!=null){
            mImage1.setImageBitmap(option.imageBitmap1);
        }else{
            mImage1.setImageResource(option.imageResource1);
        }
        if(option.imageBitmap2!=null){
            mImage2.setImageBitmap(option.imageBitmap2);
        }else{
            mImage2.setImageResource(option.imageResource2);
        }

        mLogo.setText(option.text1);
        mLogo.setTextColor(option.accentColor1);
        // Shadow of radius 3 offset 3px right and down, drawn in the base color so the text stands
        // out against the frame.
        mLogo.setShadowLayer(3,3,3,option.baseColor1);
        if(option.textTypeFace!=null){
            mLogo.setTypeface(option.textTypeFace);
        }

        GravityUtils.addFrameLayoutGravity(mLogo,option.direction>0?Gravity.BOTTOM|Gravity.RIGHT:Gravity.BOTTOM|Gravity.LEFT);

        mDirection=option.direction;
        return root;
    }

    private void setAllVisibilty(int visibility){
        mFrame.setVisibility(visibility);
        mImage1.setVisibility(visibility);
        mImage2.setVisibility(visibility);
        mBackView.setVisibility(visibility);
        mLogo.setVisibility(visibility);
    }

    @Override
    public void onStart() {
        final Handler handler=new Handler();

        mFrame.setVisibility(View.VISIBLE);

        // No fillAfter is needed, since the animation already ends at full opacity.
        AlphaAnimation alpha=new AlphaAnimation(0,1.0f);
        alpha.setDuration(600);
        mFrame.startAnimation(alpha);

        // The first strip tilts -10 degrees for a rightward run and +10 for a leftward one. The
        // second strip uses the negated angle, so the two strips slant opposite ways.
        final float angle=mDirection>0?-10:10;

        //ImageView用
        final float imageHeight=mImage1.getHeight();
        final float imageWidth=mImage1.getWidth();
        // The sign is opposite to the direction. With direction 1 at density 2 this gives 150dp =
        // 300px times -1 = -300, so image1 slides left while image2 later slides right by +300.
        final float imageMoveAmount=Conversion.dpToPx(getContext().getResources(),150)*-mDirection;

        mImage1.setVisibility(View.VISIBLE);
        // Rises from one full image height below its laid-out position to half a height below.
        // Because fillAfter is set, it stays at the lower offset until the next animation replaces
        // it.
        TranslateAnimation move=new TranslateAnimation(0,0,imageHeight,imageHeight/2);
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(isDestroyed()){return;}
                //背景を回転させながら表示
                final int moveWidth=Conversion.dpToPx(getContext().getResources(),10);

                // Sideways offset for the strip's return. At density 2, moveWidth is 20, so
                // offSetX is 20 for a rightward run and -20 for a leftward one.
                final int offSetX=mDirection>0?moveWidth:-moveWidth;
                final float innerWide=mBackView.getWidth();
                final float innerHeight=mBackView.getHeight();

                mBackView.setVisibility(View.VISIBLE);
                // Equal from/to angles hold a constant tilt about the strip's centre rather than
                // spinning it.
                RotateAnimation rotate=new RotateAnimation(angle,angle,innerWide/2,innerHeight/2);
                // Grows from nothing with the pivot on the right edge for a rightward run, so the
                // strip unfolds out of that edge. For a leftward run the pivot is on the left
                // edge.
                ScaleAnimation scale=new ScaleAnimation(0,1.0f,0,1.0f,mDirection>0?innerWide:0,innerHeight/2);
                // With moveWidth 20, the strip drifts from x=20 to 40 for direction 1, or from -40
                // to -20 otherwise. This happens over 200ms after a 100ms offset.
                TranslateAnimation move=new TranslateAnimation(mDirection > 0 ? moveWidth : -moveWidth * 2, mDirection > 0 ? moveWidth * 2 : -moveWidth, 0, 0);
                AnimationSet sets=new AnimationSet(false);
                sets.addAnimation(rotate);
                sets.addAnimation(scale);
                sets.addAnimation(move);
                // fillAfter keeps the strip tilted and shifted after the set ends, until the next
                // startAnimation on mBackView replaces it.
                sets.setFillAfter(true);
                sets.setDuration(200);
                sets.setStartOffset(100);
                mBackView.startAnimation(sets);

                //Image1を縮小
                ScaleAnimation scale2=new ScaleAnimation(1.0f,0.5f,1.0f,0.5f,mDirection>0?imageWidth:0,imageHeight/2);
                TranslateAnimation move2=new TranslateAnimation(0,imageMoveAmount,imageHeight/2,imageHeight*2/9);
                AnimationSet sets2=new AnimationSet(false);
                sets2.addAnimation(scale2);
                sets2.addAnimation(move2);
                sets2.setFillAfter(true);
                sets2.setDuration(200);
                sets2.setStartOffset(100);
                sets2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(isDestroyed()){return;}
                        // Local phase length: the strip's return takes 300 + 1100 = 1400ms and
                        // image1's fade takes 1100ms.
                        final long fase4=1100;
                        //消えるところ
                        //逆向きに戻りながら終了
                        TranslateAnimation move = new TranslateAnimation(offSetX, 0, 0, 0);
                        move.setInterpolator(new LinearInterpolator());
                        // The tilt must be repeated here because starting this set drops the
                        // fillAfter transform of the previous one. Without it the strip would snap
                        // flat.
                        RotateAnimation rotate = new RotateAnimation(angle, angle, innerWide / 2, innerHeight / 2);
                        AnimationSet moves = new AnimationSet(false);
                        moves.addAnimation(rotate);
                        moves.addAnimation(move);
                        moves.setDuration(300+fase4);
                        moves.setFillAfter(true);
                        mBackView.startAnimation(moves);


                        // Integer division: with moveWidth 20 the logo slides from -6 to 0 over
                        // 600ms, then the nested listener fades it out over 400ms.
                        TranslateAnimation moveLogo = new TranslateAnimation(-moveWidth/3, 0, 0, 0);
                        moveLogo.setInterpolator(new LinearInterpolator());
                        moveLogo.setDuration(600);
                        moveLogo.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if(isDestroyed()){return;}
                                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
                                alpha.setDuration(400);
                                alpha.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // After fading, the logo is hidden and moved to the
                                        // opposite bottom corner. requestLayout makes the new
                                        // gravity take effect before it reappears with the second
                                        // text.
                                        mLogo.setVisibility(View.INVISIBLE);
                                        GravityUtils.addFrameLayoutGravity(mLogo, mDirection > 0 ? Gravity.BOTTOM | Gravity.LEFT : Gravity.BOTTOM | Gravity.RIGHT);
                                        mFrame.requestLayout();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                mLogo.startAnimation(alpha);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mLogo.setVisibility(View.VISIBLE);
                        mLogo.startAnimation(moveLogo);
                        //Imageは縮小したまま移動しながらフェードアウト
                        ScaleAnimation scale2 = new ScaleAnimation(0.5f, 0.5f, 0.5f, 0.5f, mDirection > 0 ? imageWidth : 0, imageHeight / 2);
                        TranslateAnimation move2 = new TranslateAnimation(imageMoveAmount, imageMoveAmount, imageHeight * 2 / 9, imageHeight / 4);

                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
                        alpha.setInterpolator(new AccelerateInterpolator());

                        AnimationSet sets3 = new AnimationSet(false);
                        sets3.addAnimation(scale2);
                        sets3.addAnimation(move2);
                        sets3.addAnimation(alpha);
                        sets3.setFillAfter(true);
                        sets3.setDuration(fase4);
                        mImage1.startAnimation(sets3);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mImage1.startAnimation(sets2);

                //600ms後に二枚目の画像の演出へ
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isDestroyed()){return;}
                        // ArgbEvaluator blends each color channel separately. A plain int
                        // evaluator would interpolate the packed value and pass through unrelated
                        // colors. The animator drives the frame's setBackgroundColor.
                        ValueAnimator colorAnim= ObjectAnimator.ofInt(mFrame,"backgroundColor",mOption.baseColor1, mOption.baseColor2);
                        colorAnim.setDuration(500);
                        colorAnim.setEvaluator(new ArgbEvaluator());
                        colorAnim.start();

                        mImage2.setVisibility(View.VISIBLE);

                        // Same rise as image1 and over the same 500ms, but image2 is the one
                        // revealed at this point.
                        TranslateAnimation move3 = new TranslateAnimation(0, 0, imageHeight, imageHeight / 2);
                        move3.setDuration(500);
                        move3.setFillAfter(true);
                        move3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if(isDestroyed()){return;}
                                // The strip is swapped to the second image 200ms after image2
                                // lands, which matches the 200ms start offset of image2's shrink
                                // below.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isDestroyed()){return;}
                                        //背景をチェンジするアニメーションをかける
                                        Option option=mOption;
                                        if(option.backImageBitmap2!=null){
                                            BitmapDrawable bd=new BitmapDrawable(getContext().getResources(),option.backImageBitmap2);
                                            bd.setTileModeX(Shader.TileMode.REPEAT);
                                            mBackView.setBackgroundDrawable(bd);
                                        }else{
                                            mBackView.setBackgroundResource(option.backImageTileResource2);
                                        }
                                        // The opposite tilt and opposite scale pivot make the
                                        // second strip unfold from the other edge than the first.
                                        RotateAnimation rotate=new RotateAnimation(-angle,-angle,innerWide/2,innerHeight/2);
                                        ScaleAnimation scale=new ScaleAnimation(0,1.0f,0,1.0f,mDirection>0?0:innerWide,innerHeight/2);
                                        // Equal from/to x values hold a fixed shift: -20 for
                                        // direction 1 and 40 otherwise, at moveWidth 20.
                                        TranslateAnimation move=new TranslateAnimation(mDirection > 0 ? -moveWidth : moveWidth * 2, mDirection > 0 ? -moveWidth : moveWidth * 2, 0, 0);
                                        AnimationSet sets=new AnimationSet(false);
                                        sets.addAnimation(rotate);
                                        sets.addAnimation(scale);
                                        sets.addAnimation(move);
                                        sets.setFillAfter(true);
                                        sets.setDuration(200);
                                        mBackView.startAnimation(sets);
                                    }
                                }, 200);


                                //Image2を縮小
                                ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mDirection > 0 ? 0 : imageWidth, imageHeight / 2);
                                TranslateAnimation move2 = new TranslateAnimation(0, -imageMoveAmount, imageHeight / 2, imageHeight * 2 / 9);
                                AnimationSet sets2 = new AnimationSet(false);
                                sets2.addAnimation(scale2);
                                sets2.addAnimation(move2);
                                sets2.setFillAfter(true);
                                sets2.setDuration(200);
                                sets2.setStartOffset(200);
                                sets2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if(isDestroyed()){return;}

                                        // Second phase length: the strip and logo return over 400
                                        // + 1200 = 1600ms and image2 is held for 1200ms.
                                        final long fase4=1200;

                                        //Backが戻ってくる
                                        TranslateAnimation moves = new TranslateAnimation(-offSetX, 0, 0, 0);
                                        moves.setInterpolator(new LinearInterpolator());
                                        RotateAnimation rotate = new RotateAnimation(-angle, -angle, innerWide / 2, innerHeight / 2);
                                        AnimationSet sets = new AnimationSet(false);
                                        sets.addAnimation(rotate);
                                        sets.addAnimation(moves);
                                        sets.setDuration(400 + fase4);
                                        sets.setFillAfter(true);
                                        mBackView.startAnimation(sets);
                                        //ロゴが戻ってくる
                                        TranslateAnimation moveLogo = new TranslateAnimation(moveWidth / 2, 0, 0, 0);
                                        moveLogo.setInterpolator(new LinearInterpolator());
                                        moveLogo.setDuration(400 + fase4);

                                        // This runs about 1500ms after image1's rise, while the
                                        // first logo fade and the corner swap end at about 1300ms.
                                        // So the second text appears in the swapped corner.
                                        mLogo.setVisibility(View.VISIBLE);
                                        mLogo.setText(mOption.text2);
                                        mLogo.setTextColor(mOption.accentColor2);
                                        mLogo.setShadowLayer(3, 3, 3, mOption.baseColor2);
                                        mLogo.startAnimation(moveLogo);

                                        //Imageは縮小したまま移動
                                        ScaleAnimation scale2 = new ScaleAnimation(0.5f, 0.5f, 0.5f, 0.5f, mDirection > 0 ? 0 : imageWidth, imageHeight / 2);
                                        TranslateAnimation move2 = new TranslateAnimation(-imageMoveAmount, -imageMoveAmount, imageHeight * 2 / 9, imageHeight / 4);

                                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
                                        alpha.setInterpolator(new AccelerateInterpolator());

                                        // Holds image2 at half size and shifted for 1200ms. Its
                                        // end triggers the closing fade of the whole frame.
                                        AnimationSet sets3 = new AnimationSet(false);
                                        sets3.addAnimation(scale2);
                                        sets3.addAnimation(move2);
                                        sets3.setFillAfter(true);
                                        sets3.setDuration(fase4);
                                        sets3.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                if(isDestroyed()){return;}
                                                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
                                                alpha.setDuration(400);
                                                // fillAfter keeps the frame transparent between the
                                                // fade's end and the visibility change in its
                                                // listener, so it does not flash back to full
                                                // opacity.
                                                alpha.setFillAfter(true);
                                                alpha.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        if(isDestroyed()){return;}
                                                        // All views are hidden before finishCutin is called,
                                                        // and only if the engine was not destroyed
                                                        // meanwhile.
                                                        setAllVisibilty(View.INVISIBLE);
                                                        finishCutin();
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                mFrame.startAnimation(alpha);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        mImage2.startAnimation(sets3);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                mImage2.startAnimation(sets2);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mImage2.startAnimation(move3);
                    }
                }, 600);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The duration and fill are set after the listener is attached but before startAnimation.
        // The whole nested chain begins only when this 500ms rise ends.
        move.setDuration(500);
        move.setFillAfter(true);
        mImage1.startAnimation(move);



    }

    @Override
    public void onDestroy() {
        // Drops the images from both ImageViews and replaces the strip's tiled background with a
        // transparent color. Callbacks still pending see isDestroyed() and stop.
        mImage1.setImageBitmap(null);
        mImage2.setImageBitmap(null);
        mBackView.setBackgroundColor(Color.TRANSPARENT);
    }
}
