/*
 * Runs the launch screen: it waits for the ad configuration, asks for runtime permissions, shows a
 * splash ad, and then either opens MainActivity or just finishes. onCreate goes straight on if the
 * configuration is loaded; otherwise it listens for the configuration broadcast, with a 2000 ms
 * fallback timer running meanwhile. checkPermissionsAndLoad decides between the permission request
 * and loadSplashAd, and loadSplashAd picks a strategy and attaches the ad. Once an ad loads, a
 * 5000 ms timeout replaces the fallback timer. Every normal exit to the main screen goes through
 * goToMain, which is guarded by mainStarted and adClicked, and one Handler holds both timers.
 */
package com.lordavia.mosquitorepellent.common.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.BaseStrategyAd;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.core.BaseAd;
import com.lordavia.ad.core.SplashAd;
import com.lordavia.ad.core.TypedAd;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.core.component.PermissionCallback;
import com.lordavia.core.config.CoreConfig;
import com.lordavia.core.util.PermissionUtils;
import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.PrefKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements PermissionCallback {

	private static final String TAG = "SplashActivity";
	/**
	 * 配置下载下来，开屏还未加载完成，默认显示时长
	 */
	private static final int DEFAULT_DELAY = 2000;
	/**
	 * 开屏广告超时时长：超过此时长未加载出来，直接跳转主页
	 */
	private static final int AD_TIMEOUT_MILLIS = 5000;

	/**
	 * When the launching intent carries this action, launchMainOnFinish becomes false. The
	 * "splash2" strategy is then used, and goToMain only finishes this activity without starting
	 * MainActivity.
	 */
	public static final String ACTION_RESUME_SPLASH_SHOW = "MVT_ACTION_RESUME_SPLASH_SHOW";

	/** 权限申请返回码 */
	private static final int PERMISSION_REQUEST_CODE = 0x0400;

	/**
	 * Created on the thread that builds the activity, so both runnables run on the UI thread.
	 * onDestroy clears everything this handler has pending.
	 */
	private Handler handler = new Handler();
	/**
	 * Set on the first effective goToMain call so that later timer or ad callbacks cannot start
	 * MainActivity a second time.
	 */
	private boolean mainStarted = false;
	private boolean launchMainOnFinish = true;
	private WeakReference<ViewGroup> adContainerRef;
	private BaseStrategyAd splashAd;
	/**
	 * While true, goToMain does nothing, so a timer or an ad callback cannot close the screen
	 * while the user is on an ad landing page. onResume clears it and navigates.
	 */
	private boolean adClicked;
	private View loadingView;
	private BroadcastReceiver configReceiver;
	/**
	 * Stays transparent until loadSplashAd reads the resource color. It is applied to the
	 * container only on ad dismissal when the "facebook" provider is enabled.
	 */
	private int adBackgroundColor = Color.TRANSPARENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// 标记为已评论
		if (!getAppPreferences().getBoolean(PrefKeys.IS_COMMENTED, false) && MyApp.isNotGoogleProOrFree()) {
			SharedPreferences.Editor edit = getAppPreferences().edit();
			edit.putBoolean(PrefKeys.IS_COMMENTED, true);
			edit.apply();
		}

		loadingView = findViewById(R.id.loading_ll);
		// Held weakly, so loadSplashAd checks get() for null before attaching an ad.
		adContainerRef = new WeakReference<>(findViewById(R.id.ad_splash_container));
		Intent intent = getIntent();
		if (intent != null && ACTION_RESUME_SPLASH_SHOW.equals(intent.getAction())) {
			launchMainOnFinish = false;
		}

		if (AdManager.getInstance().isConfigLoaded()) {
			checkPermissionsAndLoad();
		} else {
			if (configReceiver == null) {
				// The receiver fires once. It unregisters itself and nulls the field so onDestroy
				// does not unregister it again, and it cancels the fallback timer so the
				// permission flow can start. If the broadcast arrives after the 2000 ms fallback
				// has already called goToMain, the activity is finishing anyway.
				configReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						unregisterReceiver(configReceiver);
						configReceiver = null;
						cancelMainTimer();
						checkPermissionsAndLoad();
					}
				};
			}

			registerReceiver(configReceiver, new IntentFilter("com.lordavia.ad.action.configuration.load"));
			// Fallback in case the configuration never arrives: with no broadcast within 2000 ms,
			// toMainRunnable runs goToMain.
			scheduleGoToMain(DEFAULT_DELAY);
		}
	}

	private void checkPermissionsAndLoad() {
		// Below API 23 permissions are granted at install time, so the ad loads directly. The two
		// inner conditions are exact complements, so exactly one branch runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!CoreConfig.getInstance().isPermissionFree()) {
				requestNeededPermissions();
			} else if (CoreConfig.getInstance().isPermissionFree()) {
				loadSplashAd();
			}
		} else {
			loadSplashAd();
		}
	}

	private void loadSplashAd() {
		adBackgroundColor = ContextCompat.getColor(this, R.color.ad_background);
		AdStrategy strategy;
		// A resumed splash (launchMainOnFinish false) uses the "splash2" strategy; a cold start
		// uses "splash".
		if (!launchMainOnFinish) {
			strategy = AdManager.getInstance().getStrategy("splash2");
		} else {
			strategy = AdManager.getInstance().getStrategy("splash");
		}
		if (strategy == null) {// 没有开屏策略配置，直接跳转
			scheduleGoToMain(DEFAULT_DELAY);
		} else if (strategy.isShow() && adContainerRef != null && adContainerRef.get() != null) {
			splashAd = StrategyAdFactory.createStrategyAd(strategy);
			splashAd.setListener(new BaseStrategyAd.AdListener() {
				@Override
				public void onAdLoaded(BaseAd ad) {
					// The style value is passed to the ad as it stands.
					if (ad instanceof TypedAd) {
						((TypedAd) ad).setStyle(1);
					}

					if (ad instanceof SplashAd) {
						final SplashAd splash = (SplashAd) ad;

						// The listener is added only when the ad has none, so repeated onAdLoaded
						// calls do not stack duplicate listeners.
						if (splash.getListener() == null) {
							splash.addAdListener(new SplashAd.SplashAdListener() {
								@Override
								public void onShow() {

								}

								@Override
								public void onLoad() {
									// For "vlion" the load callback does not navigate. On a
									// resumed splash it only sets MainActivity.exitRequested;
									// every other provider goes to the main screen here.
									if (splash.getProvider().equals("vlion")) {
										if (!launchMainOnFinish) {
											MainActivity.exitRequested = true;
										}
									} else {
										goToMain();
									}
								}

								@Override
								public void onClick() {
									// Setting the flag first makes goToMain a no-op until the user
									// returns, at which point onResume navigates.
									adClicked = true;
									if (splash.getProvider().equals("tuia")) {
										String landingPage = splash.getExtraInfo();
										AdManager.getInstance().getProvider("tuia").openLanding(SplashActivity.this, landingPage);
									}
								}

								@Override
								public void onError(String msg) {
									Log.e(TAG, msg);
									// The outcome is already decided, so the pending 5000 ms
									// timeout must not fire later.
									cancelAdTimeout();
									loadingView.setVisibility(View.GONE);
									if (splash.getProvider().equals("vlion")) {
										if (!launchMainOnFinish) {
											MainActivity.exitRequested = true;
										}
									} else {
										goToMain();
									}
								}

								@Override
								public void onDismiss() {
									cancelAdTimeout();
									loadingView.setVisibility(View.GONE);
									if (AdManager.getInstance().isProviderEnabled("facebook") && adContainerRef != null && adContainerRef.get() != null) {
										adContainerRef.get().setBackgroundColor(adBackgroundColor);
									}
								}

							});
						}
					}

					// Runs for every loaded ad, whatever its type. It swaps the 2000 ms fallback
					// for the 5000 ms load timeout.
					scheduleAdTimeout();
				}

				@Override
				public void onLoadFailed() {
					// A failed load falls back to the default 2000 ms delay before going to the
					// main screen.
					scheduleGoToMain(DEFAULT_DELAY);
				}
			});
			splashAd.setAdClass(MainActivity.class);
			// With the "tt" provider enabled, the ad is attached to the container's parent view
			// instead of the container itself.
			if (AdManager.getInstance().isProviderEnabled("tt")) {
				ViewGroup adViewGroup = (ViewGroup) adContainerRef.get().getParent();
				splashAd.attachTo(adViewGroup);
			} else {
				splashAd.attachTo(adContainerRef.get());
			}
		} else {
			scheduleGoToMain(DEFAULT_DELAY);
		}
	}

	private Runnable toMainRunnable = new Runnable() {
		@Override
		public void run() {
			goToMain();
		}
	};

	private Runnable adTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Navigates only when a current ad exists and is still not loaded. A loaded ad is left
			// to its own listener callbacks to end the splash.
			if (splashAd != null && splashAd.getCurrentAd() != null && !splashAd.getCurrentAd().isLoaded()) {
				// 如果开屏广告没有在指定时长内加载完成，直接跳转主页
				cancelMainTimer();
				goToMain();
			}
		}
	};

	private void goToMain() {
		if (!mainStarted && !adClicked) {
			mainStarted = true;
			// Clears any exit request set by earlier ad callbacks before this screen closes.
			MainActivity.exitRequested = false;
			// On a resumed splash nothing is started; finish() simply reveals the activity
			// underneath.
			if (launchMainOnFinish) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	}

	private void cancelMainTimer() {
		handler.removeCallbacks(toMainRunnable);
	}

	private void cancelAdTimeout() {
		handler.removeCallbacks(adTimeoutRunnable);
	}

	/**
	 * Cancelling first keeps at most one pending toMainRunnable, so the newest delay wins.
	 */
	private void scheduleGoToMain(long delayTime) {
		cancelMainTimer();
		handler.postDelayed(toMainRunnable, delayTime);
	}

	/**
	 * Both timers are cancelled before posting, so only the ad timeout remains pending.
	 */
	private void scheduleAdTimeout() {
		cancelMainTimer();
		cancelAdTimeout();
		handler.postDelayed(adTimeoutRunnable, AD_TIMEOUT_MILLIS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The ad state is reset on every start, not only on first creation.
		if (getApplication() instanceof AdBaseApplication) {
			((AdBaseApplication) getApplication()).resetAdState();
		}
	}

	@Override
	public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
		super.onProvideKeyboardShortcuts(data, menu, deviceId);
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded so the ad can track this activity's lifecycle.
		if (splashAd != null) {
			splashAd.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the user comes back from a clicked ad, the flag must be cleared before goToMain,
		// because goToMain ignores calls while it is true.
		if (adClicked) {
			adClicked = false;
			goToMain();
		}
		if (splashAd != null) {
			splashAd.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops both timers so no runnable can finish or start an activity after destruction.
		handler.removeCallbacksAndMessages(null);
		if (splashAd != null) {
			splashAd.release();
		}
		// Still non-null only when the configuration broadcast never arrived.
		if (configReceiver != null) {
			unregisterReceiver(configReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			// The back key is consumed, so the splash cannot be dismissed with it.
			case KeyEvent.KEYCODE_BACK:
				// do noting
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// Permission Processing

	@TargetApi(Build.VERSION_CODES.M)
	private void requestNeededPermissions() {
		List<String> permissionsNeeded = getAllRequiredPermissions();

		// 查找哪些权限还没有获取
		List<String> needRequest = new ArrayList<>();
		for (String permission : permissionsNeeded) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(permission);
			}
		}

		// When everything is already granted, the ad loads with no system prompt and no request
		// code.
		if (needRequest.size() == 0) {
			loadSplashAd();
		} else {
			String[] needRequestArray = new String[needRequest.size()];
			needRequest.toArray(needRequestArray);
			requestPermissions(needRequestArray, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onConfirm() {
		showPermissionDialog();
	}

	@Override
	public void onCancel() {
		showPermissionDialog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks run in this order: all granted loads the ad, permanent or ordinary denial shows
		// the dialog, and anything else goes to the main screen. The two denial branches do the
		// same thing.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (allPermissionsGranted(permissions, grantResults)) {
				loadSplashAd();
			} else if (isPermissionPermanentlyDenied()) {
				showPermissionDialog();
			} else if (hasDeniedPermission()) { // 有被拒绝的权限，显示对话框
				showPermissionDialog();
			} else {
				goToMain();
			}
		}
	}

	private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
		boolean ret = true;
		// Malformed arguments count as granted (ret stays true), so the ad still loads.
		if (null == permissions || null == grantResults || permissions.length != grantResults.length) {
			Log.e(TAG, "check permissions granted error: wrong params");
			return ret;
		}

		// Only required permissions decide the result. A permission missing from the results, for
		// example one already held and so never requested, gives null and does not count as
		// denied.
		List<String> requiredPermissions = getRequiredPermissions();

		Map<String, Integer> permissionResults = new HashMap<>(permissions.length);
		for (int i = 0; i < permissions.length; ++i) {
			permissionResults.put(permissions[i], grantResults[i]);
		}

		for (String permission : requiredPermissions) {
			Integer result = permissionResults.get(permission);
			if (null != result && PackageManager.PERMISSION_DENIED == result) {
				ret = false;
			}
		}
		return ret;
	}

	private List<String> getAllRequiredPermissions() {
		List<String> required = getRequiredPermissions();
		List<String> request = getExtraPermissions();
		// Required permissions come first, then extra ones. The contains checks drop duplicates
		// while keeping first-seen order.
		List<String> permissions = new ArrayList<>(required.size() + request.size());

		if (required.size() > 0) {
			for (String p : required) {
				if (!permissions.contains(p)) {
					permissions.add(p);
				}
			}
		}

		if (request.size() > 0) {
			for (String p : request) {
				if (!permissions.contains(p)) {
					permissions.add(p);
				}
			}
		}

		return permissions;
	}

	/**
	 * 获取必需权限
	 */
	private List<String> getRequiredPermissions() {
		List<String> requiredPermissions = new ArrayList<>();
		// The phone-state and storage permissions are requested only when the configuration is not
		// permission-free.
		if (!CoreConfig.getInstance().isPermissionFree()) {
			String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			requiredPermissions.addAll(Arrays.asList(permissions));
		}
		// Because of the else-if chain, only the first enabled provider among "gdt", "oppo" and
		// "vlion" adds location permissions. Only "vlion" also adds the coarse one.
		if (AdManager.getInstance().isProviderEnabled("gdt")) {
			requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		} else if (AdManager.getInstance().isProviderEnabled("oppo")) {
			requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		} else if (AdManager.getInstance().isProviderEnabled("vlion")) {
			requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		return requiredPermissions;
	}

	/**
	 * 获取额外申请的权限
	 *
	 * @return 权限列表
	 */
	private List<String> getExtraPermissions() {
		// Returns an empty list, so the full request set equals the required set.
		List<String> extraPermissions = new ArrayList<>();
		return extraPermissions;
	}

	private boolean isPermissionPermanentlyDenied() {
		for (String pms : getRequiredPermissions()) {
			// A permission that is not held and for which the system offers no rationale is
			// treated as permanently denied.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, pms) &&
					!PermissionUtils.hasPermission(this, pms)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasDeniedPermission() {
		for (String pms : getRequiredPermissions()) {
			if (!PermissionUtils.hasPermission(this, pms)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The dialog cannot be dismissed by back or outside touch. OK opens this app's system settings
	 * page and finishes without starting MainActivity, while Cancel loads the splash ad anyway.
	 */
	void showPermissionDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.request_permissions)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadSplashAd();
					}
				})
				.show();
	}

}
