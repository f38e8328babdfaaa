/*
 * Plays a timed cut-in effect: a row of colored columns, five tinted shadow strips and five image
 * strips cut from one picture are animated through five chained phases, and then the engine
 * finishes. onCreateLayout inflates the views and calls prepare, which builds one column per 40dp
 * of window[0], slices the picture into five 40dp strips and sets gravities. onStart then reads
 * measured sizes and starts phase one. Each phase starts the next from an animation end listener
 * or a delayed post, checking isDestroyed first so a destroyed engine stops the chain.
 * Option.direction picks the fase chain when it is 1 and the Inverse chain otherwise; the two
 * chains mirror each other by walking the columns in opposite order.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.ColorUtils;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Smart02 extends CutinEngine {
    /**
     * PHASE1 is the slide-in duration in milliseconds; PHASE2 to PHASE5 are divided by the column
     * count to give the per-column start stagger, and phases 2 to 4 give each column twice that
     * stagger as its duration.
     */
    private static final int PHASE1 = 300;
    private static final int PHASE2 = 400;
    private static final int PHASE3 = 400;
    private static final int PHASE4 = 700;
    private static final int PHASE5 = 500;

    /**
     * Copied from Option.direction in prepare; only the value 1 is tested, and it chooses fase2
     * over fase2Inverse.
     */
    private int mDirection;
    private FrameLayout mFrame;
    /**
     * Bottom-centre pivot of a column in pixels, read from column 0 in onStart, so every column
     * scales vertically about its bottom edge and horizontally about its centre; this assumes all
     * columns share column 0's size.
     */
    private int mBackgroundChildPivotY;
    private int mBackgroundChildPivotX;
    /**
     * Measured image frame size, taken in onStart; the height is how far shadows slide down and
     * images slide up.
     */
    private int mImageframeHeight;
    private int mImageFrameWidth;
    /**
     * The k-th image and the k-th shadow show the same slice of the picture; both arrays are
     * filled from the first five children of their frames.
     */
    private ImageView[] mImageArray = new ImageView[5];
    private ImageView[] mShadowArray = new ImageView[5];
    private ViewGroup mImageFrame;
    private ViewGroup mShadowFrame;
    private View[] mBackgroundChild;
    /**
     * Per-column target height as a fraction of full height; both a column's own ramp value and
     * its mirror at childCount - 1 - i are used, so the slope flips during phase three.
     */
    private float[] mLaderHeights;
    private LinearLayout mBackgroundFrame;
    private Option mOption;

    public Smart02(CutinService service, Option option) {
        super(service);
        mOption = option;
    }

    private void setAllVisibilty(int visibility) {
        mBackgroundFrame.setVisibility(visibility);
        mShadowFrame.setVisibility(visibility);
        mImageFrame.setVisibility(visibility);
    }

    /**
     * Inflates the layout, collects the shadow and image views by child position, hides them and
     * their containers, and runs prepare so that columns and bitmaps exist before onStart; the
     * inflater comes from getContext() rather than the argument.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.smart02, null);

        mFrame = (FrameLayout) root.findViewById(R.id.frame);
        mBackgroundFrame = (LinearLayout) root.findViewById(R.id.backgroundframe);
        mShadowFrame = (ViewGroup) root.findViewById(R.id.shadowFrame);
        for(int i = 0 ; i < 5;i++){
            mShadowArray[i] = (ImageView) mShadowFrame.getChildAt(i);
        }
        mImageFrame = (ViewGroup) root.findViewById(R.id.imageFrame);
        for(int i = 0 ; i < 5;i++){
            mImageArray[i] = (ImageView) mImageFrame.getChildAt(i);
            mImageArray[i].setVisibility(View.INVISIBLE);
        }
        // All three containers start hidden, and each phase reveals the one it animates: shadows
        // in fase1, columns in fase2, images in fase3.
        setAllVisibilty(View.INVISIBLE);

        prepare();
        return root;
    }


    protected void prepare() {
        Option option = mOption;
        final Resources res = getContext().getResources();

        final int dp40 = Conversion.dpToPx(res, 40);
        final int dp300 = Conversion.dpToPx(res, 300);
        int[] window = Conversion.getWindowSize(getContext());

        // One 40dp column per whole step of window[0], truncated; e.g. 1080px at 3x density gives
        // 1080 / 120 = 9 columns. With zero columns, onStart fails when it reads column 0.
        final int childCount = window[0] / dp40;
        final int[] colors = ColorUtils.getGradationShuffleColors(option.accentColorStart, option.accentColorEnd, childCount - 2);

        mLaderHeights = new float[childCount];
        mBackgroundChild = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            // quadratic ramp of heights across the columns
            double x = (i + 1) * 100 / childCount;
            // The percentage x is computed in integer arithmetic before widening, so it is
            // truncated: with 9 columns, i = 0 gives 100 / 9 = 11 and a height of 0.0121, and the
            // last i always gives 100 and 1.0.
            float height = (float) (x * x / 10000);
            // Direction 1 stores the ramp reversed, so index 0 is tallest at 1.0; otherwise the
            // last index is tallest.
            if (option.direction == 1) {
                mLaderHeights[childCount - 1 - i] = height;
            } else {
                mLaderHeights[i] = height;
            }
            // Each column is 40dp by 300dp in its gradient color; its visible shape changes only
            // through scale animations, never through layout.
            View v = createBackgroundChild(dp40, dp300, colors[i]);
            mBackgroundChild[i] = v;
            mBackgroundFrame.addView(v);
        }

        // Places the whole frame inside its parent according to option.gravity.
        GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

        Bitmap source = option.mainImageBitmap != null ? option.mainImageBitmap : BitmapFactory.decodeResource(res, option.mainImageResource);
        int sourceHeight = source.getHeight();
        // Five side-by-side strips, each 40dp wide and full height, from x = 0 up to 4 x 40dp;
        // Bitmap.createBitmap throws if the source is narrower than five strips.
        Bitmap bitmap1 = Bitmap.createBitmap(source, dp40 * 0, 0, dp40, sourceHeight);
        Bitmap bitmap2 = Bitmap.createBitmap(source, dp40 * 1, 0, dp40, sourceHeight);
        Bitmap bitmap3 = Bitmap.createBitmap(source, dp40 * 2, 0, dp40, sourceHeight);
        Bitmap bitmap4 = Bitmap.createBitmap(source, dp40 * 3, 0, dp40, sourceHeight);
        Bitmap bitmap5 = Bitmap.createBitmap(source, dp40 * 4, 0, dp40, sourceHeight);
        // Each strip is narrower than the source, so each is a new bitmap and recycling the source
        // leaves them intact. A given bitmap belongs to the caller, so only a decoded one is
        // recycled.
        if (source != option.mainImageBitmap) {
            source.recycle();
        }

        mImageArray[0].setImageBitmap(bitmap1);
        mImageArray[1].setImageBitmap(bitmap2);
        mImageArray[2].setImageBitmap(bitmap3);
        mImageArray[3].setImageBitmap(bitmap4);
        mImageArray[4].setImageBitmap(bitmap5);

        // Shadows share the image strip bitmaps; the baseColor filter set below paints their
        // opaque pixels in that color.
        mShadowArray[0].setImageBitmap(bitmap1);
        mShadowArray[1].setImageBitmap(bitmap2);
        mShadowArray[2].setImageBitmap(bitmap3);
        mShadowArray[3].setImageBitmap(bitmap4);
        mShadowArray[4].setImageBitmap(bitmap5);

        mShadowArray[0].setColorFilter(option.baseColor);
        mShadowArray[1].setColorFilter(option.baseColor);
        mShadowArray[2].setColorFilter(option.baseColor);
        mShadowArray[3].setColorFilter(option.baseColor);
        mShadowArray[4].setColorFilter(option.baseColor);

        mDirection = option.direction;

        // Images and shadows sit at opposite sides: direction 1 puts images left and shadows
        // right, in line with shadows being driven by the last five columns and images by the
        // first five in that chain.
        if (mDirection == 1) {
            GravityUtils.addFrameLayoutGravity(mImageFrame, Gravity.LEFT);
            GravityUtils.addFrameLayoutGravity(mShadowFrame, Gravity.RIGHT);
        } else {
            GravityUtils.addFrameLayoutGravity(mImageFrame, Gravity.RIGHT);
            GravityUtils.addFrameLayoutGravity(mShadowFrame, Gravity.LEFT);
        }


        System.gc();
    }

    /**
     * Builds one plain View of the given pixel size and color, using LinearLayout params because
     * it is added to mBackgroundFrame.
     */
    View createBackgroundChild(int w, int h, int color) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        View v = new View(getContext());
        v.setLayoutParams(lp);
        v.setBackgroundColor(color);
        return v;
    }


    /**
     * Reads measured sizes, which are zero unless the views have been laid out, then starts the
     * chain; it depends on prepare having filled mBackgroundChild.
     */
    @Override
    public void onStart() {
        mImageFrameWidth = mImageFrame.getWidth();
        mImageframeHeight = mImageFrame.getHeight();
        mBackgroundChildPivotY = mBackgroundChild[0].getHeight();
        mBackgroundChildPivotX = mBackgroundChild[0].getWidth() / 2;

        fase1();
    }


    /**
     * Phase one: the shadow strips slide in and shrink from 1.5x to normal over PHASE1, then the
     * direction picks which phase-two chain runs.
     */
    void fase1() {
        mShadowFrame.setVisibility(View.VISIBLE);
        // The start offset is frame width times direction: 1 starts one width to the right, 0
        // starts in place, and -1 starts one width to the left.
        int from = mImageFrameWidth * mDirection;
        TranslateAnimation trans = new TranslateAnimation(from, 0, 0, 0);
        trans.setDuration(PHASE1);
        int pivotX = mDirection == 1 ? mImageFrameWidth : 0;
        // The pivot is in absolute pixels: the frame's right edge for direction 1 and the left
        // edge otherwise, so the shrink stays anchored on the side where the shadows sit.
        ScaleAnimation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, pivotX, 0f);
        scale.setDuration(PHASE1);
        // Passing false lets each child keep its own interpolator; both children use PHASE1, so
        // they end together.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(trans);
        set.addAnimation(scale);
        set.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isDestroyed()) {
                    if (mDirection == 1) {
                        fase2();
                    } else {
                        fase2Inverse();
                    }
                }
            }
        });
        mShadowFrame.startAnimation(set);
    }

    /**
     * Columns grow from zero to full height, last index first, and each then settles at its ramp
     * height. As each of the last five columns finishes, its shadow slides down out of view, and
     * column 0 finishing starts fase3.
     */
    void fase2() {
        mBackgroundFrame.setVisibility(View.VISIBLE);
        final int childCount = mBackgroundChild.length;
        // Integer division: with 9 columns the offset is 44ms and the duration 88ms, so column 0,
        // started last, begins at 8 x 44 = 352ms and ends at 440ms.
        int childOffset = PHASE2 / childCount;
        final int childDuration = childOffset * 2;
        // Columns above this index are the last five, and column fi maps to shadow fi -
        // shadowLeftArg - 1; with 9 columns shadowLeftArg is 3, so columns 4 to 8 drive shadows 0
        // to 4.
        final int shadowLeftArg = childCount - 1 - 5;
        for (int i = childCount - 1; i >= 0; i--) {
            final int fi = i;
            // There is no fill-after, so after growing the column returns to full size, which is
            // where the follow-up shrink starts from.
            ScaleAnimation scale = new ScaleAnimation(1f, 1f, 0f, 1.0f, mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset((childCount - 1 - i) * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        if(fi > shadowLeftArg){
                            TranslateAnimation tt = new TranslateAnimation(0, 0, 0, mImageframeHeight);
                            tt.setDuration(childDuration);
                            tt.setFillAfter(true);
                            mShadowArray[fi - shadowLeftArg - 1].startAnimation(tt);
                        }

                        // Column 0 is not shrunk here; fase3 scales it itself, straight to its
                        // mirrored height.
                        if (fi == 0) {
                            fase3();
                        } else {
                            ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[fi], mBackgroundChildPivotX, mBackgroundChildPivotY);
                            scale.setDuration(childDuration);
                            scale.setFillAfter(true);
                            mBackgroundChild[fi].startAnimation(scale);
                        }
                    }
                }
            });
            mBackgroundChild[i].startAnimation(scale);

        }
    }


    /**
     * Mirror of fase2: columns rise from index 0 upward, the first five drive shadows 0 to 4
     * directly, and the last column finishing starts fase3Inverse.
     */
    void fase2Inverse() {
        mBackgroundFrame.setVisibility(View.VISIBLE);
        final int childCount = mBackgroundChild.length;
        int childOffset = PHASE2 / childCount;
        final int childDuration = childOffset * 2;
        for (int i = 0; i < childCount; i++) {
            final int fi = i;
            ScaleAnimation scale = new ScaleAnimation(1f, 1f, 0f, 1.0f, mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset(i * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        if(fi <5){
                            TranslateAnimation tt = new TranslateAnimation(0, 0, 0, mImageframeHeight);
                            tt.setDuration(childDuration);
                            tt.setFillAfter(true);
                            mShadowArray[fi].startAnimation(tt);
                        }

                        if (fi == childCount - 1) {
                            fase3Inverse();
                        } else {
                            ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[fi], mBackgroundChildPivotX, mBackgroundChildPivotY);
                            scale.setDuration(childDuration);
                            scale.setFillAfter(true);
                            mBackgroundChild[fi].startAnimation(scale);
                        }
                    }
                }
            });
            mBackgroundChild[i].startAnimation(scale);

        }
    }

    /**
     * Columns grow from their ramp height back to full size, staggered by index, then settle at
     * the mirrored height, flipping the slope. Images 0 to 4 slide up from below in step with
     * columns 0 to 4, and the last column finishing starts fase4.
     */
    void fase3() {
        mImageFrame.setVisibility(View.VISIBLE);
        final int childCount = mBackgroundChild.length;
        int childOffset = PHASE3 / childCount;
        final int childDuration = childOffset * 2;


        // Column 0 skips the grow step and scales from its full layout size, left after fase2, to
        // its mirrored height, mLaderHeights[childCount - 1].
        ScaleAnimation scaleOffSet = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[childCount - 1], mBackgroundChildPivotX, mBackgroundChildPivotY);
        scaleOffSet.setDuration(childDuration);
        scaleOffSet.setFillAfter(true);
        mBackgroundChild[0].startAnimation(scaleOffSet);


        mImageArray[0].setVisibility(View.VISIBLE);
        TranslateAnimation tf1 = new TranslateAnimation(0, 0, mImageframeHeight, 0);
        tf1.setDuration(childDuration);
        mImageArray[0].startAnimation(tf1);

        for (int i = 1; i < childCount; i++) {
            final int fi = i;
            // Starts at the ramp height that fase2's fill-after left in place, so the column does
            // not jump.
            ScaleAnimation scale = new ScaleAnimation(1f, 1f, mLaderHeights[i], 1f, mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset(i * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        // The fill-after holds the mirrored height; fase4 later scales with this
                        // same vertical factor, so the column keeps its height while it narrows.
                        ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[childCount - 1 - fi], mBackgroundChildPivotX, mBackgroundChildPivotY);
                        scale.setDuration(childDuration);
                        scale.setFillAfter(true);
                        mBackgroundChild[fi].startAnimation(scale);
                        if (fi == childCount - 1) {
                            fase4();
                        }
                    }
                }
            });
            mBackgroundChild[i].startAnimation(scale);
            // Only the first five columns carry an image; each image shares its column's start
            // offset, so the picture strip rises with the column.
            if (i < 5) {
                mImageArray[i].setVisibility(View.VISIBLE);
                TranslateAnimation t = new TranslateAnimation(0, 0, mImageframeHeight, 0);
                t.setDuration(childDuration);
                t.setStartOffset(i * childOffset);
                mImageArray[i].startAnimation(t);
            }
        }
    }

    /**
     * Mirror of fase3: columns are walked from the last index down, the last five reveal images 0
     * to 4, and column 0 finishing starts fase4Inverse.
     */
    void fase3Inverse() {
        mImageFrame.setVisibility(View.VISIBLE);
        final int childCount = mBackgroundChild.length;
        int childOffset = PHASE3 / childCount;
        final int childDuration = childOffset * 2;
        final int shadowLeftArg = childCount - 1 - 5;
        // The last column goes straight to its mirrored height, mLaderHeights[0], and image 4
        // rises with it; the loop handles the rest from childCount - 2 down.
        ScaleAnimation scaleOffSet = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[0], mBackgroundChildPivotX, mBackgroundChildPivotY);
        scaleOffSet.setDuration(childDuration);
        scaleOffSet.setFillAfter(true);
        mBackgroundChild[childCount - 1].startAnimation(scaleOffSet);

        mImageArray[4].setVisibility(View.VISIBLE);
        TranslateAnimation tf1 = new TranslateAnimation(0, 0, mImageframeHeight, 0);
        tf1.setDuration(childDuration);
        mImageArray[4].startAnimation(tf1);

        for (int i = childCount - 2; i >= 0; i--) {
            final int fi = i;
            ScaleAnimation scale = new ScaleAnimation(1f, 1f, mLaderHeights[i], 1f, mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset((childCount - 1 - i) * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, mLaderHeights[childCount - 1 - fi], mBackgroundChildPivotX, mBackgroundChildPivotY);
                        scale.setDuration(childDuration);
                        scale.setFillAfter(true);
                        mBackgroundChild[fi].startAnimation(scale);
                        if (fi == 0) {
                            fase4Inverse();
                        }
                    }

                }
            });
            mBackgroundChild[i].startAnimation(scale);
            // Columns childCount - 5 to childCount - 2 reveal images 0 to 3 through fi -
            // shadowLeftArg - 1; image 4 was started above.
            if (i > shadowLeftArg) {
                mImageArray[fi - shadowLeftArg - 1].setVisibility(View.VISIBLE);
                TranslateAnimation t = new TranslateAnimation(0, 0, mImageframeHeight, 0);
                t.setDuration(childDuration);
                t.setStartOffset((childCount - 1 - i) * childOffset);
                mImageArray[fi - shadowLeftArg - 1].startAnimation(t);
            }
        }
    }

    /**
     * Columns narrow to zero width about their centres, last index first over PHASE4, and are then
     * hidden; column 0 finishing starts fase5.
     */
    void fase4() {
        final int childCount = mBackgroundChild.length;
        int childOffset = PHASE4 / childCount;
        final int childDuration = childOffset * 2;
        for (int i = childCount - 1; i >= 0; i--) {
            final int fi = i;
            // The vertical factor is fixed at the mirrored height that fase3 left, so only the
            // width changes; e.g. column 2 of 9 keeps mLaderHeights[6].
            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, mLaderHeights[childCount - 1 - i], mLaderHeights[childCount - 1 - i], mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset((childCount - 1 - i) * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        // Hidden because this animation has no fill-after, so the column would
                        // otherwise snap back to full size.
                        mBackgroundChild[fi].setVisibility(View.INVISIBLE);
                        if (fi == 0) {
                            fase5();
                        }
                    }
                }
            });
            mBackgroundChild[i].startAnimation(scale);
        }
    }

    /**
     * Mirror of fase4, sweeping from index 0 and starting fase5Inverse after the last column.
     */
    void fase4Inverse() {
        final int childCount = mBackgroundChild.length;
        int childOffset = PHASE4 / childCount;
        final int childDuration = childOffset * 2;
        for (int i = 0; i < childCount; i++) {
            final int fi = i;
            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, mLaderHeights[childCount - 1 - i], mLaderHeights[childCount - 1 - i], mBackgroundChildPivotX, mBackgroundChildPivotY);
            scale.setDuration(childDuration);
            scale.setStartOffset(i * childOffset);
            scale.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isDestroyed()) {
                        mBackgroundChild[fi].setVisibility(View.INVISIBLE);
                        if (fi == childCount - 1) {
                            fase5Inverse();
                        }
                    }
                }
            });
            mBackgroundChild[i].startAnimation(scale);
        }
    }


    /**
     * Columns reappear and fade out over 500ms, staggered by PHASE5 / childCount from the last
     * index down to index 0. Columns 0 to 4 also hide their images at that moment, and column 0's
     * fade end calls finishCutin.
     */
    void fase5() {
        final int childCount = mBackgroundChild.length;
        final int childOffset = PHASE5 / childCount;
        // new Handler() binds to the calling thread's Looper, here the thread that delivers the
        // animation callbacks; delayed posts make the visibility change and image hiding happen at
        // the start of each column's step.
        Handler handler = new Handler();
        for (int i = childCount - 1; i >= 0; i--) {
            final int fi = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        if (fi < 5) {
                            // A zero-length fill-after fade hides the image at once while leaving
                            // its visibility flag unchanged.
                            AlphaAnimation alpha_ = new AlphaAnimation(1, 0);
                            alpha_.setDuration(0);
                            alpha_.setFillAfter(true);
                            mImageArray[fi].startAnimation(alpha_);
                        }
                        AlphaAnimation alpha = new AlphaAnimation(1, 0);
                        alpha.setDuration(500);
                        alpha.setFillAfter(true);
                        if (fi == 0) {
                            alpha.setAnimationListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (!isDestroyed()) {
                                        finishCutin();
                                    }
                                }
                            });
                        }
                        // fase4 left the column hidden with no fill-after, so it shows again at
                        // its full layout size and fades from there.
                        mBackgroundChild[fi].setVisibility(View.VISIBLE);
                        mBackgroundChild[fi].startAnimation(alpha);
                    }
                }
            }, (childCount -1 - i) * childOffset);
        }
    }


    /**
     * Mirror of fase5, from index 0 upward: the last five columns hide images 0 to 4, and the last
     * column's fade end calls finishCutin.
     */
    void fase5Inverse() {
        final int childCount = mBackgroundChild.length;
        final int childOffset = PHASE5 / childCount;
        final int shadowLeftArg = childCount - 1 - 5;
        Handler handler = new Handler();
        for (int i = 0; i < childCount; i++) {
            final int fi = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        if (fi > shadowLeftArg) {
                            AlphaAnimation alpha_ = new AlphaAnimation(1, 0);
                            alpha_.setDuration(0);
                            alpha_.setFillAfter(true);
                            mImageArray[fi - shadowLeftArg - 1].startAnimation(alpha_);
                        }
                        AlphaAnimation alpha = new AlphaAnimation(1, 0);
                        alpha.setDuration(500);
                        alpha.setFillAfter(true);
                        if (fi == childCount - 1) {
                            alpha.setAnimationListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (!isDestroyed()) {
                                        finishCutin();
                                    }
                                }
                            });
                        }
                        mBackgroundChild[fi].setVisibility(View.VISIBLE);
                        mBackgroundChild[fi].startAnimation(alpha);
                    }
                }
            }, i * childOffset);
        }
    }


    /**
     * Settings read by prepare: mainImageBitmap is used when non-null, otherwise mainImageResource
     * is decoded; baseColor tints the shadows, and accentColorStart and accentColorEnd feed the
     * column color gradient.
     */
    public static class Option {
        /**
         * 1 selects the fase chain with images left and shadows right; any other value selects the
         * Inverse chain and the mirrored gravities.
         */
        public int direction;
        public int gravity;
        public int mainImageResource;
        public Bitmap mainImageBitmap;
        public int baseColor;
        public int accentColorStart;
        public int accentColorEnd;
    }
}
