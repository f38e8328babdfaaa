/*
 * Shows a single row of images that rise one after another from below the frame, pause, then drop
 * back down while fading, and finishes the cut-in after the last one leaves. onCreateLayout fills
 * mChildViews, whose order sets the stagger; onStart then runs fase1, whose last child triggers
 * fase2Wait, which posts fase2, whose last child calls finishCutin. With 3 children, entrances end
 * at 400, 500 and 600 ms, fase2 starts at 800 ms, and the last exit ends at 1400 ms.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.Logger;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Deform03 extends CutinEngine {

    /**
     * Length in milliseconds of each child's slide; the entrance fade uses half of it.
     */
    private static final int CHILD_DURATION = 400;
    /**
     * 子要素のアニメーションの開始時間差.
     */
    private static final int CHILD_OFFSET = 100;

    /**
     * フェーズ2の開始時間.
     */
    private static final int FASE2_START_OFFSET = CHILD_DURATION/2;

    private static final OvershootInterpolator OVERSHOOTINTERPOLATOR =
            new OvershootInterpolator();
    private static final AnticipateInterpolator ANTICIPATEINTERPOLATOR =
            new AnticipateInterpolator();

    public static class Option {
        /**
         * 1 keeps the layout order for the stagger; any other value reverses it so the rightmost
         * image moves first.
         */
        public int direction = 1;

        public int[] imageBottomResources;

        public Bitmap[] imageBottomBitmaps;

    }

    private Option mOption;
    private LinearLayout mFrameBottom;
    /**
     * Animation order, not layout order: index 0 starts first and the highest index ends each
     * phase.
     */
    private View[] mChildViews;

    public Deform03(CutinService service, Option option) {
        super(service);
        mOption = option;
    }

    @Override
    public View onCreateLayout(Context context) {
        Logger.heap();
        Context c = getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        // Reuses the two-row layout but fills only the bottom frame.
        View view = inflater.inflate(R.layout.deform02, null);

        mFrameBottom = (LinearLayout) view.findViewById(R.id.frame_bottom);
        // Kept hidden until fase1 starts so nothing shows before the entrance.
        mFrameBottom.setVisibility(View.INVISIBLE);

        Option o = mOption;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1);
        lp.weight = 1;

        int direction = o.direction;
        if (o.imageBottomBitmaps != null) {
            int size = o.imageBottomBitmaps.length;
            mChildViews = new View[size];
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameBottom.addView(space, lp);
                ImageView image = new ImageView(c);
                image.setVisibility(View.INVISIBLE);
                image.setImageBitmap(o.imageBottomBitmaps[i]);
                mFrameBottom.addView(image);
                if (direction == 1) {
                    mChildViews[i] = image;
                } else {
                    // With 4 images and direction not 1, layout position 0 goes to index 3 and
                    // position 3 to index 0.
                    mChildViews[size - 1 - i] = image;
                }
            }
            View space = new View(c);
            mFrameBottom.addView(space, lp);
        } else {
            int size = o.imageBottomResources.length;
            mChildViews = new View[size];
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameBottom.addView(space, lp);
                ImageView image = new ImageView(c);
                image.setVisibility(View.INVISIBLE);
                image.setImageResource(o.imageBottomResources[i]);
                mFrameBottom.addView(image);
                if (direction == 1) {
                    mChildViews[i] = image;
                } else {
                    mChildViews[size - 1 - i] = image;
                }
            }
            View space = new View(c);
            mFrameBottom.addView(space, lp);
        }

        Logger.heap();
        return view;
    }

    @Override
    public void onStart() {
        fase1();
    }

    /**
     * 出現アニメーションを呼び出す。
     */
    void fase1() {
        mFrameBottom.setVisibility(View.VISIBLE);

        final int size = mChildViews.length;
        // Each child starts one frame height below its place, e.g. 300 px lower for a 300 px tall
        // frame, and overshoots slightly as it settles.
        final float fromYDelta = mFrameBottom.getHeight();
        for(int i = 0; i < size; i++) {
            final int fi = i;
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(CHILD_DURATION/2);
            // Child i starts i × 100 ms late, so child 2 starts at 200 ms and ends at 600 ms.
            alpha.setStartOffset(i * CHILD_OFFSET);

            TranslateAnimation tlans = new TranslateAnimation(
                    0, 0, fromYDelta, 0);
            tlans.setInterpolator(OVERSHOOTINTERPOLATOR);
            tlans.setDuration(CHILD_DURATION);
            tlans.setStartOffset(i * CHILD_OFFSET);

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alpha);
            set.addAnimation(tlans);
            // All children share one duration, so the highest index always ends last and is the
            // one that moves on to the next phase.
            set.setAnimationListener(new AnimationEndListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    // Made VISIBLE when its set ends so the image stays shown after the
                    // animation's transform is dropped.
                    mChildViews[fi].setVisibility(View.VISIBLE);
                    if (fi == size - 1) {
                        if (!isDestroyed()) {
                            fase2Wait();
                        }
                    }
                }
            });
            mChildViews[i].startAnimation(set);
        }
    }

    /**
     * フェーズ2まで待機する。
     */
    void fase2Wait() {
        // A Handler made with no Looper posts to the thread it was created on, here the thread
        // delivering the animation callback, and runs fase2 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isDestroyed()) {
                    return;
                }
                fase2();
            }
        }, FASE2_START_OFFSET);
    }

    /**
     * 消去アニメーションを呼び出す。
     */
    void fase2() {
        final int size = mChildViews.length;
        // Mirror of the entrance: each child slides down by the frame height, with a short
        // backward pull first from the anticipate interpolator.
        final float toYDelta = mFrameBottom.getHeight();
        for(int i = 0; i < size; i++) {
            final int fi = i;
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            // The exit fade lasts the full 400 ms, twice the entrance fade, so a child is
            // invisible only as its slide ends.
            alpha.setDuration(CHILD_DURATION);
            alpha.setStartOffset(i * CHILD_OFFSET);

            TranslateAnimation tlans = new TranslateAnimation(
                    0, 0, 0, toYDelta);
            tlans.setInterpolator(ANTICIPATEINTERPOLATOR);
            tlans.setDuration(CHILD_DURATION);
            tlans.setStartOffset(i * CHILD_OFFSET);

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alpha);
            set.addAnimation(tlans);
            set.setAnimationListener(new AnimationEndListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    // Hidden at the end so the image does not snap back opaque when the transform
                    // is dropped.
                    mChildViews[fi].setVisibility(View.INVISIBLE);
                    if (fi == size - 1) {
                        if (!isDestroyed()) {
                            finishCutin();
                        }
                    }
                }
            });
            mChildViews[i].startAnimation(set);
        }

    }

}
