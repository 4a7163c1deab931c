package com.lordavia.ad;

import com.lordavia.ad.core.AdBinder;

/**
 * Marker base carrying only the AdBinder contract.
 */
public abstract class AbstractAd implements AdBinder {
}
