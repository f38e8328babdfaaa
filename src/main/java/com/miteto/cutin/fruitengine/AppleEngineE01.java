/*
 * Plays a two-sided cut-in. At start, two accent-coloured backgrounds fade in, two titles slide in
 * from opposite sides while a worker thread scrambles their text, and two lines slide across. At
 * 300 ms tinted shadow copies of two images spin in, and at 400 ms the images themselves spin in.
 * At 1700 ms everything fades, spins and slides out. onCreateLayout must run before onStart, since
 * it binds the views and leaves them invisible for onStart to reveal; each delayed step checks
 * isDestroyed first, and the end of the second image's exit hides all views and calls finishCutin.
 */
package com.miteto.cutin.fruitengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.cutin.fruitengine.anim.TextSlottle;
import com.miteto.cutin.fruitengine.util.Conversion;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

/**
 *	リンゴ-エフェクト01
 */
public class AppleEngineE01 extends CutinEngine{
	
	/**
	 * Delay in ms before the images enter, and the base that image durations add 100 or 300 to;
	 * with ENTER_TEXT it sets the exit delay, 600 + 400 + 700 = 1700 ms.
	 */
	private static final long ENTER_IMAGE = 400;
	/**
	 * Duration in ms of the title slide-in, and the first term of the exit delay.
	 */
	private static final long ENTER_TEXT  = 600;
	
	
	//==========================================
	//オプションクラス
	//==========================================
	public static class Option{
		/**
		 * Settings ending in 1 drive title1, background1, image1 and line1, and those ending in 2
		 * drive the second set. Accent colours fill text, backgrounds and shadow tint; base
		 * colours colour the text shadows and the lines.
		 */
		public int accentColor1;
		public int accentColor2;
		public int baseColor1;
		public int baseColor2;
		public String text1;
		public String text2;
		public  Typeface textTypeFace;
		public int imageResource1;
		public int imageResource2;
		public Bitmap imageBitmap1;
		public Bitmap imageBitmap2;
		public int gravity;
	}
	
	/**
	 * Kept by reference and read only in onCreateLayout, so changes made to the Option before that
	 * call still take effect.
	 */
	private final Option mOption;
	
	private View mFrame;
	private View mBackground1;
	private View mBackground2;
	private TextView mTitleView1;
	private TextView mTitleView2;
	/**
	 * Full title strings; the scramble thread writes them back when it ends, so the titles always
	 * settle on the exact text.
	 */
	private String mTitleText1;
	private String mTitleText2;
	private ImageView mImage1;
	private ImageView mImage2;
	/**
	 * Second copies of the images, tinted solid with the accent colour, that spin in ahead of the
	 * images.
	 */
	private ImageView mImageShadow1;
	private ImageView mImageShadow2;
	private View mLine1;
	private View mLine2;

	
	public AppleEngineE01(CutinService service, Option option){
		super(service);
		mOption = option;
	}

	/**
	 * Covers every animated view but not mFrame or the root, so the container itself stays
	 * visible.
	 */
	private void setAllVisibility(int visibility){
		mBackground1.setVisibility(visibility);
		mBackground2.setVisibility(visibility);
		mImage1.setVisibility(visibility);
		mImageShadow1.setVisibility(visibility);
		mImage2.setVisibility(visibility);
		mImageShadow2.setVisibility(visibility);
		mTitleView1.setVisibility(visibility);
		mTitleView2.setVisibility(visibility);
		mLine1.setVisibility(visibility);
		mLine2.setVisibility(visibility);
	}
	
	@Override
	public View onCreateLayout(Context context) {
		// Inflated with no parent, so the root's own layout attributes are not turned into layout
		// params here.
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		
		View root = layoutInflater.inflate(R.layout.apple_e_01, null);
		mFrame = root.findViewById(R.id.frame);
		mBackground1 = root.findViewById(R.id.background1);
		mBackground2 = root.findViewById(R.id.background2);
		mImage1 = (ImageView)root.findViewById(R.id.image1);
		mImage2 = (ImageView)root.findViewById(R.id.image2);
		mImageShadow1 = (ImageView)root.findViewById(R.id.imageshadow1);
		mImageShadow2 = (ImageView)root.findViewById(R.id.imageshadow2);
		mTitleView1 = (TextView)root.findViewById(R.id.title1);
		mTitleView2 = (TextView)root.findViewById(R.id.title2);
		mLine1 = root.findViewById(R.id.line1);
		mLine2 = root.findViewById(R.id.line2);
		
		// Everything starts hidden; onStart reveals views in stages, so nothing shows at full
		// opacity before its entry animation.
		setAllVisibility(View.INVISIBLE);
		
		final Option option = mOption;
		
		GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);
		
