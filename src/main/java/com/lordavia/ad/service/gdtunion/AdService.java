/*
 * Reports through AdConfig that ads are not preloaded, using a constant fixed at false.
 */
package com.lordavia.ad.service.gdtunion;

import com.lordavia.ad.base.AdConfig;

public class AdService implements AdConfig {
    public static final boolean IsPrestrain = false;

    @Override
    public boolean isPrestrain() {
        return IsPrestrain;
    }
}
