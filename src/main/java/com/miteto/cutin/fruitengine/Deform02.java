/*
 * Builds a cut-in of two image rows, top and bottom, each filled from bitmaps or resource ids with
 * an evenly weighted spacer around every image, then swings every image about its bottom center
 * and fades both rows out. onCreateLayout must run before onStart, since it fills the two view
 * lists and the inverse flag that onStart reads. In onStart each image rocks ±20 degrees every 400
 * ms, and the top row can instead be drawn flipped and lifted. Both frames fade from 1400 ms to
 * 1600 ms, and the end of the top fade finishes the cut-in.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

import java.util.ArrayList;

public class Deform02 extends CutinEngine {

    private Option mOption;
    private LinearLayout mFrameTop;
    private LinearLayout mFrameBottom;
    private boolean mTopInverse = false;
    /**
     * Holds only the ImageViews, not the spacers, in the order they were added, so onStart
     * animates exactly the images.
     */
    private ArrayList<View> mViewListTop = new ArrayList<View>();
    private ArrayList<View> mViewListBottom = new ArrayList<View>();

    public static class Option {

        public ArrayList<Integer> imageTopResources;
        public ArrayList<Integer> imageBottomResources;

        public ArrayList<Bitmap> imageTopBitmaps;
        public ArrayList<Bitmap> imageBottomBitmaps;

        public boolean topInverse;

    }

    public Deform02(CutinService service, Option option) {
        super(service);
        mOption = option;
    }

    @Override
    public View onCreateLayout(Context context) {
        Context c = getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        View view = inflater.inflate(R.layout.deform02, null);

        mFrameTop = (LinearLayout) view.findViewById(R.id.frame_top);
        mFrameBottom = (LinearLayout) view.findViewById(R.id.frame_bottom);

        Option o = mOption;
        // The same params object is reused for every spacer; each gets weight 1, so a row of n
        // images has n+1 spacers sharing the leftover space equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1);
        lp.weight = 1;

        // Bitmaps win when both sources are set; when the bitmap list is null the resource list is
        // read and must not be null.
        if (o.imageTopBitmaps != null) {
            int size = o.imageTopBitmaps.size();
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameTop.addView(space, lp);
                ImageView image = new ImageView(c);
                // Images start hidden and are shown only when onStart begins their swing.
                image.setVisibility(View.INVISIBLE);
                image.setImageBitmap(o.imageTopBitmaps.get(i));
                mFrameTop.addView(image);
                mViewListTop.add(image);
            }
            View space = new View(c);
            mFrameTop.addView(space, lp);
        } else {
            int size = o.imageTopResources.size();
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameTop.addView(space, lp);
                ImageView image = new ImageView(c);
                image.setVisibility(View.INVISIBLE);
                image.setImageResource(o.imageTopResources.get(i));
                mFrameTop.addView(image);
                mViewListTop.add(image);
            }
            View space = new View(c);
            mFrameTop.addView(space, lp);
        }

        // The bottom row follows the same rule: bitmaps first, else resource ids, with one spacer
        // before each image and one after the last.
        if (o.imageBottomBitmaps != null) {
            int size = o.imageBottomBitmaps.size();
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameBottom.addView(space, lp);
                ImageView image = new ImageView(c);
                image.setVisibility(View.INVISIBLE);
                image.setImageBitmap(o.imageBottomBitmaps.get(i));
                mFrameBottom.addView(image);
                mViewListBottom.add(image);
            }
            View space = new View(c);
            mFrameBottom.addView(space, lp);
        } else {
            int size = o.imageBottomResources.size();
            for (int i = 0; i < size; i ++) {
                View space = new View(c);
                mFrameBottom.addView(space, lp);
                ImageView image = new ImageView(c);
                image.setVisibility(View.INVISIBLE);
                image.setImageResource(o.imageBottomResources.get(i));
                mFrameBottom.addView(image);
                mViewListBottom.add(image);
            }
            View space = new View(c);
            mFrameBottom.addView(space, lp);
        }

        // Copied into a field so onStart no longer needs the Option.
        mTopInverse = o.topInverse;

        return view;
    }

    @Override
    public void onStart() {

        RotateAnimation rotate;
        TranslateAnimation trans;
        AnimationSet as;

        int topSize = mViewListTop.size();
        for (int i = 0; i < topSize; i++) {
            View image = mViewListTop.get(i);
            // The pivot uses the view's current size, so (width/2, height) is the bottom center of
            // the image; a 100 x 80 image pivots at (50, 80).
            int width = image.getWidth();
            int height = image.getHeight();

            if (mTopInverse) {
                as = new AnimationSet(false);
                // Rotating 160 to 200 degrees swings the image ±20 degrees around upside down; the
                // translate in the same set shifts it up by its own height throughout, e.g. 80 px
                // for an 80 px tall image.
                rotate = new RotateAnimation(160, 200, width/2, height);
                trans = new TranslateAnimation(0, 0, -height, -height);
                // An INFINITE repeat count with REVERSE swings back and forth until the frame fade
                // ends the cut-in.
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(Animation.REVERSE);
                as.addAnimation(rotate);
                as.addAnimation(trans);
                // The set's duration is passed to both children, so the swing and the shift each
                // take 400 ms; AnimationSet(false) lets each keep its own interpolator.
                as.setDuration(400);

                image.setVisibility(View.VISIBLE);
                image.startAnimation(as);
            } else {
                // Upright case: one 400 ms swing from -20 to 20 degrees about the bottom center,
                // reversed on every repeat.
                rotate = new RotateAnimation(-20, 20, width/2, height);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(Animation.REVERSE);
                rotate.setDuration(400);

                image.setVisibility(View.VISIBLE);
                image.startAnimation(rotate);
            }
        }

        // The bottom row always swings upright; the inverse flag applies only to the top row.
        int bottomSize = mViewListBottom.size();
        for (int i = 0; i < bottomSize; i++) {
            View image = mViewListBottom.get(i);
            int width = image.getWidth();
            int height = image.getHeight();

            rotate = new RotateAnimation(-20, 20, width/2, height);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.REVERSE);
            rotate.setDuration(400);

            image.setVisibility(View.VISIBLE);
            image.startAnimation(rotate);
        }

        Animation anim;

        // Fade starts 1400 ms after onStart and lasts 200 ms, so the frames are fully transparent
        // at 1600 ms.
        anim = new AlphaAnimation(1, 0);
        anim.setStartOffset(1400);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The engine may be torn down during those 1.6 s, so its views and finishCutin are
                // left alone once destroyed.
                if (isDestroyed()) {
                    return;
                }
                // Without fillAfter the view returns to full opacity when the alpha animation
                // ends, so the frames are hidden to keep them from flashing back.
                mFrameTop.setVisibility(View.INVISIBLE);
                mFrameBottom.setVisibility(View.INVISIBLE);

                finishCutin();
            }
        });

        mFrameTop.startAnimation(anim);

        // The bottom frame gets a matching fade with no listener; the top frame's listener alone
        // ends the cut-in.
        anim = new AlphaAnimation(1, 0);
        anim.setStartOffset(1400);
        anim.setDuration(200);

        mFrameBottom.startAnimation(anim);

    }


}
