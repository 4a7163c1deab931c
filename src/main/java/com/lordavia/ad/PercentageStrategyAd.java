/*
 * Picks the starting display entry at random, weighted by each entry's rate. The constructor
 * clamps rates into the range 0 to 1. The first pickIndex call sorts the entries and builds a slot
 * list, and later calls reuse it, so rates changed afterwards are not seen.
 */
package com.lordavia.ad;

import android.util.Log;

import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 百分比策略广告
 */
public class PercentageStrategyAd extends BaseStrategyAd {
    private static final String TAG = "StrategyPercentageAd";
    private List<Integer> rateSlots;

    public PercentageStrategyAd(AdStrategy strategy) {
        super(strategy);
        List<AdDisplay> displays = this.strategy.getDisplay();
        if(displays != null && displays.size() > 0) {
            for (AdDisplay display : this.strategy.getDisplay()) {
                // Clamping keeps each entry between 0 and 10 slots in pickIndex.
                if (display.getRate() > 1) {
                    display.setRate(1);//如果是1.4，则取1.
                } else if(display.getRate() < 0){
                    display.setRate(0);//如果为负数，则为0
                }
            }
        }//if空指针处理
    }

    /**
     * 使用随机数选择展示的广告
     */
    @Override
    protected int pickIndex() {
        if (rateSlots == null) {
            rateSlots = new ArrayList<>();
            if (strategy.getDisplay() != null) {
                List<AdDisplay> displays = strategy.getDisplay();
                // Sorts the strategy's own list in place by ascending rate, so both the indexes
                // returned here and the order selectAd walks follow the sorted list.
                Collections.sort(displays, new Comparator<AdDisplay>() {
                    @Override
                    public int compare(AdDisplay o1, AdDisplay o2) {
                        return compareByRate(o1, o2);
                    }

                    private int compareByRate(AdDisplay o1, AdDisplay o2) {
                        if (o1.getRate() < o2.getRate()) {
                            return  - 1;
                        } else {
                            return  1;
                        }
                    }
                });
                for (int i = 0; i < displays.size(); i++) {
                    // Each entry gets rate times 10 slots, truncated: rates 0.2 and 0.5 give slots
                    // 0,0,1,1,1,1,1, so entry 1 is picked 5 times in 7; a rate below 0.1 gets
                    // none.
                    int size = (int) (displays.get(i).getRate() * 10);
                    for (int j = 0; j < size; j++) {
                        rateSlots.add(i);
                    }
                }
            }
        }
        // No slots, from no entries or only rates below 0.1, falls back to entry 0.
        if (rateSlots.size() == 0) {
            return 0;
        }
        double random = Math.random();
        // Truncated, so every slot is equally likely; the clamp keeps the index inside the list.
        int selectIndex = (int) (rateSlots.size() * random);
        if (selectIndex >= rateSlots.size()) {
            selectIndex = rateSlots.size() - 1;
        }
        Log.d(TAG, String.format(Locale.getDefault(), "radom size:%d, radom:%f, index:%d", rateSlots.size(), random, selectIndex));
        return rateSlots.get(selectIndex);
    }

}
