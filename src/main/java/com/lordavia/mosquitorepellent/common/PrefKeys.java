/*
 * Names the SharedPreferences file and the keys under which user settings, purchase flags, comment
 * prompts and ad-free periods are stored. The string values, not the constant names, are what gets
 * persisted, so changing a value loses anything saved under the old text.
 */
package com.lordavia.mosquitorepellent.common;

/**
 * 用户配置封装
 */
public class PrefKeys {
    // 用于存储用户配置
    public static final String PREFS_FILE = "PRE_DEFAULT";

    public static final String IS_COMMENTED = "KEY_IS_COMMENTED";  // 是否评价过
    public static final String REMAIN_NO_COMMENT_COUNT = "KEY_REMAIN_NO_COMMENT_COUNT";    // 不评价可以免广告的次数
    public static final String SHOW_PAGE_SWITCH_AD = "KEY_SHOW_PAGE_SWITCH_AD"; //界面切换广告
    public static final String NO_AD_EXPIRE = "KEY_NO_AD_EXPIRE";  // 免广告到期时间
    public static final String COUPON_CODE = "KEY_COUPON_CODE";

    // 是否购买了预置功能
    public static final String IS_BUY_REMOVE_AD = "KEY_IS_BUY_REMOVE_AD";   // 是否购买了移除广告
    /**
     * The purchase flag just above is the one MyApp.shouldShowAds reads from PREFS_FILE with a
     * default of false, and the key that ProFeature.REMOVE_AD carries.
     */
    public static final String IS_BUY_REMOVE_LOGO = "KEY_IS_BUY_REMOVE_LOGO"; // 是否购买了移除logo
    public static final String IS_SHOW_ADMOB_AD = "KEY_IS_SHOW_ADMOB_AD"; // 是否需要显示admob广告
    public static final String RECOMMEND_INDEX = "KEY_RECOMMEND_INDEX";  // 用户选择其他应用的索引
    public static final String RECOMMEND_INDEX_LAST_CHANGE_TIME = "KEY_RECOMMEND_INDEX_LAST_CHANG_TIME"; // 上次改变推送app的时间
    public static final String IS_TIP_EDIT = "KEY_IS_TIP_EDIT";
    public static final String IS_TIP_REPEAL = "KEY_IS_TIP_REPEAL";

    public static String DEFAULT_AUDIOFILE_DIRECTORY = "KEY_DEFAULT_AUDIOFILE_DIRECTORY";
    public static String LAST_QUERY_INVENTORY = "KEY_LAST_QUERY_INVENTORY";//上次查询内购时间

    public static String HIGHEST_MARK = "KEY_HIGHEST_MARK";//最高分
    public static String HIGHEST_MARK_SCORE = "KEY_HIGHEST_MARK_SCORE";//最高分 分数

    public static String SHOW_BUY_PRO_DIALOG_RATE = "KEY_SHOW_BUY_PRO_DIALG_RATE"; //显示购买对话框的概率
}
