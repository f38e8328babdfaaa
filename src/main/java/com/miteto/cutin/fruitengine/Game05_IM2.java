/*
 * Plays a chained cut-in with two characters. Two back images sweep across the window together in
 * opposite directions. Next, the first front image slides in and turns grayscale as the background
 * appears. The second then enters from the other side, the text shows, and after a pause both
 * slide out before finishCutin. onCreateLayout fills and hides the views, and onStart must follow
 * it: it builds the whole chain of nested animation listeners and handler posts, each step started
 * from the end of the one before. onDestroy clears the images from the four image views.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutin.fruitengine.util.ValueUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

/**☆とかいろんなのふわっと2つ飛んできて
 */
public class Game05_IM2 extends CutinEngine{

	/**
	 * For each of the four images a non-null Bitmap is used in place of the matching resource id;
	 * direction multiplies every offset, so a negative value mirrors the motion.
	 */
	public static class Option {
		/**レイアウトのgravity位置。
		 * <br><code>Gravity.XXX</code>で指定
		 */
		public int gravity;
		
		/**背景の色
		 */
		public int baseColor;
		
		/**アクセントの色１、文字色や画像の色味を指定
		 */
		public int accentColor1;
		
		/**アクセントの色２、影色などを指定
		 */
		public int accentColor2;
		
		/**キャラクターなどの画像その１
		 */
		public int imageResource1;
		
		/**キャラクターなどの画像その２
		 */
		public int imageResource2;
		
		/**キャラクター画像その１の飾り
		 */
		public int imageResource1Up;
		
		/**キャラクター画像その２の飾り
		 */
		public int imageResource2Up;
		
		/**キャラクターなどの画像その１
		 */
		public Bitmap imageBitmap1;
		
		/**キャラクターなどの画像その２
		 */
		public Bitmap imageBitmap2;
		
		/**キャラクター画像その１の飾り
		 */
		public Bitmap imageBitmap1Up;
		
		/**キャラクター画像その２の飾り
		 */
		public Bitmap imageBitmap2Up;
		
		/**表示させるテキスト
		 */
		public String text;
		
		/**テキストのフォント
		 */
		public Typeface textTypeFace;
		
		/**演出の向き、基本は1
		 */
		public int direction = 1;
	}
	
	public Game05_IM2(CutinService cutinService,Option option){
		super(cutinService);
		mOption = option;
	}
	
	private Option mOption;
	private FrameLayout mFrame;
	private ImageView mImageBack1;
	private ImageView mImageBack2;
	private ImageView mImageFront1;
	private ImageView mImageFront2;
	private View mBackground;
	private TextView mTextView;
	
	private int mDirection;
	
	/**
	 * Used to hide everything after inflating and again just before finishCutin.
	 */
	private void setAllVisibilty(int visibility){
		mImageBack1.setVisibility(visibility);
		mImageBack2.setVisibility(visibility);
		mImageFront1.setVisibility(visibility);
		mImageFront2.setVisibility(visibility);
		mBackground.setVisibility(visibility);
		mTextView.setVisibility(visibility);
	}
	
