/*
 * Plays a cut-in where a picture is cut into four horizontal strips, each shown twice (as a tinted
 * shadow and as the real picture) over four coloured bars. onCreateLayout builds and hides the
 * views, and onStart reads the measured widths and starts a chain from fase1 to fase5. Each phase
 * is started by the end listener of the last animation in the phase before it, and those listeners
 * check isDestroyed before going on. The view arrays, the two widths and the direction are shared
 * state that every phase reads, and the chain ends when the last fade calls finishCutin.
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miteto.cutin.fruitengine.anim.AnimationEndListener;
import com.miteto.cutin.fruitengine.util.ColorUtils;
import com.miteto.cutin.fruitengine.util.GravityUtils;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;

public class Smart01 extends CutinEngine {
	/**
	 * Settings read once in onCreateLayout. A non-null mainImageBitmap is used in place of
	 * mainImageResource. A direction of 1 puts the picture on the left and the shadow on the
	 * right, and any other value swaps them. Because the later phases multiply widths by
	 * direction, its sign also sets which side the strips slide in from.
	 */
	public static class Option {
		public int direction;
		public int accentColorStart;
		public int accentColorEnd;
		public int gravity;
		public int mainImageResource;
		public Bitmap mainImageBitmap;
		public boolean isHalf;
		public int baseColor;
	}

	/**
	 * Phase lengths in milliseconds. PHASE3 and PHASE4 are split into four 150 ms slots, one per
	 * strip. PHASE5 sets both the delays and the lengths of the final fades.
	 */
	private static final int PHASE1 = 200;
	private static final int PHASE2 = 200;
	private static final int PHASE3 = 600;
	private static final int PHASE4 = 600;
	private static final int PHASE5 = 500;

	private FrameLayout mFrame;
	private ViewGroup mShadowFrame;
	private ViewGroup mImageFrame;
	private ViewGroup mBackgroundFrame;
	/**
	 * Each array holds the first four children of its frame, so index i is the same strip in all
	 * three; each layout must give every frame at least four children.
	 */
	private View[] mBackgroundArray = new View[4];
	private ImageView[] mShadowArray = new ImageView[4];
	private ImageView[] mImageArray = new ImageView[4];

	/**
	 * Filled by onStart. The slide distances in fase1 to fase3 are built from these widths, so
	 * they hold 0 until then.
	 */
	private int mImageFrameWidth;
	private int mScreenWidth;
	private int mDirection;
	private Option mOption;

	public Smart01(CutinService service, Option option) {
		super(service);
		mOption = option;
	}

	private void setAllVisibilty(int v) {
		mBackgroundFrame.setVisibility(v);
		mShadowFrame.setVisibility(v);
		mImageFrame.setVisibility(v);
	}

	@Override
	public View onCreateLayout(Context context) {
		Option option = mOption;

		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View contentView;
		// The same ids are looked up in whichever layout isHalf picks, so both layouts must
		// provide them.
		if (option.isHalf){
			contentView = inflater.inflate(R.layout.smart01_h150, null);
		}
		else{
			contentView = inflater.inflate(R.layout.smart01_h300, null);
		}

		mFrame = (FrameLayout) contentView.findViewById(R.id.frame);

		//init background
		{
			mBackgroundFrame = (ViewGroup) contentView.findViewById(R.id.backgroundframe);
			for (int i = 0;i < 4; i++){
				mBackgroundArray[i] = mBackgroundFrame.getChildAt(i);
			}
		}

		//init shadowFrame;
		{
			mShadowFrame = (ViewGroup) contentView.findViewById(R.id.shadowFrame);
			for (int i = 0; i < 4; i++){
				mShadowArray[i] = (ImageView) mShadowFrame.getChildAt(i);
			}
		}

		//init imageFrame
		{
			mImageFrame = (ViewGroup) contentView.findViewById(R.id.imageFrame);
			for (int i = 0; i < 4; i++){
				mImageArray[i] = (ImageView) mImageFrame.getChildAt(i);
			}
		}


		// All three frames start hidden. fase1 reveals the shadow frame, fase2 the background
		// bars, and fase3 the picture frame.
		setAllVisibilty(View.INVISIBLE);

		//layout_gravity
		GravityUtils.addFrameLayoutGravity(mFrame, option.gravity);

		//load MainImage
		Resources res = getContext().getResources();
		// A given bitmap is used as is; otherwise the resource is decoded here.
		Bitmap totalImage = option.mainImageBitmap != null? option.mainImageBitmap: BitmapFactory.decodeResource(res, option.mainImageResource);
		int imageWidth = totalImage.getWidth();
		int imageHeight = totalImage.getHeight();
		// Integer division drops the leftover rows. For example, a picture 403 px high gives four
		// 100 px strips at y 0, 100, 200 and 300, and its bottom 3 rows are never shown.
		int imageCutsHeight = imageHeight / 4;
		Bitmap image1 = Bitmap.createBitmap(totalImage, 0, imageCutsHeight * 0, imageWidth, imageCutsHeight);
		Bitmap image2 = Bitmap.createBitmap(totalImage, 0, imageCutsHeight * 1, imageWidth, imageCutsHeight);
		Bitmap image3 = Bitmap.createBitmap(totalImage, 0, imageCutsHeight * 2, imageWidth, imageCutsHeight);
		Bitmap image4 = Bitmap.createBitmap(totalImage, 0, imageCutsHeight * 3, imageWidth, imageCutsHeight);
		// The full image is not used after the four strips are cut; only a decoded one is ours to
		// recycle, as a given bitmap belongs to the caller.
		if (totalImage != option.mainImageBitmap){
			totalImage.recycle();
		}

		mImageArray[0].setImageBitmap(image1);
		mImageArray[1].setImageBitmap(image2);
		mImageArray[2].setImageBitmap(image3);
		mImageArray[3].setImageBitmap(image4);

		// The shadow views get the same strip bitmaps as the picture views; the colour filter
		// below turns each one into a flat baseColor silhouette.
		mShadowArray[0].setImageBitmap(image1);
		mShadowArray[1].setImageBitmap(image2);
		mShadowArray[2].setImageBitmap(image3);
		mShadowArray[3].setImageBitmap(image4);

		//Color
		mShadowArray[0].setColorFilter(option.baseColor);
		mShadowArray[1].setColorFilter(option.baseColor);
		mShadowArray[2].setColorFilter(option.baseColor);
		mShadowArray[3].setColorFilter(option.baseColor);

		//色のグラデーションを生成
		int[] colorMap = ColorUtils.getGradationColors(option.accentColorStart, option.accentColorEnd, 2);

		//背景の色を設定
		mBackgroundArray[0].setBackgroundColor(colorMap[0]);
		// colorMap is read at indices 0 to 3, one gradient entry per background bar.
		mBackgroundArray[1].setBackgroundColor(colorMap[1]);
		mBackgroundArray[2].setBackgroundColor(colorMap[2]);
		mBackgroundArray[3].setBackgroundColor(colorMap[3]);

		//Direction
		mDirection = option.direction;
		// The picture and its shadow sit on opposite sides of the frame, so the shadow can slide
		// away while the picture slides in.
		if (mDirection == 1){
			GravityUtils.addFrameLayoutGravity(mImageFrame, Gravity.LEFT);
			GravityUtils.addFrameLayoutGravity(mShadowFrame, Gravity.RIGHT);
		}
		else{
			GravityUtils.addFrameLayoutGravity(mImageFrame, Gravity.RIGHT);
			GravityUtils.addFrameLayoutGravity(mShadowFrame, Gravity.LEFT);
		}


		return contentView;
	}

	@Override
	public void onStart() {
		// getWidth gives 0 before layout, so the widths are read here at start rather than when
		// the views are built.
		mImageFrameWidth = mImageFrame.getWidth();
		mScreenWidth = mFrame.getWidth();

		fase1();
	}

	void fase1(){
		if (!isDestroyed()){
			mShadowFrame.setVisibility(View.VISIBLE);

			// With direction 1 and a 300 px picture frame, the shadow starts 300 px to the right
			// of its place and slides back; with -1 it starts 300 px to the left.
			int fromX = mImageFrameWidth * mDirection;
			TranslateAnimation trans = new TranslateAnimation(fromX, 0, 0, 0);
			trans.setDuration(PHASE1);

			// The shrink from 1.5x is pivoted on the top of the shadow's outer edge: the right
			// edge for direction 1, where the shadow frame sits on the right, and the left edge
			// otherwise.
			int pivotX = mDirection == 1? mImageFrameWidth: 0;
			ScaleAnimation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, pivotX, 0);
			scale.setDuration(PHASE1);

			AnimationSet set = new AnimationSet(false);
			set.addAnimation(trans);
			set.addAnimation(scale);
			set.setAnimationListener(new AnimationEndListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isDestroyed()){
						fase2();
					}
				}
			});

			mShadowFrame.startAnimation(set);
		}
	}

	void fase2(){
		if (!isDestroyed()){
			mBackgroundFrame.setVisibility(View.VISIBLE);

			// Bars 0 and 2 enter from one side and bars 1 and 3 from the other, giving an
			// interleaved sweep.
			int fromX1 = mScreenWidth * mDirection;
			int fromX2 = mScreenWidth * -mDirection;
			// Each bar grows from zero height about its vertical middle. The pivot comes from bar
			// 0's height, so it is exact for the other bars only when they share that height.
			int pivotY = mBackgroundArray[0].getHeight();



			TranslateAnimation trans1 = new TranslateAnimation(fromX1, 0, 0, 0);
			trans1.setDuration(PHASE2);
			ScaleAnimation scale1 = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, pivotY / 2);
			scale1.setDuration(PHASE2);

			AnimationSet set1 = new AnimationSet(false);
			set1.addAnimation(trans1);
			set1.addAnimation(scale1);

			TranslateAnimation trans2 = new TranslateAnimation(fromX2, 0, 0, 0);
			trans2.setDuration(PHASE2);
			ScaleAnimation scale2 = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, pivotY / 2);
			scale2.setDuration(PHASE2);

			AnimationSet set2 = new AnimationSet(false);
			set2.addAnimation(trans2);
			set2.addAnimation(scale2);
			// Only set2 moves the chain on. set1 has the same duration and start, so both sets end
			// together.
			set2.setAnimationListener(new AnimationEndListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isDestroyed()){
						fase3();
					}
				}
			});

			// Each set object is started on two views, so every pair of bars moves in step.
			mBackgroundArray[0].startAnimation(set1);
			mBackgroundArray[2].startAnimation(set1);
			mBackgroundArray[1].startAnimation(set2);
			mBackgroundArray[3].startAnimation(set2);
		}
	}

	void fase3(){
		DecelerateInterpolator di = new DecelerateInterpolator();
		// 600 / 4 gives 150 ms per strip with a 75 ms stagger. Strips start at 0, 75, 150 and 225
		// ms, and the last one ends at 375 ms.
		int phaseTime = PHASE3 / 4;
		int baseOffSet = phaseTime / 2;

		float toXShadow;
		if (mDirection == 1){
			toXShadow= -mScreenWidth;
		}
		else{
			toXShadow = mScreenWidth;
		}

		float fromXImage;
		if (mDirection == 1){
			fromXImage = mScreenWidth;
		}
		else{
			fromXImage = -mScreenWidth;
		}

		TranslateAnimation transShadow1 = new TranslateAnimation(0, toXShadow, 0, 0);
		transShadow1.setDuration(phaseTime);
		transShadow1.setInterpolator(di);
		// fillAfter keeps the shadow strip off-screen once its slide ends; without it the strip
		// would snap back into view.
		transShadow1.setFillAfter(true);


		TranslateAnimation transShadow2 = new TranslateAnimation(0, toXShadow, 0, 0);
		transShadow2.setDuration(phaseTime);
		transShadow2.setFillAfter(true);
		transShadow2.setInterpolator(di);
		transShadow2.setStartOffset(baseOffSet);

		TranslateAnimation transShadow3 = new TranslateAnimation(0, toXShadow, 0, 0);
		transShadow3.setDuration(phaseTime);
		transShadow3.setFillAfter(true);
		transShadow3.setInterpolator(di);
		transShadow3.setStartOffset(phaseTime);

		TranslateAnimation transShadow4 = new TranslateAnimation(0, toXShadow, 0, 0);
		transShadow4.setDuration(phaseTime);
		transShadow4.setFillAfter(true);
		transShadow4.setInterpolator(di);
		transShadow4.setStartOffset(baseOffSet + phaseTime);



		// The picture strips end at their own layout position, so they need no fillAfter.
		TranslateAnimation transImage1 = new TranslateAnimation(fromXImage, 0, 0, 0);
		transImage1.setDuration(phaseTime);
		transImage1.setInterpolator(di);

		TranslateAnimation transImage2 = new TranslateAnimation(fromXImage, 0, 0, 0);
		transImage2.setDuration(phaseTime);
		transImage2.setInterpolator(di);
		transImage2.setStartOffset(baseOffSet);

		TranslateAnimation transImage3 = new TranslateAnimation(fromXImage, 0, 0, 0);
		transImage3.setDuration(phaseTime);
		transImage3.setInterpolator(di);
		transImage3.setStartOffset(phaseTime);

		TranslateAnimation transImage4 = new TranslateAnimation(fromXImage, 0, 0, 0);
		transImage4.setDuration(phaseTime);
		transImage4.setInterpolator(di);
		transImage4.setStartOffset(baseOffSet + phaseTime);
		// Strip 4 starts last and ends last, so its end listener is the one that starts fase4.
		transImage4.setAnimationListener(new AnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isDestroyed()){
					fase4();
				}
			}
		});


		mShadowArray[0].startAnimation(transShadow1);
		mShadowArray[1].startAnimation(transShadow2);
		mShadowArray[2].startAnimation(transShadow3);
		mShadowArray[3].startAnimation(transShadow4);

		mImageFrame.setVisibility(View.VISIBLE);
		mImageArray[0].startAnimation(transImage1);
		mImageArray[1].startAnimation(transImage2);
		mImageArray[2].startAnimation(transImage3);
		mImageArray[3].startAnimation(transImage4);
	}

	void fase4(){
		int phaseTime = PHASE4 / 4;
		// Bars collapse to zero height about their middle, each in its own 150 ms slot.
		int pvotY = mBackgroundArray[0].getHeight() / 2;

		ScaleAnimation scale1 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, pvotY);
		scale1.setDuration(phaseTime);
		// No fillAfter is set, so each bar is hidden when its collapse ends; otherwise it would
		// jump back to full height.
		scale1.setAnimationListener(new AnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isDestroyed()){
					mBackgroundArray[0].setVisibility(View.INVISIBLE);
				}
			}
		});

		ScaleAnimation scale2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, pvotY);
		scale2.setDuration(phaseTime);
		// The offsets are 150, 300 and 450 ms, so the bars fold one after another and the last one
		// ends at 600 ms.
		scale2.setStartOffset(phaseTime);
		scale2.setAnimationListener(new AnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isDestroyed()){
					mBackgroundArray[1].setVisibility(View.INVISIBLE);
				}
			}
		});

		ScaleAnimation scale3 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, pvotY);
		scale3.setDuration(phaseTime);
		scale3.setStartOffset(phaseTime * 2);
		scale3.setAnimationListener(new AnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isDestroyed()){
					mBackgroundArray[2].setVisibility(View.INVISIBLE);
				}
			}
		});

		ScaleAnimation scale4 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, pvotY);
		scale4.setDuration(phaseTime);
		scale4.setStartOffset(phaseTime * 3);
		scale4.setAnimationListener(new AnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isDestroyed()){
					mBackgroundArray[3].setVisibility(View.INVISIBLE);
					// fase5 starts only after the fourth bar has folded, which means every bar is
					// hidden by then.
					fase5();
				}
			}
		});


		mBackgroundArray[0].startAnimation(scale1);
		mBackgroundArray[1].startAnimation(scale2);
		mBackgroundArray[2].startAnimation(scale3);
		mBackgroundArray[3].startAnimation(scale4);
	}


	void fase5(){
		// new Handler() binds to the looper of the calling thread. fase5 is reached from an
		// animation end callback, so the posted runnables run on the UI thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!isDestroyed()){
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(PHASE5);
					alpha.setAnimationListener(new AnimationEndListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							if (!isDestroyed()){
								mBackgroundArray[0].setVisibility(View.INVISIBLE);
							}
						}
					});

					// Bar i is shown again at full opacity while picture strip i is hidden, so the
					// bar takes the strip's place and then fades out.
					mBackgroundArray[0].setVisibility(View.VISIBLE);
					mBackgroundArray[0].startAnimation(alpha);
					mImageArray[0].setVisibility(View.INVISIBLE);
				}
			}
		}, PHASE5 / 4);

		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!isDestroyed()){
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					// Bars 1 to 3 fade for 700 ms, while bar 0 fades for 500 ms.
					alpha.setDuration(PHASE5 + 200);
					alpha.setAnimationListener(new AnimationEndListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							if (!isDestroyed()){
								mBackgroundArray[1].setVisibility(View.INVISIBLE);
							}
						}
					});

					mBackgroundArray[1].setVisibility(View.VISIBLE);
					mBackgroundArray[1].startAnimation(alpha);
					mImageArray[1].setVisibility(View.INVISIBLE);
				}
			}
		}, PHASE5 / 2);

		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!isDestroyed()){
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(PHASE5 + 200);
					alpha.setAnimationListener(new AnimationEndListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							if (!isDestroyed()){
								mBackgroundArray[2].setVisibility(View.INVISIBLE);
							}
						}
					});

					mBackgroundArray[2].setVisibility(View.VISIBLE);
					mBackgroundArray[2].startAnimation(alpha);
					mImageArray[2].setVisibility(View.INVISIBLE);
				}
			}
		}, PHASE5 * 3 / 4);

		// Bar 3 starts at 500 ms and its fade ends at 1200 ms. That is after bars 0, 1 and 2,
		// which end at 625, 950 and 1075 ms, so bar 3's listener is the one that calls
		// finishCutin.
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!isDestroyed()){
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(PHASE5 + 200);
					alpha.setAnimationListener(new AnimationEndListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							if (!isDestroyed()){
								mBackgroundArray[3].setVisibility(View.INVISIBLE);
								finishCutin();
							}
						}
					});

					mBackgroundArray[3].setVisibility(View.VISIBLE);
					mBackgroundArray[3].startAnimation(alpha);
					mImageArray[3].setVisibility(View.INVISIBLE);
				}
			}
		}, PHASE5);
	}
}
