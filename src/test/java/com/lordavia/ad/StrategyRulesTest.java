/*
 * Checks the placement rules under Robolectric against the shared AdManager. Each case builds a
 * sample config, adds display strings for a placement, applies it, and wraps the strategy with
 * StrategyAdFactory; a listener writes each outcome into events, so assertions compare the exact
 * order and count of loads and failures. Other cases check PercentageStrategyAd picks,
 * display-string parsing, and unit lookup in AdUnitGroup.
 */
package com.lordavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordavia.ad.core.BaseAd;
import com.lordavia.ad.group.AdUnitGroup;
import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;
import com.lordavia.ad.strategy.AdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy and config rules the ad placements rest on, through AdManager and the Xiaomi
 * stand-in the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Outcomes in the order the listener heard them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each call replaces the manager's config; the channel set by an earlier loadConfig stays,
     * since applyConfig does not touch it.
     */
    private BaseStrategyAd strategyAd(String position, String displays) {
        AdsConfig config = AdsConfig.getSampleAdConfiguration(context.getPackageName());
        config.addStrategyDisplay(position, displays);
        AdManager.getInstance().applyConfig(config);
        BaseStrategyAd ad = StrategyAdFactory.createStrategyAd(AdManager.getInstance().getStrategy(position));
        ad.setListener(new BaseStrategyAd.AdListener() {
            @Override
            public void onLoadFailed() {
                events.add("failed");
            }

            @Override
            public void onAdLoaded(BaseAd loaded) {
                // Example entry: "loaded xiaomi banner", the provider and ad type of the ad that
                // loaded.
                events.add("loaded " + loaded.getProvider() + " " + loaded.getAdType());
            }
        });
        return ad;
    }

    /**
     * Displays are separated by ";" and their fields are "key:value" pairs separated by ",".
     */
    @Test
    public void displayExcludedByChannelOrCountryIsSkipped() {
        // the app's channel is "mi", the device's country "us"
        BaseStrategyAd ad = strategyAd("test_banner",
                "adName:xiaomi,adType:banner,unitId:u1,channel:!mi;adName:xiaomi,adType:banner,unitId:u2,country:@cn;"
                        + "adName:xiaomi,adType:interstitial,unitId:u3,channel:@mi");
        // u1 drops out because "!mi" excludes the mi channel and u2 because "@cn" admits only cn;
        // u3 passes "@mi", so the third display, index 2, is the only one that loads.
        ad.attachTo(new FrameLayout(context));
        assertEquals(List.of("loaded xiaomi interstitial"), events);
        assertEquals(2, ad.getCurrentIndex());
    }

    @Test
    public void failedAdHandsOverToTheNextDisplayAndNoDisplayReportsFailureOnce() {
        // With no active network, the four load reports below come while nothing is added to the
        // container.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FrameLayout container = new FrameLayout(context);
        BaseStrategyAd ad = strategyAd("test_banner", "adName:xiaomi,adType:banner,unitId:u1;adName:*,adType:banner,unitId:u2");
        ad.attachTo(container);
        // Runs everything posted to the main looper, so delayed loads finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // retry times 0: the displays take turns until as many retries as displays have passed
        assertEquals(List.of("loaded xiaomi banner", "loaded xiaomi banner", "loaded xiaomi banner", "loaded xiaomi banner"), events);
        // Turns going 0, 1, 0, 1 over two displays end on index 1.
        assertEquals(1, ad.getCurrentIndex());
        assertEquals(0, container.getChildCount());

        events.clear();
        // Neither display can load here: the first admits only the oppo channel and the second
        // names another provider, so onLoadFailed must be heard once, not once per display.
        strategyAd("none", "adName:xiaomi,adType:banner,unitId:u1,channel:@oppo;adName:gdt,adType:banner,unitId:u2")
                .attachTo(container);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void detachKeepsTheAdAndReattachWithoutAChannelFollowsTheRules() {
        FrameLayout container = new FrameLayout(context);
        // The first display needs the mi channel; the second admits any channel but sets no
        // unitId.
        BaseStrategyAd ad = strategyAd("test_banner", "adName:xiaomi,adType:banner,unitId:u1,channel:@mi;adName:xiaomi,adType:banner,channel:*");
        ad.attachTo(container);
        shadowOf(Looper.getMainLooper()).idle();
        // The shown ad puts a TextView reading "AD" into the container.
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        ad.detach(container);
        assertEquals(0, container.getChildCount());
        // detach only empties the container; no new load follows.
        assertEquals("detaching loads no other ad", List.of("loaded xiaomi banner"), events);

        // no channel: "@mi" admits nothing, "*" admits the second display, which has no unit id
        AdManager.loadConfig(context, "config.json", null, null);
        // The loadConfig call above sets the channel to null before it tries to read config.json,
        // so this reattach runs with no channel whatever that read gives.
        ad.attachTo(container);
        // The new failure is added after the earlier load event.
        assertEquals(List.of("loaded xiaomi banner", "failed"), events);

        events.clear();
        // A fresh config whose only display admits any channel and has a unit id loads again into
        // the same container.
        strategyAd("test_banner", "adName:xiaomi,adType:banner,unitId:u2,channel:*").attachTo(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded xiaomi banner"), events);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void topMostListNativeAdStillLoads() {
        FrameLayout container = new FrameLayout(context);
        // Height 0 is set so the ad must load even into a container with no height.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        strategyAd("test_list", "adName:xiaomi,adType:native_small,unitId:u1,useTopMost:true").attachTo(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void percentageStrategyPicksByRate() {
        // Picks are random, so twenty rounds check that the banner is chosen every time.
        for (int i = 0; i < 20; i++) {
            events.clear();
            FrameLayout container = new FrameLayout(context);
            // The name is changed on the strategy the manager returns, and 1138 fetches it again
            // and expects a PercentageStrategyAd, so both calls must reach the same strategy
            // object.
            strategyAd("test_banner", "adName:xiaomi,adType:banner,unitId:u1,rate:1.5;adName:xiaomi,adType:interstitial,unitId:u2,rate:-1")
                    .getStrategy().setName("percentage");
            BaseStrategyAd ad = StrategyAdFactory.createStrategyAd(AdManager.getInstance().getStrategy("test_banner"));
            assertTrue(ad instanceof PercentageStrategyAd);
            // rates clamp to 1 and 0 and sort ascending: every slot is the banner's
            assertEquals(1, ad.pickIndex());
            ad.attachTo(container);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        }
        // Built without AdManager, so the position is set by hand, as getStrategy would set it.
        AdsConfig config = AdsConfig.getSampleAdConfiguration("p");
        config.addStrategyDisplay("zero", "adName:xiaomi,adType:banner,rate:0.05;adName:xiaomi,adType:banner,rate:0");
        AdStrategy zero = config.findAdStrategy("zero");
        zero.setAdPosition("zero");
        assertEquals("no slots start at the first display", 0, new PercentageStrategyAd(zero).pickIndex());

        config.addStrategyDisplay("even", "adName:xiaomi,adType:banner,rate:0.5;adName:xiaomi,adType:banner,rate:0.5");
        AdStrategy even = config.findAdStrategy("even");
        even.setAdPosition("even");
        PercentageStrategyAd halves = new PercentageStrategyAd(even);
        int first = 0;
        // Ten thousand picks counting index 0; a delta of 250 accepts any count from 4750 to 5250.
        for (int i = 0; i < 10000; i++) {
            first += halves.pickIndex() == 0 ? 1 : 0;
        }
        assertEquals("equal rates, equal shares", 5000, first, 250);
    }

    @Test
    public void configDisplaysParseAddAndUpdate() {
        AdsConfig config = AdsConfig.getSampleAdConfiguration("p");
        // "unitId:a:b" keeps everything after the first colon as the value, and a display with no
        // rate reads as 0.
        config.addStrategyDisplay("splash", "adName:xiaomi,adType:splash,rate:0.5,useTopMost:true;adName:*,adType:banner,unitId:a:b");
        List<AdDisplay> displays = config.findAdStrategy("splash").getDisplay();
        assertEquals(2, displays.size());
        assertEquals("xiaomi", displays.get(0).getAdName());
        assertEquals(0.5f, displays.get(0).getRate(), 0);
        assertTrue(displays.get(0).isUseTopMost());
        assertEquals("a:b", displays.get(1).getUnitId());
        assertEquals(0f, displays.get(1).getRate(), 0);

        // Adding to an unknown position creates that placement.
        config.addStrategyDisplay("new_place", "adName:xiaomi,adType:banner");
        assertEquals("banner", config.findAdStrategy("new_place").getDisplay().get(0).getAdType());

        config.updateStrategyDisplay("splash", "adName:gdt,adType:splash");
        assertEquals("gdt", config.findAdStrategy("splash").getDisplay().get(0).getAdName());
        // Updating an unknown position creates nothing, so the lookup stays null.
        config.updateStrategyDisplay("missing", "adName:gdt,adType:splash");
        assertNull(config.findAdStrategy("missing"));
    }

    @Test
    public void unitGroupFindsByNameThenTypeThenAnyNative() {
        AdUnitGroup group = new AdUnitGroup("xiaomi", "units");
        // An empty group finds nothing.
        assertNull(group.findUnit("main", "banner"));
        AdUnit noId = unit("main", "banner", null);
        AdUnit banner = unit("other", "banner", "b1");
        AdUnit named = unit("main", "interstitial", "m1");
        AdUnit nativeBig = unit("feed", "native_big", "n1");
        group.addUnits(noId, banner, named, nativeBig);
        // A name match wins over a type match and the "main" banner without an id is passed over,
        // so the "main" interstitial is returned for a banner request.
        assertEquals(named, group.findUnit("main", "banner"));
        // With no name match, the first unit of the asked type is used.
        assertEquals(banner, group.findUnit("nothing", "banner"));
        // A native_small request with no name falls back to another native type, here native_big.
        assertEquals(nativeBig, group.findUnit(null, "native_small"));
        // No unit of that type and no native fallback for splash, so null.
        assertNull(group.findUnit(null, "splash"));
    }

    private static AdUnit unit(String name, String type, String id) {
        AdUnit unit = new AdUnit();
        unit.setUnitName(name);
        unit.setAdType(type);
        unit.setUnitId(id);
        return unit;
    }
}