	@Override
	public View onCreateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.deform05_branch, null);
		
		mFrame = (FrameLayout)rootView.findViewById(R.id.frame);
		
		mImageBack1 = (ImageView)rootView.findViewById(R.id.image_back1);
		mImageBack2 = (ImageView)rootView.findViewById(R.id.image_back2);
		mImageFront1 = (ImageView)rootView.findViewById(R.id.image_front1);
		mImageFront2 = (ImageView)rootView.findViewById(R.id.image_front2);
		mBackground = rootView.findViewById(R.id.background);
		mTextView = (TextView)rootView.findViewById(R.id.text);
		
		// Hidden first so no view shows at its layout position until its own step starts.
		setAllVisibilty(View.INVISIBLE);
		
		Option option = mOption;
		
		GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
		
		mBackground.setBackgroundColor(option.baseColor);
		
		mTextView.setTextColor(option.accentColor1);
		mTextView.setText(option.text);
		mTextView.setShadowLayer(3f, 3f, 3f, option.accentColor2);
		if(option.textTypeFace!=null) mTextView.setTypeface(option.textTypeFace);
		
		if(option.imageBitmap1!=null){
			mImageBack1.setImageBitmap(option.imageBitmap1);
		}else{
			mImageBack1.setImageResource(option.imageResource1);
		}
		
		// The back images get solid tints, the first with accentColor1 and the second with
		// accentColor2; the front images are left untinted.
		mImageBack1.setColorFilter(option.accentColor1);
		
		if(option.imageBitmap2!=null){
			mImageBack2.setImageBitmap(option.imageBitmap2);
		}else{
			mImageBack2.setImageResource(option.imageResource2);
		}
		mImageBack2.setColorFilter(option.accentColor2);
		
		if(option.imageBitmap1Up!=null){
			mImageFront1.setImageBitmap(option.imageBitmap1Up);
		}else{
			mImageFront1.setImageResource(option.imageResource1Up);
		}
		
		if(option.imageBitmap2Up!=null){
			mImageFront2.setImageBitmap(option.imageBitmap2Up);
		}else{
			mImageFront2.setImageResource(option.imageResource2Up);
		}
		
		mDirection = option.direction;
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		final Handler handler = new Handler();
		// Width of the first back image at start time; both sweeps use it for their distance.
		int imageBackWith = mImageBack1.getWidth();
		int windowWith = ValueUtils.getWindowSize(getContext()).x;
		
		// Example: window 1080, direction 1: popPoint1 1080, popPoint2 -1080, popPoint3 360,
		// popPoint4 -360. The thirds use integer division, and Java truncates toward zero, so 1081
		// still gives ±360.
		final float popPoint1 = mDirection*windowWith;
		final float popPoint2 = -windowWith*mDirection;
		final float popPoint3 = windowWith/3*mDirection;
		final float popPoint4 = -windowWith/3*mDirection;
		
		// With window 1080, back image 200 wide and direction 1, back1 moves from -740 to 740 and
		// back2 from 740 to -740, each just clearing the window edges.
		final float bgPoint1 = -((windowWith/2)+imageBackWith)*mDirection;
		final float bgPoint2 = ((windowWith/2)+imageBackWith)*mDirection;
		
		// 彩度0のフィルタ（モノクロ表示）
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		final ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
		
		final TranslateAnimation trans1 = new TranslateAnimation(bgPoint1,bgPoint2,0,0);
		trans1.setDuration(400);
		
		TranslateAnimation trans2 = new TranslateAnimation(bgPoint2,bgPoint1,0,0);
		trans2.setDuration(400);
		
		// Only trans1 has a listener, so the chain continues from the first back image's end; both
		// sweeps last 400 ms.
		trans1.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isDestroyed()){
					// Neither sweep fills after, so both are hidden here to keep them from showing
					// at their layout position.
					mImageBack1.setVisibility(View.INVISIBLE);
					mImageBack2.setVisibility(View.INVISIBLE);
					
					// Front1 enters from popPoint1 and stops at popPoint4, held there by
					// fillAfter.
					TranslateAnimation trans1 = new TranslateAnimation(
							popPoint1,
							popPoint4,
							0,0);
					trans1.setDuration(400);
					trans1.setFillAfter(true);
					trans1.setInterpolator(new DecelerateInterpolator());
					
					trans1.setAnimationListener(new Animation.AnimationListener(){
			
						@Override
						public void onAnimationStart(Animation animation) {}
			
						@Override
						public void onAnimationRepeat(Animation animation) {}
			
						@Override
						public void onAnimationEnd(Animation animation) {
							if(!isDestroyed()){
								// Front1 turns grayscale once it arrives, and the background
								// appears at the same time.
								mImageFront1.setColorFilter(cmcf);
								mBackground.setVisibility(View.VISIBLE);
								
								// Posting starts front2's entry on a later pass of the main loop
								// rather than inside this listener.
								handler.post(new Runnable(){
									
									@Override
									public void run() {
										// Front2 enters from the opposite edge, popPoint2, and
										// stops at popPoint3, across from front1.
										TranslateAnimation trans1 = new TranslateAnimation(
												popPoint2,
												popPoint3,
												0,0);
										trans1.setDuration(400);
										trans1.setFillAfter(true);
										trans1.setInterpolator(new DecelerateInterpolator());
										
										trans1.setAnimationListener(new Animation.AnimationListener(){
								
											@Override
											public void onAnimationStart(Animation animation) {}
								
											@Override
											public void onAnimationRepeat(Animation animation) {}
								
											@Override
											public void onAnimationEnd(Animation animation) {
												if(!isDestroyed()){
													mTextView.setVisibility(View.VISIBLE);
													
													// Start and end are both popPoint3, so with
													// fillAfter this only keeps front2 at its resting
													// offset while its grayscale filter is applied.
													TranslateAnimation trans1 = new TranslateAnimation(
															popPoint3,
															popPoint3,
															0,0);
													trans1.setFillAfter(true);
													mImageFront2.setColorFilter(cmcf);
													mImageFront2.startAnimation(trans1);
													
													// Both characters, the background and the text stay
													// on screen for 800 ms before the exit.
													handler.postDelayed(new Runnable(){
														
														@Override
														public void run() {
															if(!isDestroyed()){
																mImageFront1.setColorFilter(null);
																mImageFront2.setColorFilter(null);
																mBackground.setVisibility(View.INVISIBLE);
																mTextView.setVisibility(View.INVISIBLE);
																
																// Each front image keeps its entry direction and
																// leaves by the far edge: front2 from popPoint3 to
																// popPoint1, front1 from popPoint4 to popPoint2,
																// both accelerating over 300 ms.
																TranslateAnimation trans1 = new TranslateAnimation(
																		popPoint3,
																		popPoint1,
																		0,0);
																trans1.setDuration(300);
																trans1.setInterpolator(new AccelerateInterpolator());
																
																TranslateAnimation trans2 = new TranslateAnimation(
																		popPoint4,
																		popPoint2,
																		0,0);
																trans2.setDuration(300);
																trans2.setInterpolator(new AccelerateInterpolator());
																
																// Only front2's exit has a listener; with equal
																// durations, its end finishes the cut-in for both.
																trans1.setAnimationListener(new Animation.AnimationListener(){
														
																	@Override
																	public void onAnimationStart(Animation animation) {}
														
																	@Override
																	public void onAnimationRepeat(Animation animation) {}
														
																	@Override
																	public void onAnimationEnd(Animation animation) {
																		if(!isDestroyed()){
																			setAllVisibilty(View.INVISIBLE);
																			finishCutin();
																		}
																	}
														
																});
																
																mImageFront1.startAnimation(trans2);
																mImageFront2.startAnimation(trans1);
															}
														}
														
													},800);
												}
											}
								
										});
										
										mImageFront2.setVisibility(View.VISIBLE);
										mImageFront2.startAnimation(trans1);
										
									}
									
								});
								
							}
						}
			
					});
					
					mImageFront1.setVisibility(View.VISIBLE);
					mImageFront1.startAnimation(trans1);
				}
			}
			
		});
		
		mImageBack1.setVisibility(View.VISIBLE);
		mImageBack1.startAnimation(trans1);
		mImageBack2.setVisibility(View.VISIBLE);
		mImageBack2.startAnimation(trans2);
		
	}
	
	/**
	 * Removes the images from all four views so they no longer hold what was set from the Option.
	 */
	@Override
	public void onDestroy() {
		mImageBack1.setImageBitmap(null);
		mImageBack2.setImageBitmap(null);
		mImageFront1.setImageBitmap(null);
		mImageFront2.setImageBitmap(null);
	}
}
