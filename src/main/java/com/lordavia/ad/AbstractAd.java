package com.lordavia.ad;

import com.lordavia.ad.core.AdCallback2;

/**
 * Marker base carrying only the AdCallback2 contract.
 */
public abstract class AbstractAd implements AdCallback2 {
}
