/*
 * Plays a two-phase cut-in. An optional back image first sweeps across the window. Then a front
 * image slides in, shows a colored band with text for a while, and slides out before finishCutin.
 * onCreateLayout styles the views and leaves them invisible. onStart must come after it: it reads
 * the window width and calls fase1, which hands off to fase2 either at once or when the sweep
 * ends. Each animation and delayed callback checks isDestroyed before touching views, so a
 * torn-down engine stops the chain.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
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

public class Game05_BRANCH extends CutinEngine{

	/**
	 * Caller settings read in onCreateLayout and onStart; an imageResource of 0 skips the sweep
	 * phase.
	 */
	public static class Option {
		/**レイアウトのgravity位置。
		 * <br><code>Gravity.XXX</code>で指定
		 */
		public int gravity;
		
		/**背景や画像、文字の影の色
		 */
		public int accentColor;
		
		/**文字の色
		 */
		public int baseColor;
		
		/**表示させるテキスト
		 */
		public String text;
		
		/**テキストのフォント
		 */
		public Typeface textTypeFace;
		
		/**演出の向き、基本は1
		 */
		public int direction = 1;
		
		/**テキストと関連のある画像、0なら表示しない
		 */
		public int imageResource;
		
		/**表面を飾る隠し絵
		 */
		public int imageResourceUp;
	}
	
	public Game05_BRANCH(CutinService cutinService,Option option){
		super(cutinService);
		mOption = option;
	}
	
	private Option mOption;
	
	private FrameLayout mFrame;
	private ImageView mImageBack;
	private ImageView mImageFront;
	private View mBackground;
	private TextView mTextView;
	
	/**
	 * Sign applied to every x offset, set in onStart to the negative of Option.direction, so
	 * direction 1 gives -1.
	 */
	private int mVector;
	private int mWindowWith;
	private Handler mHandler;
	
	/**
	 * The back image is skipped when it was dropped for a zero imageResource.
	 */
	private void setAllVisibilty(int visibility){
		if(mImageBack!=null) mImageBack.setVisibility(visibility);
		mImageFront.setVisibility(visibility);
		mBackground.setVisibility(visibility);
		mTextView.setVisibility(visibility);
	}
	
	@Override
	public View onCreateLayout(Context context) {
		final Option option = mOption;
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.game05, null);
		
		mFrame = (FrameLayout)rootView.findViewById(R.id.frame);
		GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
		
		mImageBack = (ImageView)rootView.findViewById(R.id.image_back);
		mImageFront = (ImageView)rootView.findViewById(R.id.image_front);
		mBackground = rootView.findViewById(R.id.background);
		
		mBackground.setBackgroundColor(option.accentColor);
		
		mTextView = (TextView)rootView.findViewById(R.id.text1);
		mTextView.setTextColor(option.baseColor);
		mTextView.setText(option.text);
		mTextView.setShadowLayer(3f, 3f, 3f, option.accentColor);
		if(option.textTypeFace!=null) mTextView.setTypeface(option.textTypeFace);
		
		// With direction 1 the front image comes to rest left of its layout position, so the text
		// takes the right edge; otherwise both sides are mirrored.
		if(option.direction == 1){
			GravityUtils.addFrameLayoutGravity(mTextView, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}else{
			GravityUtils.addFrameLayoutGravity(mTextView, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		
		// The front image starts tinted with the accent color until its entry animation ends.
		mImageFront.setImageResource(option.imageResourceUp);
		mImageFront.setColorFilter(option.accentColor);
		// Nulling the field is how the sweep is disabled, since fase1 and setAllVisibilty test for
		// null.
		if(option.imageResource==0){
			mImageBack = null;
		}else{
			mImageBack.setImageResource(option.imageResource);
			mImageBack.setColorFilter(option.accentColor);
		}
		
		setAllVisibilty(View.INVISIBLE);
		return rootView;
	}
	
	@Override
	public void onStart() {
		mHandler = new Handler();
		
		mWindowWith = ValueUtils.getWindowSize(getContext()).x;
		mVector = -mOption.direction;
		
		fase1();
	}
	
	void fase1(){
	
		if(mImageBack==null){
			fase2();
		} else {
			
			// Example: window 1080, image 200, direction 1 gives mVector -1, so the image travels
			// from -740 to +740 in 400 ms, just clearing both edges.
			int imageBackWith = mImageBack.getWidth();
			final float imagePoint1 = mWindowWith/2 + imageBackWith;
			final float imagePoint2 = -(mWindowWith/2 + imageBackWith);
			TranslateAnimation trans1 = new TranslateAnimation(mVector*imagePoint1,mVector*imagePoint2,0,0);
			trans1.setDuration(400);
			
			trans1.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The sweep does not fill after, so the image is hidden to keep it from
					// showing at its layout position.
					if(!isDestroyed()){
						mImageBack.setVisibility(View.INVISIBLE);
						fase2();
					}
				}

			});
			
			mImageBack.setVisibility(View.VISIBLE);
			mImageBack.startAnimation(trans1);
		}
		
	}

	void fase2(){
		
		// Example: window 1080, direction 1: entry runs from +2160 to -270 and exit from -270 to
		// -2160; mWindowWith/4 is integer division, so 1081 also gives 270.
		final float popPoint1 = -mWindowWith*2;
		final float popPoint2 = mWindowWith*2;
		final float popPoint3 = mWindowWith/4;
		
		TranslateAnimation trans1 = new TranslateAnimation(mVector*popPoint1,mVector*popPoint3,0,0);
		trans1.setDuration(400);
		trans1.setInterpolator(new DecelerateInterpolator());
		// Holds the front image at its resting offset until the exit animation replaces this one.
		trans1.setFillAfter(true);
		
		trans1.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isDestroyed()){
					mImageFront.setColorFilter(null);
					mBackground.setVisibility(View.VISIBLE);
					mTextView.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		mImageFront.setVisibility(View.VISIBLE);
		mImageFront.startAnimation(trans1);
			
		// The 1200 ms count from the start of the 400 ms entry, so the image rests about 800 ms
		// with band and text visible.
		mHandler.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				if(!isDestroyed()){
					mImageFront.setColorFilter(null);
					mBackground.setVisibility(View.INVISIBLE);
					mTextView.setVisibility(View.INVISIBLE);
					
					TranslateAnimation trans1 = new TranslateAnimation(mVector*popPoint3,mVector*popPoint2,0,0);
					trans1.setDuration(300);
					trans1.setInterpolator(new AccelerateInterpolator());
					
					trans1.setAnimationListener(new Animation.AnimationListener(){
			
						@Override
						public void onAnimationStart(Animation animation) {}
			
						@Override
						public void onAnimationRepeat(Animation animation) {}
			
						@Override
						public void onAnimationEnd(Animation animation) {
							// The exit does not fill after, so everything is hidden before
							// finishing to keep the image from reappearing.
							if(!isDestroyed()){
								setAllVisibilty(View.INVISIBLE);
								finishCutin();
							}
						}
			
					});
					
					mImageFront.startAnimation(trans1);
				}
			}
			
		},1200);
		
	}
	
}
