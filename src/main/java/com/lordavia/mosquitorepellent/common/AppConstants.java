/*
 * Holds app-wide constants: the coupon server URL, Google in-app billing SKUs, ad unit IDs, and
 * the ProFeature enum. ProFeature ties each purchasable SKU to the preference key that records its
 * purchase and to a display title.
 */
package com.lordavia.mosquitorepellent.common;

import com.lordavia.antimosquito.cn.R;

public class AppConstants {

    public static final String  STAT_KEY = "MiKite";

    // 服务器请求链接
    public static final String SERVER_BASE_URL = "http://converter.example";
    /**
     * The query string ends at "userId=", so callers must append the user id to get a complete
     * request URL.
     */
    public static final String COUPON_DRAW_URL = SERVER_BASE_URL + "/coupon/draw?userId=";


    //Google内购的权限字段
    public static class BillingIds {
        // 测试购买的id标示
        public static final String TEST_PURCHASED_SKU = "android.test.purchased";

        // 移除广告购买id标示
        public static final String REMOVE_AD_SKU = "function_application_remove_ad";
    }

    //用户开通的Pro功能
    public enum ProFeature {
        /**
         * The title is read from resources when the enum class is initialized, so ProFeature must
         * not be touched before MyApp.onCreate has set the application context, or getAppContext
         * returns null.
         */
        REMOVE_AD(BillingIds.REMOVE_AD_SKU, PrefKeys.IS_BUY_REMOVE_AD, MyApp.getAppContext().getResources().getString(R.string.remove_ad_forever));

        private String featureId;
        private String prefKey;
        private String title;

        private ProFeature(String id, String key, String title) {
            this.featureId = id;
            this.prefKey = key;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getFeatureId() {
            return featureId;
        }

        public String getPrefKey() {
            return prefKey;
        }
    }


    public static final String PACKAGE_PREFIX = "com.lordavia";

    public static final String AD_UNIT_ID_FIRST = "ca-app-pub-3940256099942544/1033173712"; //test Ad unit ID

    public static final  String AD_UNIT_ID_SECOND = "ca-app-pub-3940256099942544/6300978111"; //test Ad unit Id 2
}