		mTitleView1.setTextColor(option.accentColor1);
		// Shadows are mirrored: title1's falls down-left (dx -3), title2's down-right (dx 3), each
		// in its base colour with radius 3.
		mTitleView1.setShadowLayer(3, -3, 3, option.baseColor1);
		if(option.textTypeFace != null)
			mTitleView1.setTypeface(option.textTypeFace);
		mTitleView2.setTextColor(option.accentColor2);
		mTitleView2.setShadowLayer(3, 3, 3, option.baseColor2);
		if(option.textTypeFace != null)
			mTitleView2.setTypeface(option.textTypeFace);
		mTitleText1 = option.text1;
		mTitleText2 = option.text2;
		
		mBackground1.setBackgroundColor(option.accentColor1);
		mBackground2.setBackgroundColor(option.accentColor2);
		
		// A supplied bitmap wins over the resource id, and the shadow view always shows the same
		// picture as its image.
		if(option.imageBitmap1 != null){
			mImage1.setImageBitmap(option.imageBitmap1);
			mImageShadow1.setImageBitmap(option.imageBitmap1);
		}else{
			mImage1.setImageResource(option.imageResource1);
			mImageShadow1.setImageResource(option.imageResource1);
		}
			
		// A single-colour filter paints the shadow copy in the accent colour wherever the picture
		// has pixels, giving a flat silhouette.
		mImageShadow1.setColorFilter(option.accentColor1);
		
		if(option.imageBitmap2 != null){
			mImage2.setImageBitmap(option.imageBitmap2);
			mImageShadow2.setImageBitmap(option.imageBitmap2);
		}else{
			mImage2.setImageResource(option.imageResource2);
			mImageShadow2.setImageResource(option.imageResource2);
		}
		mImageShadow2.setColorFilter(option.accentColor2);
		mLine1.setBackgroundColor(option.baseColor1);
		mLine2.setBackgroundColor(option.baseColor2);
				
