/*
 * Displays one image ad loaded with Glide from a signed material URL, and for splash ads runs a
 * skip countdown reported to a SplashAdListener. show stores the container and calls loadAd; once
 * the image arrives the view replaces the container's children with itself and, for SPLASH, starts
 * the countdown. Timing runs through a Handler that holds the view weakly: MSG_DISMISS and
 * MSG_HIDE both skip, and MSG_COUNTDOWN updates the seconds label and reschedules itself. Tapping
 * the image opens the landing page and stops the timers; the landing page's destroy broadcast then
 * ends the splash with a short final dismiss.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lordavia.core.service.AdListener;
import com.lordavia.core.service.AdLog;
import com.lordavia.core.service.SplashAdService;

import java.lang.ref.WeakReference;

public class TuiAAdView extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView;
    private View skipButton;
    private View skipLine;
    private TextView skipTimeText;
    private AdListener listener;
    private static final int MSG_DISMISS = 1;
    private static final int MSG_HIDE = 2;
    private TuiAAdType adType;
    private String adId;
    private WeakHandler handler;

    private static final int MSG_COUNTDOWN = 3;
    /**
     * Total splash time in milliseconds; it is copied into remainingTime when the image loads, so
     * setShowAdMaxTime only affects the countdown if called before then.
     */
    private long showAdMaxTime = 5000;
    private ViewGroup container;

    // 开始计时的时间戳
    private long startTime = 0L;
    // 显示广告范围内最后一次剩余的显示时间
    private long remainingTime = 0L;

    /**
     * While true, skipAd does nothing, so a tapped splash ad is not dismissed by the skip button or
     * the timer until its landing page closes.
     */
    private boolean clicked = false;

    private static final long DEFAULT_MAX_SHOW_TIME = 5000L;


    /**
     * Used when inflated from XML: type and id come from the TuiAAdView styleable attributes, and
     * the TypedArray is recycled before initView.
     */
    TuiAAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TuiAAdView);
        adType = TuiAAdType.fromValue(a.getString(R.styleable.TuiAAdView_adType));
        adId = a.getString(R.styleable.TuiAAdView_adId);
        a.recycle();
        initView();
    }

    TuiAAdView(Context context, @NonNull TuiAAdType adType, @NonNull String adId) {
        super(context);
        this.adType = adType;
        this.adId = adId;
        initView();
    }


    private void initView() {
        // The type picks the layout; any type other than SPLASH or FLOAT, including null, gets the
        // default layout.
        if (adType == TuiAAdType.SPLASH) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_tuia_splash_ad, this, true);
        } else if (adType == TuiAAdType.FLOAT) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_tuia_float_ad, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_tuia_ad, this, true);
        }

        imageView = (ImageView) findViewById(R.id.image);
        // Some layouts may lack the skip button, hence the null check below; skipTimeText is used
        // only on SPLASH paths.
        skipButton = findViewById(R.id.skip);
        skipTimeText = (TextView) findViewById(R.id.skip_time);
        skipLine = findViewById(R.id.skip_line);
        handler = new WeakHandler(this);

        imageView.setOnClickListener(this);
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }


        // Registered for every instance; unregistered once the view leaves its window.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(destroyReceiver,
                new IntentFilter(getContext().getPackageName() + AdWebActivity.ACTION_ADWEBACTIVITY_DESTORY));
    }

    @Override
    public void onClick(View v) {
        // The skip button acts only when the listener is a SplashAdListener.
        if (v.getId() == R.id.skip) {
            if (listener instanceof SplashAdService.SplashAdListener) {
                skipAd();
            }
        } else if (v.getId() == R.id.image) {
            clicked = true;
            if (listener != null) {
                listener.onAdClicked();
            }
            TuiaAPIRequest.openWebview(getContext(), this.adId);
            // Removing both pending messages freezes the splash timer while the landing page is
            // open.
            if (handler.hasMessages(MSG_COUNTDOWN)) {
                handler.removeMessages(MSG_COUNTDOWN);
            }

            if (handler.hasMessages(MSG_DISMISS)) {
                handler.removeMessages(MSG_DISMISS);
            }

            // Measured against the full showAdMaxTime: with 5000 ms and a tap 1800 ms after
            // startTime, remainingTime becomes 3200.
            remainingTime = showAdMaxTime - (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 跳过广告
     */
    private void skipAd() {
        // Keeps the timer and skip button from dismissing a tapped ad until the destroy broadcast
        // clears the flag.
        if (clicked) {
            return;
        }
        if (listener instanceof SplashAdService.SplashAdListener) {
            ((SplashAdService.SplashAdListener) listener).onAdDismissed();
        }

        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        // removeMessages is harmless when nothing is queued, so no hasMessages check is needed.
        handler.removeMessages(MSG_DISMISS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in initView so the receiver does not outlive the view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(destroyReceiver);
    }

    /**
     * Holding the view weakly lets delayed messages outlive it without keeping it alive; messages
     * that arrive after it is collected are ignored.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<TuiAAdView> viewRef;

        public WeakHandler(TuiAAdView tuiAAdView) {
            viewRef = new WeakReference<>(tuiAAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            TuiAAdView tuiAAdView = viewRef.get();

            if (tuiAAdView == null) {
                return;
            }

            if (msg.what == MSG_DISMISS) {
                tuiAAdView.skipAd();
            } else if (msg.what == MSG_HIDE) {
                tuiAAdView.skipAd();
            } else if (msg.what == MSG_COUNTDOWN) {
                // Example: remainingTime 5000 and a tick 900 ms in gives (5000 - 900) / 1000 = 4.
                // Division truncates toward zero, so anything from -999 to 999 ms shows 0, and the
                // loop stops only once the time is a full second past.
                long showTime = System.currentTimeMillis() - tuiAAdView.startTime;
                long leftTime = (tuiAAdView.remainingTime - showTime) / 1000;
                if (leftTime < 0) {
                    return;
                }
                tuiAAdView.skipTimeText.setText(tuiAAdView.getContext().getString(R.string.time_s, leftTime));
                // Ticks come every second, then 700 ms once the label reaches 1 or 0.
                if (leftTime > 1) {
                    tuiAAdView.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    tuiAAdView.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 700);
                }

                tuiAAdView.notifyCountdown(leftTime);
            }
        }
    }

    /**
     * 通知开屏剩余时间
     */
    private void notifyCountdown(long time) {
        // Only splash listeners receive ticks; other listeners are ignored.
        if (listener instanceof SplashAdService.SplashAdListener) {
            ((SplashAdService.SplashAdListener) listener).onAdTick(time);
        }
    }

    void show(ViewGroup container, AdListener listener) {
        this.container = container;
        loadAd(listener);
    }

    void loadAd(AdListener listener) {
        AdLog.debug("tuia loadAd");
        // Stored before the request so both Glide callbacks report to the current listener.
        this.listener = listener;
        try {
            // tuiaMaterialUrl throws when the ad id or keys are empty; the catch below turns that
            // into onAdFailed.
            Glide.with(getContext()).load(TuiaAPIRequest.tuiaMaterialUrl(getContext(), this.adId)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    AdLog.debug("tuia onResourceReady");
                    // Animated drawables such as GIFs are started before being shown.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                    imageView.setImageDrawable(resource);
                    if (TuiAAdView.this.listener != null) {
                        TuiAAdView.this.listener.onAdLoaded();
                    }
                    if (container != null) {
                        // Clearing the container first leaves this view as its only child.
                        container.removeAllViews();
                        container.addView(TuiAAdView.this);
                    }


                    if (adType == TuiAAdType.SPLASH) {
                        // Each load restarts the countdown from the full display time.
                        remainingTime = showAdMaxTime;
                        startCountdown();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    AdLog.error("tuia showSplashAd error. onLoadFailed");
                    if (TuiAAdView.this.listener != null) {
                        TuiAAdView.this.listener.onAdFailed("load tuiaAd failed!");
                    }
                }
            });
        } catch (Exception e) {
            AdLog.error("tuia showSplashAd error", e);
            if (listener != null) {
                listener.onAdFailed("load tuiaAd failed!");
            }
        }
    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // Dismissal is scheduled for the whole remainingTime, while the first tick comes after 900
        // ms, so with 5000 ms the label shows 5 and then 4.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, remainingTime);
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 900);
        skipTimeText.setText(getContext().getString(R.string.time_s, remainingTime / 1000));
    }

    /**
     * 接收广告展示网页页面销毁广播
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches only this app's action and this view's ad id, so other ad views ignore the
            // landing page closing.
            if (intent.getAction() != null
                    && intent.getAction().equals(getContext().getPackageName() + AdWebActivity.ACTION_ADWEBACTIVITY_DESTORY)
                    && intent.getStringExtra(AdWebActivity.EXTRA_AD_ID).equals(TuiAAdView.this.adId)) {
                // Reported for every ad type, not just splash.
                if (listener != null) {
                    listener.onAdClosed();
                }

                // After the landing page closes, a splash ad shows 0 and dismisses 700 ms later.
                if (adType == TuiAAdType.SPLASH) {
                    clicked = false;
                    handler.sendEmptyMessageDelayed(MSG_DISMISS, 700);
                    skipTimeText.setText(getContext().getString(R.string.time_s, 0));
                }
            }
        }
    };

    /**
     * Milliseconds; see showAdMaxTime for when it takes effect.
     */
    public void setShowAdMaxTime(long showAdMaxTime) {
        this.showAdMaxTime = showAdMaxTime;
    }

}
