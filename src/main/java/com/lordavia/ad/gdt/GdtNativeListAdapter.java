/*
 * Requests a batch of GDT express native ads and hands them out to list item containers. loadAds
 * treats its position argument as the number of ads wanted, onADLoaded stores the returned views,
 * and bindAd maps each item position to one of them. Positions whose ad the user closed are
 * remembered in closedPositions, so binding that position again leaves it empty.
 */
package com.lordavia.ad.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.core.NativeAd;
import com.lordavia.ad.util.DisplayUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GdtNativeListAdapter extends NativeAd implements com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GDTNativeAdListAdapter";
    private NativeExpressAD nativeExpressAd;
    private List<NativeExpressADView> adViews;
    private HashMap<NativeExpressADView, Integer> viewPositions = new HashMap<>();
    private com.qq.e.ads.nativ.ADSize adSize;
    private int maxCount = 0;
    private int unusedCount = 0;
    private int exposedCount = 0;
    private int clickedCount = 0;
    private Set<Integer> closedPositions = new HashSet<>();

    public GdtNativeListAdapter(Context context, String adId) {
        super(context, adId);
        setProviderName("gdt");
    }

    @Override
    public void loadAds(ViewGroup parent, int position) {
        // Position is used as the ad count: zero or less is ignored, and values above 10 are
        // capped, so 15 requests 10 ads.
        if (position <= 0) {
            return;
        }
        // An open cache window reports loaded at once without a request, and a request in flight
        // makes this call a no-op.
        if (canRequest()) {
            if (isLoading()) {
                return;
            }
            // 一次最多请求 10 个广告
            maxCount = position>10?10:position;
            com.qq.e.ads.nativ.ADSize adSize = buildAdSize(context);
            nativeExpressAd = new NativeExpressAD(context, adSize, getAppId(), slotId, this);
            nativeExpressAd.loadAD(maxCount);
            markLoading();
        } else {
            notifyLoaded();
        }
    }

    /**
     * Small ads are 320 dp wide, or the custom size, by 100 high; middle is 300x260 and big
     * 300x340. Each call also reports the middle or big size type.
     */
    protected com.qq.e.ads.nativ.ADSize buildAdSize(Context context) {
        int screenWidth = getCustomSize()==0?320:getCustomSize();
        int adWidth = 300;

        int adHeight = 100;
        if (sizeType == SIZE_MIDDLE) {
            adHeight = 260;
            reportSizeType("native_middle");
        } else if (sizeType == SIZE_BIG) {
            adHeight = 340;
            reportSizeType("native_big");
        } else {
            adWidth = screenWidth;
        }
        return new com.qq.e.ads.nativ.ADSize(adWidth, adHeight);
    }

    @Override
    public void bindAd(ViewGroup parent, int position) {
        if (adViews == null || adViews.size() == 0) {
            return;
        }
        // Only the first maxCount views are used, even if the SDK returned more.
        int maxAdCount = adViews.size() <= maxCount ? adViews.size() : maxCount;
        // The ad index is the position divided by getLoadCount, truncated; with a load count of 3,
        // position 7 gives 7 / 3 = 2.33, so index 2.
        int n = (int) (((float) position) / getLoadCount());

        if (closedPositions.contains(position)) {
            return;
        }
        if (n < maxAdCount) {
            NativeExpressADView view = adViews.get(n);
            // Binding the same view to a container that already shows it is a no-op, which avoids
            // re-rendering during list rebinds.
            if (parent.getChildCount() > 0 && parent.getChildAt(0) == view) {
                return;
            }
            // A view still attached to another container is left there; only the position map is
            // updated.
            if (view.getParent() == null) {
                if (parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
                parent.addView(view);
                view.render();
            }
            viewPositions.put(view, position);
        }
    }

    /**
     * Sets the container's height to the current ad size's height, converted from dp to px.
     */
    protected void adjustHeight(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        int height = com.lordavia.ad.util.DisplayUtil.dpToPx(parent.getContext(), buildAdSize(context).getHeight());
        layoutParams.height = height;
        parent.setLayoutParams(layoutParams);
    }

    @Override
    public void onNoAD(AdError error) {
        clearLoading();
        getEventListener().onAdFailed(TAG, String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
        notifyFailed(error.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        clearLoading();
        this.adViews = list;
        notifyLoaded();
    }

    /**
     * Exposures are capped at the number of loaded views; before any load there is no cap, and
     * clicks follow the same rule.
     */
    @Override
    protected void countExposure() {
        if (adViews!=null&&exposedCount>=adViews.size()) return;
        exposedCount++;
    }

    @Override
    protected void countClick() {
        if (adViews!=null&&clickedCount>=adViews.size()) return;
        clickedCount++;
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Records the position this view was last bound to as closed, then empties its container; a
     * view bound to no position is still removed.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getParent() != null) {
            if (viewPositions.get(nativeExpressADView)!=null) {
                int position = viewPositions.get(nativeExpressADView);
                closedPositions.add(position);
            }
            ((ViewGroup) nativeExpressADView.getParent()).removeAllViews();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Destroys every loaded view and empties the list, so bindAd binds nothing until a new load
     * arrives.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (adViews != null) {
            for (NativeExpressADView view : adViews) {
                view.destroy();
            }
            adViews.clear();
        }
    }

}
