/*
 * Swings four images in and back out, then ends the cut-in. Images 1 and 3 share one animation
 * pivoting on the bottom-left corner, and images 2 and 4 share a mirrored one pivoting on the
 * bottom-right, all sized from image1. onCreateLayout binds and fills the views while hidden;
 * onStart shows them and runs a 600 ms overshooting entry. After 1500 ms a 600 ms fading exit
 * runs, and its end on the second pair hides everything and calls finishCutin.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Deform01 extends CutinEngine {
	private Option mOption;
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;
	/**
	 * Resting tilt in degrees; entry starts at twice it on the opposite side (-60 for images 1 and
	 * 3, +60 for 2 and 4), and exit swings to half of it past zero.
	 */
	private float BASE_DEGREE = 30;
	
	/**
	 * Each image uses its bitmap when non-null, otherwise its resource id.
	 */
	public static class Option{
		public int imageResource1;
		public int imageResource2;
		public int imageResource3;
		public int imageResource4;
		public Bitmap imageBitmap1;
		public Bitmap imageBitmap2;
		public Bitmap imageBitmap3;
		public Bitmap imageBitmap4;
	}
	
	
	public Deform01(CutinService service, Option option) {
		super(service);
		mOption = option;
	}
	
	private void setAllVisibility(int visibility) {
		mImage1.setVisibility(visibility);
		mImage2.setVisibility(visibility);
		mImage3.setVisibility(visibility);
		mImage4.setVisibility(visibility);
	}

	@Override
	public View onCreateLayout(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		
		View root = layoutInflater.inflate(R.layout.deform01, null);
		mImage1 = (ImageView)root.findViewById(R.id.image1);
		mImage2 = (ImageView)root.findViewById(R.id.image2);
		mImage3 = (ImageView)root.findViewById(R.id.image3);
		mImage4 = (ImageView)root.findViewById(R.id.image4);
		// Hidden until onStart, so the images do not show untilted before their entry.
		setAllVisibility(View.INVISIBLE);

		final Option option = mOption;
		if(option.imageBitmap1 != null)
			mImage1.setImageBitmap(option.imageBitmap1);
		else
			mImage1.setImageResource(option.imageResource1);

		if(option.imageBitmap2 != null)
			mImage2.setImageBitmap(option.imageBitmap2);
		else
			mImage2.setImageResource(option.imageResource2);
		
		if(option.imageBitmap3 != null)
			mImage3.setImageBitmap(option.imageBitmap3);
		else
			mImage3.setImageResource(option.imageResource3);

		if(option.imageBitmap4 != null)
			mImage4.setImageBitmap(option.imageBitmap4);
		else
			mImage4.setImageResource(option.imageResource4);
		
        return root;
	}
	
	@Override
	public void onStart(){
		final Handler handler = new Handler();

		// image1's size serves as the pivot for all four images; if it is 0 because layout has not
		// happened, both pivots collapse to the top-left.
		final int height = mImage1.getHeight();
		final int width = mImage1.getWidth();
		
		setAllVisibility(View.VISIBLE);
		
		// Images 1 and 3 go from -60 to 30 degrees about (0, height), the overshoot carrying them
		// past 30 before settling; fill after holds them at 30 until the exit.
		RotateAnimation rotAnim1 = new  RotateAnimation(-(BASE_DEGREE*2f),BASE_DEGREE,0,height);
		rotAnim1.setInterpolator(new OvershootInterpolator());
		rotAnim1.setDuration(600);
		rotAnim1.setFillEnabled(true);
		rotAnim1.setFillAfter(true);
		
		// setAnimation only attaches the shared instance; the start() calls below make both pairs
		// begin together.
		mImage1.setAnimation(rotAnim1);
		mImage3.setAnimation(rotAnim1);
		
		// Mirror of the first pair: +60 to -30 degrees about (width, height).
		RotateAnimation rotAnim2 = new  RotateAnimation((BASE_DEGREE*2f),-BASE_DEGREE,width,height);
		rotAnim2.setInterpolator(new OvershootInterpolator());
		rotAnim2.setDuration(600);
		rotAnim2.setFillEnabled(true);
		rotAnim2.setFillAfter(true);
		
		mImage2.setAnimation(rotAnim2);
		mImage4.setAnimation(rotAnim2);
		
		rotAnim1.start();
		rotAnim2.start();
		
		// Runs 1500 ms after start, 900 ms after the entry ends. Each pair swings from its resting
		// tilt to half of it on the other side (30 to -15, -30 to 15); anticipate dips it back
		// first, while an alpha with accelerate factor 3 keeps it visible most of the way and then
		// fades it fast.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isDestroyed())
					return;
				RotateAnimation rotOutAnim1 = new RotateAnimation(
						(BASE_DEGREE),(-BASE_DEGREE/2),0,height);
				rotOutAnim1.setInterpolator(new AnticipateInterpolator());
				AlphaAnimation outAlpha1 = new AlphaAnimation(1f, 0f);
				outAlpha1.setInterpolator(new AccelerateInterpolator(3f));
				AnimationSet outAnimation1 = new AnimationSet(false);
				// The set's 600 ms applies to both its rotation and its alpha; fill after keeps
				// them faded until they are hidden.
				outAnimation1.setDuration(600);
				outAnimation1.addAnimation(rotOutAnim1);
				outAnimation1.addAnimation(outAlpha1);
				outAnimation1.setFillEnabled(true);
				outAnimation1.setFillAfter(true);
				mImage1.startAnimation(outAnimation1);
				mImage3.startAnimation(outAnimation1);

				RotateAnimation rotOutAnim2 = new RotateAnimation(
						(-BASE_DEGREE),(BASE_DEGREE/2),width,height);
				rotOutAnim2.setInterpolator(new AnticipateInterpolator());
				AlphaAnimation outAlpha2 = new AlphaAnimation(1f, 0f);
				outAlpha2.setInterpolator(new AccelerateInterpolator(3f));
				AnimationSet outAnimation2 = new AnimationSet(false);
				outAnimation2.setDuration(600);
				outAnimation2.setFillEnabled(true);
				outAnimation2.setFillAfter(true);
				outAnimation2.addAnimation(rotOutAnim2);
				outAnimation2.addAnimation(outAlpha2);
				// On the second pair's animation; when it ends, at about 2100 ms, every image is
				// hidden and finishCutin is called unless the engine was already destroyed.
				outAnimation2.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						if(isDestroyed())
							return;
						setAllVisibility(View.INVISIBLE);
						finishCutin();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationStart(Animation animation) {}});
				mImage2.startAnimation(outAnimation2);
				mImage4.startAnimation(outAnimation2);
			}
			
		}, 1500);
		
	}	

	@Override
	public void onDestroy(){
		// Releases the views' image references on destroy.
		mImage1.setImageBitmap(null);
		mImage2.setImageBitmap(null);
		mImage3.setImageBitmap(null);
		mImage4.setImageBitmap(null);
	}
}
