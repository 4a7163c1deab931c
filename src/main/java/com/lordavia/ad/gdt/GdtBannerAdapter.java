/*
 * Shows a GDT banner in a container, choosing between two SDK banner views by the SDK version
 * string: a version not starting with 1. uses the unified banner, while a 1.x or null version uses
 * the older BannerView. attachAd lazily creates the chosen view, adds it to the emptied container
 * and starts a load; the SDK listener then reports failure or success to the base class and
 * reveals an optional close button. destroy tears down both views and drops the close button's
 * listener.
 */
package com.lordavia.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavia.ad.core.BannerAd;
import com.lordavia.ad.util.DisplayUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * GDT Banner 广告实现。
 * <p>
 * SDK 版本不是 1.x 时使用 UnifiedBannerView，否则使用 BannerView。
 */
public class GdtBannerAdapter extends BannerAd {
    private static final String TAG = "GDTBanner";

    /** SDK 1.x BannerView */
    BannerView bannerView;
    /** 非 1.x SDK 的 UnifiedBannerView */
    UnifiedBannerView unifiedBannerView;
    private ImageView closeButton;
    private boolean closeButtonShown = false;
    View.OnClickListener closeClickListener;

    public GdtBannerAdapter(Context context, String adId) {
        super(context, adId);
        setProviderName("gdt");
    }

    @Override
    public void attachAd(ViewGroup container) {
        super.attachAd(container);
        Activity activity = getActivity(container.getContext());
        String sdkVersion = getSdkVersion();
        // Clearing the container first keeps repeated attaches from stacking banner views or close
        // buttons.
        container.removeAllViews();
        if (sdkVersion != null && !sdkVersion.startsWith("1.")) {
            ensureUnifiedBanner(activity);
            int containerWidth = container.getMeasuredWidth();
            // An unmeasured container reports width 0, so the full screen width is used instead.
            if (containerWidth==0) {
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                containerWidth = size.x;
            }
            // The height is the width divided by 6.4, rounded; a 1080 px wide container gets a
            // 1080x169 banner (1080 / 6.4 = 168.75).
            RelativeLayout.LayoutParams params = createBannerParams(activity, containerWidth);
            container.addView(unifiedBannerView, params);
            // The close button is only added when closing is enabled and the container is a
            // RelativeLayout, since its ALIGN_PARENT_RIGHT rule needs that parent.
            if (isCloseEnabled() && (container instanceof RelativeLayout)) {
                // 在banner的右上角加一个关闭按钮
                closeButton = new ImageView(container.getContext());
                // Reset so that the next received ad reveals this new button.
                closeButtonShown = false;
                closeButton.setImageResource(com.lordavia.ad.res.R.drawable.gdt_ic_banner_close);
                closeButton.setBackgroundColor(Color.parseColor("#40333333"));

                int closeSize = DisplayUtil.dpToPx(container.getContext(), 16.0F);
                RelativeLayout.LayoutParams lytParam = new RelativeLayout.LayoutParams(closeSize, closeSize);
                lytParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButton.setLayoutParams(lytParam);
                // The click listener is created once and reused on later attaches; it clears the
                // container the clicked button sits in.
                if (closeClickListener == null) {
                    // Destroying and nulling unifiedBannerView here means the next attachAd builds
                    // a fresh one through ensureUnifiedBanner.
                    closeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ViewGroup) v.getParent()).removeAllViews();
                            if (unifiedBannerView!=null) {
                                unifiedBannerView.destroy();
                                unifiedBannerView = null;
                            }
                        }
                    };
                }
                closeButton.setOnClickListener(closeClickListener);
                // Stays hidden until onADReceive calls showCloseButton, so no close control shows
                // over an empty slot.
                closeButton.setVisibility(View.GONE);
                container.addView(closeButton);
            }
            unifiedBannerView.loadAD();
        } else {
            ensureBannerView(activity);
            container.addView(bannerView);
            // On this path closing is handed to the SDK view's own close control instead of an
            // ImageView.
            if (this.isCloseEnabled()) bannerView.setShowClose(true);
            bannerView.loadAD();
        }
    }

    /**
     * Creates the unified banner only when the field is null, that is on first use or after the
     * close button or destroy cleared it; its listener reports no-ad as a formatted failure event
     * plus notifyFailed, and a received ad reveals the close button before notifyLoaded.
     */
    private void ensureUnifiedBanner(Activity activity) {
        if (unifiedBannerView == null) {
            unifiedBannerView = new UnifiedBannerView(activity, getAppId(), slotId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    getEventListener().onAdFailed(TAG,
                            String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
                    notifyFailed(error.getErrorMsg());
                }

                @Override
                public void onADReceive() {
                    showCloseButton();
                    notifyLoaded();
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpenOverlay() {
                }

                @Override
                public void onADCloseOverlay() {
                }

                @Override
                public void onADClicked() {
                }
            });
        }
    }

    private RelativeLayout.LayoutParams createBannerParams(Activity activity, int containerWidth) {
        return new RelativeLayout.LayoutParams(containerWidth, Math.round(containerWidth / 6.4F));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Each SDK view is destroyed, then its whole parent is emptied, which also removes the close
     * button when it shares that container; both fields are nulled so a later attachAd rebuilds
     * them.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (bannerView != null) {
            bannerView.destroy();
            // The listener is cleared after destroy so late callbacks can no longer reach this
            // adapter.
            bannerView.setADListener(null);
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeAllViews();
            }
            bannerView = null;
        }
        if (unifiedBannerView!=null) {
            unifiedBannerView.destroy();
            if (unifiedBannerView.getParent()!=null) ((ViewGroup)unifiedBannerView.getParent()).removeAllViews();
            unifiedBannerView = null;
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
    }

    /**
     * Builds the 1.x BannerView once with the standard banner size; its listener mirrors the
     * unified one, and its call to showCloseButton only shows a button if the unified path created
     * one.
     */
    private void ensureBannerView(Activity activity) {
        if (bannerView == null) {
            bannerView = new BannerView(activity, ADSize.BANNER, getAppId(), slotId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    getEventListener().onAdFailed(TAG,
                            String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
                    notifyFailed(error.getErrorMsg());
                }

                @Override
                public void onADReceiv() {
                    showCloseButton();
                    notifyLoaded();
                }
            });
        }
    }

    /**
     * Takes effect once per close button; each attach that creates a button resets
     * closeButtonShown.
     */
    private void showCloseButton() {
        if (!closeButtonShown) {
            closeButtonShown = true;
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