        return root;
	}
	
	@Override
	public void onStart() {
		// Bound to the looper of the thread calling onStart; the worker thread and all delayed
		// steps go through it, so view changes happen on that thread.
		final Handler handler = new Handler();
		
		// Sizes are read once and captured by the delayed runnables as rotation pivots: image1
		// turns about its right edge (x = width), image2 about its left edge (x = 0), both at half
		// height. If the views are not laid out yet these are 0 and the pivots fall to the
		// top-left corner.
		final float image1Width = mImage1.getWidth();
		final float image1Height = mImage1.getHeight();
		final float image2Height = mImage2.getHeight();
				
		mTitleView1.setVisibility(View.VISIBLE);
		mTitleView2.setVisibility(View.VISIBLE);
		
		// 16 dp in pixels; title1 enters from that far to the right, title2 from the same distance
		// to the left.
		final float fromXDelta = Conversion.dpToPx(getContext().getResources(), 16);
		
		TranslateAnimation text1Trans = new TranslateAnimation(fromXDelta, 0, 0, 0 );
		text1Trans.setDuration(ENTER_TEXT);
		mTitleView1.startAnimation(text1Trans);
		
		TranslateAnimation text2Trans = new TranslateAnimation(-fromXDelta, 0, 0, 0 );
		text2Trans.setDuration(ENTER_TEXT);
		mTitleView2.startAnimation(text2Trans);
		
		// タイトル文字をスロット風に切り替えながら表示する
		new Thread(new Runnable(){

			@Override
			public void run() {
				// The scramble runs for 600 ms of wall-clock time, matching ENTER_TEXT; counter
				// holds elapsed ms, so frames are picked by time rather than loop count and a slow
				// pass just skips frames.
				final long switchTime = 600;
				final TextSlottle titleWriter1 = new TextSlottle(switchTime, mTitleText1, false);
				final TextSlottle titleWriter2 = new TextSlottle(switchTime,  mTitleText2, true);
				final long start = System.currentTimeMillis();
				long counter = 1;
				
				while(counter < switchTime){
					// Checked on each pass so the thread stops once the engine is destroyed; the
					// posted runnable checks again because it may run later.
					if(isDestroyed())
						return;
					final String printTitle1 = titleWriter1.getPrintText(counter);
					final String printTitle2 = titleWriter2.getPrintText(counter);
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							if(isDestroyed())
								return;
							mTitleView1.setText(printTitle1);
							mTitleView2.setText(printTitle2);
						}
						});
					// Roughly 50 updates a second; an interrupt only shortens the sleep, since the
					// loop still ends by elapsed time.
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {}
					counter = System.currentTimeMillis() - start;
				}
				
				// Queued after the last scramble frame on the same handler, so it runs after them
				// and the titles end on their full text.
				handler.post(new Runnable(){
					@Override
					public void run() {
						if(isDestroyed())
							return;
						mTitleView1.setText(mTitleText1);
						mTitleView2.setText(mTitleText2);
					}
					});
			}
			
		}).start();
		
		
		mLine1.setVisibility(View.VISIBLE);
		mLine2.setVisibility(View.VISIBLE);
		
		// Both lines use line1's width. They start one full width away, line1 from the left and
		// line2 from the right, and accelerate into place; on exit each keeps going the same way,
		// line1 off to the right and line2 off to the left.
		final int lineWidth = mLine1.getWidth();
		TranslateAnimation line1Trans = new TranslateAnimation(-lineWidth, 0, 0, 0);
		line1Trans.setDuration(600);
		line1Trans.setInterpolator(new AccelerateInterpolator());
		mLine1.startAnimation(line1Trans);
		
		TranslateAnimation line2Trans = new TranslateAnimation(lineWidth, 0, 0, 0);
		line2Trans.setDuration(600);
		line2Trans.setInterpolator(new AccelerateInterpolator());
		mLine2.startAnimation(line2Trans);
		
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isDestroyed())
					return;
				
				// Shadows fade up from 0.1 and spin 650 degrees (720 - 70, about 1.8 turns) back
				// to rest; decelerate makes them start fast and settle.
				float start = 0.1f;
				final AlphaAnimation alpha = new AlphaAnimation(start, 1f);
				alpha.setDuration(700);

				mImageShadow1.setVisibility(View.VISIBLE);
				mImageShadow2.setVisibility(View.VISIBLE);
				
				RotateAnimation image1RotShadow = new RotateAnimation(720-70,0,
						image1Width,image1Height/2);
				
				image1RotShadow.setInterpolator(new DecelerateInterpolator());
				
				AnimationSet image1AnimShadow = new AnimationSet(false);
				// The set's 500 ms duration is applied to its rotation, which has none of its own.
				image1AnimShadow.setDuration(ENTER_IMAGE+100);
				image1AnimShadow.addAnimation(alpha);
				image1AnimShadow.addAnimation(image1RotShadow);
				mImageShadow1.startAnimation(image1AnimShadow);
				
				RotateAnimation image2RotShadow = new RotateAnimation(720-70,0,
						0,image2Height/2);
				image2RotShadow.setInterpolator(new DecelerateInterpolator());
				image2RotShadow.setDuration(ENTER_IMAGE+300);
				
				AnimationSet image2AnimShadow = new AnimationSet(false);
				image2AnimShadow.addAnimation(image2RotShadow);
				image2AnimShadow.addAnimation(alpha);
				mImageShadow2.startAnimation(image2AnimShadow);
				
			}
			
		}, 300);

		
		// Step at 400 ms: images fade from 0 and make one reverse turn (-360 to 0) over 700 ms
		// about the same pivots as their shadows. They settle at 1100 ms, after shadow1 (800 ms)
		// and shadow2 (1000 ms).
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isDestroyed())
					return;
				mImage1.setVisibility(View.VISIBLE);
				mImage2.setVisibility(View.VISIBLE);
				AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
				alpha.setDuration(ENTER_IMAGE+300);
				
				RotateAnimation image1Rot = new RotateAnimation(-360,0,
						image1Width,image1Height/2);
				image1Rot.setInterpolator(new DecelerateInterpolator());
				image1Rot.setDuration(ENTER_IMAGE+300);
				
				AnimationSet image1Anim = new AnimationSet(false);
				image1Anim.addAnimation(alpha);
				image1Anim.addAnimation(image1Rot);
				mImage1.startAnimation(image1Anim);
				
				RotateAnimation image2Rot = new RotateAnimation(-360,0,
						0,image2Height/2);
				image2Rot.setDuration(ENTER_IMAGE+300);
				image2Rot.setInterpolator(new DecelerateInterpolator());
				
				AnimationSet image2Anim = new AnimationSet(false);
				image2Anim.addAnimation(alpha);
				image2Anim.addAnimation(image2Rot);
				mImage2.startAnimation(image2Anim);
			}
			
		}, ENTER_IMAGE);

		

		// Exit at 1700 ms, 600 ms after the images settle: backgrounds and titles fade over 300 ms
		// and the lines slide out. Shadows and images fade over 400 ms while turning 120 degrees
		// in opposite directions (shadows -120, images +120).
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(isDestroyed())
					return;
				final long END_TIME = 300;
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				alpha.setDuration(END_TIME);
				// Fill after holds the faded state until setAllVisibility hides the views; without
				// it they would snap back to full opacity at the end.
				alpha.setFillEnabled(true);
				alpha.setFillAfter(true);
				mBackground1.startAnimation(alpha);
				mBackground2.startAnimation(alpha);
				
				mTitleView2.startAnimation(alpha);
				mTitleView1.startAnimation(alpha);
				
				TranslateAnimation line1Trans = new TranslateAnimation(0, lineWidth, 0, 0);
				line1Trans.setDuration(END_TIME);
				line1Trans.setInterpolator(new AccelerateInterpolator());
				line1Trans.setFillAfter(true);

				mLine1.startAnimation(line1Trans);
				
				TranslateAnimation line2Trans = new TranslateAnimation(0, -lineWidth, 0, 0);
				line2Trans.setDuration(END_TIME);
				line2Trans.setFillAfter(true);
				line2Trans.setInterpolator(new AccelerateInterpolator());
				mLine2.startAnimation(line2Trans);
				
				AlphaAnimation alphaHalf = new AlphaAnimation(1f, 0);
				alphaHalf.setDuration(END_TIME+100);
				
				RotateAnimation image1RotShadow = new RotateAnimation(0, -120,
						image1Width,image1Height/2);
				image1RotShadow.setDuration(END_TIME+100);
				image1RotShadow.setInterpolator(new AccelerateInterpolator());
				
				AnimationSet image1AnimShadow = new AnimationSet(false);
				image1AnimShadow.setFillAfter(true);
				image1AnimShadow.addAnimation(alphaHalf);
				image1AnimShadow.addAnimation(image1RotShadow);
				mImageShadow1.startAnimation(image1AnimShadow);
				
				RotateAnimation image2RotShadow = new RotateAnimation(0, -120,
						0,image2Height/2);
				image2RotShadow.setInterpolator(new AccelerateInterpolator());
				image2RotShadow.setDuration(END_TIME+100);
				
				AnimationSet image2AnimShadow = new AnimationSet(false);
				
				image2AnimShadow.setFillAfter(true);
				image2AnimShadow.addAnimation(alphaHalf);
				image2AnimShadow.addAnimation(image2RotShadow);
				mImageShadow2.startAnimation(image2AnimShadow);
				
				AnimationSet image1Anim = new AnimationSet(false);
				image1Anim.setFillEnabled(true);
				image1Anim.setFillAfter(true);
				
				RotateAnimation image1Rot = new RotateAnimation(0, 120,
						image1Width,image1Height/2);
				image1Rot.setInterpolator(new AccelerateInterpolator());
				image1Rot.setDuration(END_TIME+100);
				image1Anim.addAnimation(image1Rot);
				image1Anim.addAnimation(alphaHalf);
				mImage1.startAnimation(image1Anim);
				
				AnimationSet image2Anim = new AnimationSet(false);
				image2Anim.setFillEnabled(true);
				image2Anim.setFillAfter(true);
				
				RotateAnimation image2Rot = new RotateAnimation(0, 120,
						0,image2Height/2);
				image2Rot.setDuration(END_TIME+100);
				image2Rot.setInterpolator(new AccelerateInterpolator());
				image2Anim.addAnimation(image2Rot);
				image2Anim.addAnimation(alphaHalf);
				// Only image2's set carries the listener; it ends with the other 400 ms
				// animations, so at about 2100 ms all views are hidden and finishCutin runs,
				// unless the engine was destroyed first.
				image2Anim.setAnimationListener(new Animation.AnimationListener(){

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
				mImage2.startAnimation(image2Anim);
			}
			}, ENTER_TEXT+ENTER_IMAGE+700);
		
		

		
		// Still at time 0, since the steps above are only scheduled: backgrounds fade in over 800
		// ms alongside the titles and lines.
		mBackground1.setVisibility(View.VISIBLE);
		mBackground2.setVisibility(View.VISIBLE);
		AlphaAnimation bgAnim = new AlphaAnimation(0, 1f);
		bgAnim.setDuration(800);
		mBackground1.startAnimation(bgAnim);
		mBackground2.startAnimation(bgAnim);
	}

	@Override
	public void onDestroy() {
		// Drops the views' image references when the engine is destroyed.
		mImage1.setImageBitmap(null);
		mImage2.setImageBitmap(null);
		mImageShadow1.setImageBitmap(null);
		mImageShadow2.setImageBitmap(null);
	}

}
