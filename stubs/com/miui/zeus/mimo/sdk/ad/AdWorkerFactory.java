/*
 * Each worker posts every load answer to the main looper instead of answering inside the load
 * call, so under Robolectric a listener hears nothing until the test idles the main thread.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Stand-in for the Xiaomi (Mimo) ad SDK, which no registry serves. Its workers fetch nothing:
 * an ad is a plain placeholder view, a yellow box with the word "AD", put into the container the
 * worker was given. They answer their listener on the main thread as the SDK would: failed when
 * the SDK is not initialised, the slot id is empty or there is no network; otherwise loaded and,
 * once shown, present. A shown splash or interstitial is dismissed a few seconds later; tapping
 * the placeholder is a click. recycle removes the placeholder and drops pending answers.
 */
public class AdWorkerFactory {
    static final long DISMISS_DELAY_MS = 3000;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new PlaceholderWorker(context, container, listener, type);
    }

    private static final class PlaceholderWorker implements IAdWorker {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;
        private View shown;
        private boolean ready;

        PlaceholderWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        private String failure(String slotId) {
            if (!MimoSdk.isInitialized()) return "sdk not initialised";
            if (slotId == null || slotId.isEmpty()) return "empty slot id";
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? null : "no network";
        }

        @Override
        public void loadAndShow(String slotId) {
            request(slotId, 1, true);
        }

        @Override
        public void load(String slotId) {
            request(slotId, 1, false);
        }

        @Override
        public void load(String slotId, int count) {
            request(slotId, count, false);
        }

        private void request(final String slotId, final int count, final boolean show) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String error = failure(slotId);
                    if (error != null) {
                        listener.onAdFailed(error);
                        return;
                    }
                    // ready becomes true only after a plain load; loadAndShow has already
                    // presented its ad, so a later show() does nothing.
                    ready = !show;
                    listener.onAdLoaded(count);
                    if (show) {
                        present();
                    }
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (ready) {
                ready = false;
                present();
            }
        }

        private void present() {
            shown = placeholder();
            container.addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    type == AdType.AD_BANNER ? dp(50) : ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            if (type == AdType.AD_SPLASH || type == AdType.AD_INTERSTITIAL) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeShown();
                        listener.onAdDismissed();
                    }
                }, DISMISS_DELAY_MS);
            }
        }

        @Override
        public View updateAdView(ViewGroup parent, int index) {
            View view = placeholder();
            view.setMinimumHeight(dp(80));
            listener.onAdPresent();
            return view;
        }

        private View placeholder() {
            TextView view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(0xFFFFEB3B);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            return view;
        }

        private int dp(int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        private void removeShown() {
            if (shown != null && shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            shown = null;
        }

        @Override
        public void recycle() {
            // Clearing all callbacks drops pending load answers and any delayed splash or
            // interstitial dismissal, so after recycle, onAdDismissed is not called for the
            // removed placeholder.
            handler.removeCallbacksAndMessages(null);
            removeShown();
            ready = false;
        }
    }
}
