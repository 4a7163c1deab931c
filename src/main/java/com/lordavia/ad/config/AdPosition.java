/*
 * Position names for ad placements. BaseStrategyAd treats any position containing "list" as a
 * list, where native entries become small native ads.
 */
package com.lordavia.ad.config;

public class AdPosition {

    /* banner */
    public static final String MAIN_BANNER = "main_banner";//主页面banner
    public static final String EDITOR_BANNER = "editor_banner";//编辑页面banner
    public static final String PREVIEW_BANNER = "preview_banner";//预览页面banner

    /* float_button */
    public static final String FLOAT_BUTTON = "float_button";//浮动按钮
    public static final String SETTING_PAGE = "setting_page";//设置页面
    /**
     * Contains "list", so native entries for this position are created as small native ads using
     * the manager's load count.
     */
    public static final String ITEM_LIST = "item_list";//列表项
    public static final String EXIT_MENU = "exit_menu";//退出菜单

    /* splash */
    public static final String SPLASH = "splash";//开屏广告

    /* interstitial */
    public static final String INTERSTITIAL = "interstitial";//插屏广告
}
