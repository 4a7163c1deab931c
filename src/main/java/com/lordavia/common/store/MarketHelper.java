package com.lordavia.common.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.mosquitorepellent.common.BroadcastHelper;
import com.lordavia.mosquitorepellent.common.PrefKeys;

import java.util.List;

public class MarketHelper {

    public static final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
    public static final String PLAY_STORE_SEARCH_URL = "https://play.google.com/store/search?q=pub:";
    public static final String MARKET_DETAILS_URL = "market://details?id=";
    public static final String MARKET_SEARCH_URL = "market://search?q=pub:";


    /**
     * Builds the URL from MARKET_DETAILS_URL and the package. If any activity resolves it, that
     * activity is launched; otherwise the https details page is opened.
     */
    private static void openMarketDetails(Context context, String baseUrl, String pkgName) {
        String  url = MARKET_DETAILS_URL + pkgName;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            context.startActivity(intent);
        } else {
            String storeUrl = PLAY_STORE_DETAILS_URL + pkgName;
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            context.startActivity(storeIntent);
        }
    }


    /**
     * Opens a Google Play link.
     *
     * @param context       Context
     * @param baseUrl       Base Url
     * @param developerName If baseUrl is developer page, it is developerId else it's packageName
     */
    private static void openStoreLink(Context context, String baseUrl, String developerName) {
        // Joins the base and the name, for example MARKET_SEARCH_URL plus a publisher gives a
        // market search URI.
        String  url = baseUrl + developerName;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));

        PackageManager pm = context.getPackageManager();
        // Lists every activity that can view the URI, so the Play Store app can be picked out by
        // its package name.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        ResolveInfo storeInfo = null;
        for (ResolveInfo info : list) {
            String packageName = info.activityInfo.packageName;
            if (packageName.equals("com.android.vending")) {
                storeInfo = info;
                break;
            }
        }

        // Pinning the intent to the Play Store package skips any chooser between apps that handle
        // market links.
        if (storeInfo != null) {
            // Launch the app on Play Store
            intent.setPackage(storeInfo.activityInfo.packageName);
            context.startActivity(intent);
        } else {
            // Launch the app on a browser
            String storeUrl;
            // Maps the market base to its https twin: any base containing "search" goes to the
            // publisher search page, and anything else goes to the details page.
            if (baseUrl.contains("search")) {
                storeUrl = PLAY_STORE_SEARCH_URL + developerName;
            } else {
                storeUrl = PLAY_STORE_DETAILS_URL + developerName;
            }
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            context.startActivity(storeIntent);
        }
    }

    /**
     * The commented flag is saved and broadcast before the store opens, so it is set whether or
     * not a review is written. apply writes it asynchronously.
     */
    public static void rateApp(Context context){
        // 设置评论标记
        SharedPreferences sp = context.getSharedPreferences(PrefKeys.PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKeys.IS_COMMENTED, true);
        editor.apply();
        BroadcastHelper.sendCommentedBroadcast();

        openMarketDetails(context, MARKET_DETAILS_URL, context.getPackageName());
    }

    /**
     * Open a Google Play's page
     *
     * @param context Context
     * @param pkgName App's package name
     */
    public static void openAppPage(Context context, String pkgName) {
        // Unlike rateApp, this goes through openStoreLink, which targets the Play Store app when
        // installed.
        openStoreLink(context, MARKET_DETAILS_URL, pkgName);
    }

    /**
     * Opens a fixed web page with whatever app handles http links.
     */
    public static void openDeveloperSite(Context context){
        //跳转到指定界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://developer-site.example"));
        context.startActivity(intent);
    }

    /**
     * Open Google Play and search for all the apps of the publisher
     */
    public static void openPublisherSearch(Context context) {
        // Searches the store for every app listed under this fixed publisher name.
        String developerName = "ExamplePublisher";
        openStoreLink(context, MARKET_SEARCH_URL, developerName);
    }

    /**
     * Returns the https details URL for this app's own package without launching anything.
     */
    public static String getAppStoreUrl(Context context) {
        return PLAY_STORE_DETAILS_URL + context.getPackageName();
    }
}
