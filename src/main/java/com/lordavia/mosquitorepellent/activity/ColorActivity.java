/*
 * Runs a full-brightness screen of five image views that pulse forever between half and full
 * opacity, each on its own period, so they drift in and out of step. Tapping any of the five views
 * swaps its background for one of fifteen drawables chosen at random. The back button closes the
 * screen. When the base activity's resetRate hook runs, the screen also launches the splash
 * activity with its resume action.
 */
package com.lordavia.mosquitorepellent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.act.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩灯
 */
public class ColorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Closes the activity when tapped; held in a field but only used inside onCreate.
	 */
	private ImageButton backButton;

	/**
	 * Each colorN pair drives the view of the same number: the fade-out goes 1.0 to 0.5, the
	 * fade-in goes 0.5 to 1.0, and each one's end listener starts the other.
	 */
	private AlphaAnimation color1FadeIn, color1FadeOut;
	private AlphaAnimation color2FadeIn, color2FadeOut;
	private AlphaAnimation color3FadeIn, color3FadeOut;
	private AlphaAnimation color4FadeIn, color4FadeOut;
	private AlphaAnimation color5FadeIn, color5FadeOut;
	private ImageView color1View, color2View, color3View, color4View, color5View;
	/**
	 * Durations in milliseconds for one half of a pulse, so a full cycle is twice this: 6000,
	 * 8000, 10000, 7000 and 9000 ms for views one to five.
	 */
	private final int color1Duration = 3000;
	private final int color2Duration = 4000;
	private final int color3Duration = 5000;
	private final int color4Duration = 3500;
	private final int color5Duration = 4500;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color);

		// 255 is the top of the 0 to 255 scale setWindowBrightness takes, which pins this window
		// to full brightness.
		setWindowBrightness(this, 255);

		// The views must be looked up before the animateColorN calls below, since those start
		// animations on these fields and would fail on null.
		color1View = findViewById(R.id.color1);
		color2View = findViewById(R.id.color2);
		color3View = findViewById(R.id.color3);
		color4View = findViewById(R.id.color4);
		color5View = findViewById(R.id.color5);

		// Every view begins with its fade-out, so all five start fully opaque.
		animateColor1();
		animateColor2();
		animateColor3();
		animateColor4();
		animateColor5();

		// These are the same views stored above; every tap goes to this activity's onClick, which
		// tells them apart by id.
		findViewById(R.id.color1).setOnClickListener(this);
		findViewById(R.id.color2).setOnClickListener(this);
		findViewById(R.id.color3).setOnClickListener(this);
		findViewById(R.id.color4).setOnClickListener(this);
		findViewById(R.id.color5).setOnClickListener(this);


		backButton = findViewById(R.id.color_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Attaches an ad built by StrategyAdFactory to the floatAd container, but only when AdManager
	 * returns a "float_button" strategy that is non-null and whose isShow is true. Otherwise the
	 * container is left untouched.
	 */
	private void loadFloatAd() {
		ViewGroup ad = findViewById(R.id.floatAd);
		AdStrategy strategy = AdManager.getInstance().getStrategy("float_button");
		if (strategy != null && strategy.isShow()) {
			StrategyAdFactory.createStrategyAd(strategy).attachTo(ad);
		} else {
			return;
		}
	}

	/**
	 * The other four animateColorN methods follow the same pattern with their own view, animation
	 * fields and duration.
	 */
	private void animateColor5() {
		color5FadeIn = new AlphaAnimation(0.5F, 1.0F);
		color5FadeIn.setDuration(color5Duration);
		color5FadeOut = new AlphaAnimation(1.0F, 0.5F);
		color5FadeOut.setDuration(color5Duration);
		color5FadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Restarting the opposite animation from each end callback is what makes the pulse
			// loop. If either listener is dropped, the view stops after one half-cycle.
			public void onAnimationEnd(Animation animation) {
				color5View.startAnimation(color5FadeOut);
			}
		});
		color5FadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color5View.startAnimation(color5FadeIn);
			}
		});
		color5View.startAnimation(color5FadeOut);
	}

	private void animateColor4() {
		this.color4FadeIn = new AlphaAnimation(0.5F, 1.0F);
		this.color4FadeIn.setDuration(color4Duration);
		this.color4FadeOut = new AlphaAnimation(1.0F, 0.5F);
		this.color4FadeOut.setDuration(color4Duration);
		this.color4FadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color4View.startAnimation(color4FadeOut);
			}
		});
		this.color4FadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color4View.startAnimation(color4FadeIn);
			}
		});
		this.color4View.startAnimation(color4FadeOut);
	}

	private void animateColor3() {
		this.color3FadeIn = new AlphaAnimation(0.5F, 1.0F);
		this.color3FadeIn.setDuration(color3Duration);
		this.color3FadeOut = new AlphaAnimation(1.0F, 0.5F);
		this.color3FadeOut.setDuration(color3Duration);
		this.color3FadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color3View.startAnimation(color3FadeOut);
			}
		});
		this.color3FadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color3View.startAnimation(color3FadeIn);
			}
		});
		this.color3View.startAnimation(color3FadeOut);
	}

	private void animateColor2() {
		this.color2FadeIn = new AlphaAnimation(0.5F, 1.0F);
		this.color2FadeIn.setDuration(color2Duration);
		this.color2FadeOut = new AlphaAnimation(1.0F, 0.5F);
		this.color2FadeOut.setDuration(color2Duration);
		this.color2FadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color2View.startAnimation(color2FadeOut);
			}
		});
		this.color2FadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color2View.startAnimation(color2FadeIn);
			}
		});
		this.color2View.startAnimation(color2FadeOut);
	}

	private void animateColor1() {
		this.color1FadeIn = new AlphaAnimation(0.5F, 1.0F);
		this.color1FadeIn.setDuration(color1Duration);
		this.color1FadeOut = new AlphaAnimation(1.0F, 0.5F);
		this.color1FadeOut.setDuration(color1Duration);
		this.color1FadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color1View.startAnimation(color1FadeOut);
			}
		});
		this.color1FadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				color1View.startAnimation(color1FadeIn);
			}
		});
		this.color1View.startAnimation(color1FadeOut);
	}

	@Override
	public void onClick(View v) {
		// An id other than the five cases does nothing. A tap changes only the background resource
		// and leaves that view's running animation alone.
		switch (v.getId()){
			case R.id.color1:
				color1View.setBackgroundResource(pickRandomColor());
				break;
			case R.id.color2:
				color2View.setBackgroundResource(pickRandomColor());
				break;
			case R.id.color3:
				color3View.setBackgroundResource(pickRandomColor());
				break;
			case R.id.color4:
				color4View.setBackgroundResource(pickRandomColor());
				break;
			case R.id.color5:
				color5View.setBackgroundResource(pickRandomColor());
				break;
		}
	}

	//设置screen的亮度，screen为activity，value为亮度的值 0-255
	private void setWindowBrightness(Activity screen, int value) {
		// Brightness is set through the window's layout params, so it applies to this activity's
		// window only and not to the system setting.
		Window window = screen.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// The constant is about 1/255, mapping 0 to 255 onto the 0.0 to 1.0 range of
		// screenBrightness; for example, 255 gives about 1.0 and 128 gives about 0.5.
		float lpValue = value * 0.003921569f;
		lParams.screenBrightness = lpValue;
		screen.getWindow().setAttributes(lParams);
	}

	private static int pickRandomColor() {
		// The fifteen drawable ids are rebuilt into a new list on each call.
		List<Integer> colors = new ArrayList<>();
		colors.add(R.drawable.color1);
		colors.add(R.drawable.color2);
		colors.add(R.drawable.color3);
		colors.add(R.drawable.color4);
		colors.add(R.drawable.color5);
		colors.add(R.drawable.color6);
		colors.add(R.drawable.color7);
		colors.add(R.drawable.color8);
		colors.add(R.drawable.color9);
		colors.add(R.drawable.color10);
		colors.add(R.drawable.color11);
		colors.add(R.drawable.color12);
		colors.add(R.drawable.color13);
		colors.add(R.drawable.color14);
		colors.add(R.drawable.color15);
		// Math.random() is in [0, 1), so times 15 gives [0, 15) and the int cast truncates to 0 to
		// 14. For example, 0.99 gives 14.85, which becomes index 14 and picks color15. Repeats are
		// possible, including the colour the view already has.
		return colors.get((int) (Math.random() * colors.size()));
	}

	@Override
	protected void resetRate() {
		super.resetRate();
		// Every resetRate call launches the splash screen after the base class has done its own
		// work.
		showResumeSplash();
	}

	public void showResumeSplash(){
		Intent intent = new Intent(this, SplashActivity.class);
		// The action distinguishes this launch from a normal app start, so SplashActivity can
		// treat it as a resume.
		intent.setAction(SplashActivity.ACTION_RESUME_SPLASH_SHOW);
		startActivity(intent);
	}
}
