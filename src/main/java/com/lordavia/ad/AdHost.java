package com.lordavia.ad;

/**
 * A screen that shows ads and hears when one is closed.
 */
public interface AdHost {
    /**
     * Called once an ad shown on this screen has been closed.
     */
    void onAdClosed();
}
