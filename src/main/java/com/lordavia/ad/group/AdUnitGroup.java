/*
 * Holds a named, typed group of ad units and picks one that has a non-empty unit id for a request.
 * Units collect through addUnits in a list made on the first call. findUnit then searches that
 * list in up to three passes: by unit name, then by exact ad type, then, when the requested type
 * contains "native", by any unit whose type contains "native". It stops at the first pass that
 * yields an id.
 */
package com.lordavia.ad.group;

import android.text.TextUtils;

import com.lordavia.ad.strategy.AdGroup;
import com.lordavia.ad.strategy.AdUnit;

import java.util.ArrayList;
import java.util.List;

public class AdUnitGroup extends AdGroup {
    /**
     * Stays null until the first addUnits call, so getUnits can return null.
     */
    private List<AdUnit> units;

    public AdUnitGroup() {
    }

    public AdUnitGroup(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<AdUnit> getUnits() {
        return units;
    }

    /**
     * Appends the units in argument order and keeps duplicates.
     */
    public void addUnits(AdUnit... units) {
        if (this.units == null) {
            this.units = new ArrayList<>();
        }
        for (int i = 0; i < units.length; i ++) {
            this.units.add(units[i]);
        }
    }

    /**
     * 可通过名称或adType，获取unitId不为空的unit
     *
     * 1. 根据名称查询。
     * 2. 根据类型查询。
     * 3. 需要原生广告时，查询类型中含有native字样的广告。
     */
    public AdUnit findUnit(String name, String adType) {
        AdUnit targetUnit = null;
        if (units == null) return null; // 有可能没有指定ad units

        String unitId = null;
        // For example, a request for "native_small" sets this flag. If both earlier passes fail, a
        // unit typed "native_big" with an id can still be returned.
        boolean isNativeAd = adType != null && adType.contains("native");

        // 根据标记查询
        for (AdUnit unit : units) {
            if (!TextUtils.isEmpty(name)) {
                // A unit whose name matches but whose id is empty does not end the scan; the loop
                // moves on to later units.
                if (unit.getUnitName().equals(name)) {
                    unitId = unit.getUnitId();
                }
                if (!TextUtils.isEmpty(unitId)) {
                    targetUnit = unit;
                    break;
                }
            }
        }

        // 根据类型查询
        if (TextUtils.isEmpty(unitId)) {
            for (AdUnit unit : units) {
                if (!TextUtils.isEmpty(adType)) {
                    if (unit.getAdType().equals(adType)) {
                        unitId = unit.getUnitId();
                    }
                }
                if (!TextUtils.isEmpty(unitId)) {
                    targetUnit = unit;
                    break;
                }
            }
        }

        // Runs only when both earlier passes found no id.
        if (isNativeAd && TextUtils.isEmpty(unitId)) {
            // 需要原生广告，默认查询有native字样的广告类型
            for (AdUnit unit : units) {
                if (unit.getAdType().contains("native")) {
                    unitId = unit.getUnitId();
                }
                if (!TextUtils.isEmpty(unitId)) {
                    targetUnit = unit;
                    break;
                }
            }
        }
        return targetUnit;
    }
}
