/*
 * Plays a multi-row cut-in. onCreateLayout builds one row per image, each a FrameLayout holding an
 * ImageView, stacks the rows in a LinearLayout and keeps them in mChildHolders. Row gravity and
 * entry side alternate by index, so even-indexed rows slide in from one edge and odd-indexed rows
 * from the other. onStart runs three phases over every row at once, and only the last row's
 * animation end starts the next phase. Phase three slides each image out and hides it, then fades
 * the frame and finishes the cut-in.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Talk01_IM2 extends CutinEngine {

    /**
     * A non-null imageResources wins; otherwise imageBitmaps must be set. One row is built per
     * entry.
     */
    public static class Option {
        public Bitmap[] imageBitmaps;
        public int[] imageResources;
        public int baseColor;
        public int gravity;
        public int direction = 1;
    }

    /**
     * Phase lengths in milliseconds. Every row uses the same value in a phase, so the rows finish
     * together.
     */
    private static final int FASE_1 = 150;
    private static final int FASE_2 = 300;
    private static final int FASE_3 = 150;
    private final LinearInterpolator LINEAR_INTERPORATOR = new LinearInterpolator();

    private final Option mOption;

    private LinearLayout mFrame;
    /**
     * Holds one entry per row, in the order the rows were added to mFrame. The phase methods index
     * it to pair each row with its alternating offset.
     */
    private ChildViewHolder[] mChildHolders;
    private int mDirection;

    public Talk01_IM2(CutinService cutinService, Option option) {
        super(cutinService);
        mOption = option;
    }

    private void setAllVisibilty(int visibility) {
        mFrame.setVisibility(visibility);
    }

    @Override
    public View onCreateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.talk01_im2, null);

        mFrame = (LinearLayout) root.findViewById(R.id.frame);

        // hidden until the animation starts.
        setAllVisibilty(View.INVISIBLE);

        // Gravity uses the sign of direction, while the phases compare direction with 1. For
        // example, direction 0 keeps the default gravities but slides the mirrored way.
        boolean isGravityInherit = mOption.direction < 0;

        int bgcolor = mOption.baseColor;
        // Each row gets 1 dp of padding above and below.
        int paddingTopBottom = Conversion.dpToPx(context.getResources(), 1);
        if (mOption.imageResources != null) {
            int size = mOption.imageResources.length;
            mChildHolders = new ChildViewHolder[size];
            for (int i = 0; i < size; i++) {
                // set gravity.
                int gravity;
                // (i + 2) % 2 equals i % 2 for these non-negative indices. Rows 0, 2, … get LEFT
                // and rows 1, 3, … get RIGHT, swapped when direction is negative.
                if ((i + 2) % 2 == 0) {
                    gravity = isGravityInherit ? Gravity.RIGHT : Gravity.LEFT;
                } else {
                    gravity = isGravityInherit ? Gravity.LEFT : Gravity.RIGHT;
                }

                ChildViewHolder v = getChildHolder(context, gravity, bgcolor, paddingTopBottom, paddingTopBottom);
                mFrame.addView(v.root);
                v.imageView.setImageResource(mOption.imageResources[i]);

                mChildHolders[i] = v;
            }
        } else {
            // This branch is reached when imageResources is null, so imageBitmaps must be non-null
            // here.
            int size = mOption.imageBitmaps.length;
            mChildHolders = new ChildViewHolder[size];
            for (int i = 0; i < size; i++) {
                // set gravity.
                int gravity;
                if ((i + 2) % 2 == 0) {
                    gravity = isGravityInherit ? Gravity.RIGHT : Gravity.LEFT;
                } else {
                    gravity = isGravityInherit ? Gravity.LEFT : Gravity.RIGHT;
                }

                ChildViewHolder v = getChildHolder(context, gravity, bgcolor, paddingTopBottom, paddingTopBottom);
                mFrame.addView(v.root);
                v.imageView.setImageBitmap(mOption.imageBitmaps[i]);

                mChildHolders[i] = v;
            }
        }

        mFrame.setBackgroundColor(mOption.baseColor);
        GravityUtils.addFrameLayoutGravity(mFrame, mOption.gravity);
        mDirection = mOption.direction;

        // Requests a layout pass so the rows added above are measured.
        root.requestLayout();
        return root;
    }

    /**
     * Builds one row: a full-width, content-high FrameLayout padded by pt and pb, holding a
     * wrap-content ImageView placed by gravity.
     */
    private ChildViewHolder getChildHolder(Context context, int gravity, int bgcolor, int pt, int pb) {
        ChildViewHolder views = new ChildViewHolder();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(0, pt, 0, pb);

        ImageView image = new ImageView(context);
        root.addView(image);
        image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));

        views.root = root;
        views.imageView = image;
        return views;
    }

    @Override
    public void onStart() {
        fase1();
    }

    void fase1() {
        mFrame.setVisibility(View.VISIBLE);
        // Even rows start at fromXDelta and odd rows at its negation. With a 1080 px frame and
        // direction 1, row 0 starts at +1080 px and row 1 at -1080 px.
        final float fromXDelta = (mDirection == 1) ? mFrame.getWidth() : -mFrame.getWidth();
        int size = mChildHolders.length;
        for (int i = 0; i < size; i++) {
            TranslateAnimation trans = new TranslateAnimation(((i + 2) % 2 == 0) ? fromXDelta : -fromXDelta, 0, 0, 0);
            trans.setInterpolator(LINEAR_INTERPORATOR);
            trans.setDuration(FASE_1);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 1f);
            alpha.setDuration(FASE_1);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(trans);
            set.addAnimation(alpha);
            // Only the last row's set gets a listener, so phase two starts once. With an empty
            // holder array no set is started and the later phases do not run.
            if (i == size - 1) {
                set.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fase2();
                    }
                });
            }
            // Phase one moves the whole row container, while phases two and three move only the
            // image inside it.
            mChildHolders[i].root.startAnimation(set);
        }
    }

    void fase2() {
        int dp = Conversion.dpToPx(getContext().getResources(), 10);
        final float toXDelta = (mDirection == 1) ? -dp : dp;
        int size = mChildHolders.length;
        for (int i = 0; i < size; i++) {
            // The drift alternates like the entry: row 0 moves by toXDelta (-10 dp for direction
            // 1) and row 1 by the opposite amount.
            TranslateAnimation trans = new TranslateAnimation(0, ((i + 2) % 2 == 0) ? toXDelta : -toXDelta, 0, 0);
            trans.setInterpolator(LINEAR_INTERPORATOR);
            trans.setDuration(FASE_2);
            if (i == size - 1) {
                trans.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // toXDelta is the even rows' drift end. fase3 negates it for odd rows, so
                        // each row resumes where its drift stopped.
                        fase3(toXDelta);
                    }
                });
            }
            mChildHolders[i].imageView.startAnimation(trans);
        }

    }

    void fase3(float fromXDelta) {
        float toXDelta = (mDirection == 1) ? -mFrame.getWidth() : mFrame.getWidth();
        int size = mChildHolders.length;
        for (int i = 0; i < size; i++) {
            // Copied into a final local so each listener hides its own row's image.
            final int fi = i;
            // Each row exits from its drift offset to one frame width beyond, with the side
            // alternating by index as in the other phases.
            TranslateAnimation trans = new TranslateAnimation(((i + 2) % 2 == 0) ? fromXDelta : -fromXDelta,
                    ((i + 2) % 2 == 0) ? toXDelta : -toXDelta, 0, 0);
            trans.setDuration(FASE_3);
            trans.setInterpolator(LINEAR_INTERPORATOR);
            trans.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mChildHolders[fi].imageView.setVisibility(View.INVISIBLE);
                }
            });
            mChildHolders[i].imageView.startAnimation(trans);
        }
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // The frame fade runs from 100 ms to 250 ms into the phase, after every 150 ms slide-out
        // has ended, so its end is where the cut-in finishes.
        alpha.setStartOffset(100);
        alpha.setDuration(FASE_3);
        alpha.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mFrame.setVisibility(View.INVISIBLE);

                // close cutin.
                finishCutin();
            }
        });
        mFrame.startAnimation(alpha);
    }

    /**
     * Pairs a row's container, which phase one animates, with its image, which phases two and
     * three animate.
     */
    private class ChildViewHolder {
        private FrameLayout root;
        private ImageView imageView;
    }
}
