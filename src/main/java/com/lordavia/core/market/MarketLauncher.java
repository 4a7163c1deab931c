package com.lordavia.core.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lordavia.core.R;
import com.lordavia.core.channel.ChannelIds;
import com.lordavia.core.channel.ChannelInfo;
import com.lordavia.core.channel.RegionIds;

import java.util.List;

public class MarketLauncher {
    public static final int TYPE_GOOGLE_PLAY = 1;
    public static final int TYPE_MI = 2;
    public static final int TYPE_OPPO = 3;
    public static final int TYPE_TENCENT = 4;
    public static final int TYPE_VIVO = 5;
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_HUAWEI_INTL = 7;
    public static final int TYPE_GOOGLE_INTL = 8;
    public static final int TYPE_SAMSUNG = 9;
    public static final int TYPE_HUAWEI = 10;
    public static final int TYPE_HUAWEI_GTD = 11;
    public static final int TYPE_UC = 12;
    public static final int TYPE_QIHOO360 = 13;
    public static final int TYPE_SOGOU = 14;
    public static final int TYPE_FLYME = 15;
    private int storeType;
    private static MarketLauncher instance;
    /**
     * True when the channel string ends with "free"; recomputed by every detectStore call.
     */
    private boolean free;
    private ChannelInfo channelInfo;

    public static final int TYPE_UNKNOWN = 99;

    /**
     * Defaults until detectStore runs: Google Play store type, not free, region china and channel
     * other.
     */
    public MarketLauncher() {
        storeType = TYPE_GOOGLE_PLAY;
        free = false;
        channelInfo = new ChannelInfo();
    }

    public static MarketLauncher getInstance() {
        if (instance == null) {
            instance = new MarketLauncher();
        }
        return instance;
    }

    public static void init(String channel) {
        if (instance == null) {
            instance = new MarketLauncher();
        }
        instance.detectStore(channel);
    }

    public String getChannel() {
        return channelInfo.getChannel();
    }

    public String getRegion() {
        return channelInfo.getRegion();
    }

    public boolean isGoogle() {
        return storeType == TYPE_GOOGLE_PLAY || storeType == TYPE_GOOGLE_INTL;
    }

    public boolean isTencent() {
        return storeType == TYPE_TENCENT;
    }

    public boolean isHuawei() {
        return storeType == TYPE_HUAWEI;
    }
    public boolean isHuaweiGtd() {
        return storeType == TYPE_HUAWEI_GTD;
    }
    public boolean isHuaweiIntl() {
        return storeType == TYPE_HUAWEI_INTL;
    }
    public boolean isSamsung() {
        return storeType == TYPE_SAMSUNG;
    }

    /**
     * Depends only on the region, which detectStore sets to oversea for google and samsung
     * channels and for the intl variants of oppo and huawei.
     */
    public boolean isOversea() {
        if (channelInfo != null) {
            return RegionIds.oversea.equals(channelInfo.getRegion());
        }
        return false;
    }


    public boolean isOppo() {
        return storeType == TYPE_OPPO;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isMi() {
        return storeType == TYPE_MI;
    }

    public boolean isUc() {
        return storeType == TYPE_UC;
    }

    public boolean isVivo() {
        return storeType == TYPE_VIVO;
    }

    public boolean isFlyme() {
        return storeType == TYPE_FLYME;
    }

    public void detectStore(String channel) {
        // A null or empty channel leaves store type and ChannelInfo as they were; only free is
        // updated below.
        if (!TextUtils.isEmpty(channel)) {
            // Region resets to china first and only some branches overwrite it, so an earlier
            // oversea region does not survive a new detection.
            channelInfo.setRegion(RegionIds.china);

            // Substrings are tested in this order and the first match wins: "huawei_qq" becomes
            // Tencent, while "huawei_cn" stays Huawei because the cn test comes last.
            if (channel.contains("google")) {
                if(channel.contains("intl")){
                    // TYPE_GOOGLE_INTL still counts for isGoogle, but openStore sends it to the
                    // generic market link rather than the Play-pinned opener.
                    storeType = MarketLauncher.TYPE_GOOGLE_INTL;
                }else{
                    storeType = MarketLauncher.TYPE_GOOGLE_PLAY;
                }
                channelInfo.setChannel(ChannelIds.googlePlay);
                channelInfo.setRegion(RegionIds.oversea);
            } else if (channel.contains("xiaomi") || channel.contains("xiao_mi")) {
                storeType = MarketLauncher.TYPE_MI;
                channelInfo.setChannel(ChannelIds.mi);
            } else if (channel.contains("oppo")) {
                storeType = MarketLauncher.TYPE_OPPO;
                if(channel.contains("intl")){
                    channelInfo.setRegion(RegionIds.oversea);
                }
                channelInfo.setChannel(ChannelIds.oppo);
            } else if (channel.contains("qq")) {
                storeType = MarketLauncher.TYPE_TENCENT;
                channelInfo.setChannel(ChannelIds.tencent);
            } else if (channel.contains("huawei")) {
                storeType = MarketLauncher.TYPE_HUAWEI;
                // intl is tested before gtd, so a name containing both becomes TYPE_HUAWEI_INTL.
                if(channel.contains("intl")){
                    storeType = MarketLauncher.TYPE_HUAWEI_INTL;
                    channelInfo.setRegion(RegionIds.oversea);
                }else if(channel.contains("gtd")){
                    storeType = TYPE_HUAWEI_GTD;
                }
                channelInfo.setChannel(ChannelIds.huawei);
            } else if (channel.contains("vivo")) {
                storeType = MarketLauncher.TYPE_VIVO;
                channelInfo.setChannel(ChannelIds.vivo);
            } else if (channel.contains("samsung")) {
                storeType = MarketLauncher.TYPE_SAMSUNG;
                channelInfo.setChannel(ChannelIds.samsung);
                channelInfo.setRegion(RegionIds.oversea);
            } else if (channel.contains("alia")) {
                // Names containing "alia" map to the UC type, which openStore routes to
                // openWandoujia.
                storeType = MarketLauncher.TYPE_UC;
                channelInfo.setChannel(ChannelIds.uc);
            }else if(channel.contains("m360")){
                this.storeType = TYPE_QIHOO360;
                channelInfo.setChannel(ChannelIds.qihoo360);
            }else if(channel.contains("sogou")){
                storeType = TYPE_SOGOU;
                channelInfo.setChannel(ChannelIds.sogou);
            }else if(channel.contains("lenovo")){
                storeType = TYPE_UNKNOWN;
                channelInfo.setChannel(ChannelIds.lenovo);
            }else if(channel.contains("flyme")){
                storeType = TYPE_FLYME;
                channelInfo.setChannel(ChannelIds.flyme);
            }
            else if(channel.contains("cn")){
                // A remaining name containing "cn" keeps region china with channel other; anything
                // else falls to TYPE_OTHER with region other.
                storeType = MarketLauncher.TYPE_UNKNOWN;
                channelInfo.setChannel(ChannelIds.other);
            }
            else {
                storeType = MarketLauncher.TYPE_OTHER;
                channelInfo.setRegion(RegionIds.other);
                channelInfo.setChannel(ChannelIds.other);
            }
        }

        // Runs for every input: "googleplay_free" gives free true, null or empty gives false.
        free = channel != null && channel.endsWith("free");
    }

    public void openStore(Context context, String product) {
        switch (storeType) {
            case TYPE_GOOGLE_PLAY:
                openGooglePlay(context, product);
                break;
            case TYPE_MI:
                openXiaomi(context, product);
                break;
            case TYPE_HUAWEI:
            case TYPE_HUAWEI_INTL:
            case TYPE_HUAWEI_GTD:
                openHuawei(context, product);
                break;
            case TYPE_TENCENT:
                openTencent(context, product);
                break;
            case TYPE_SAMSUNG:
                openSamsung(context, product);
                break;
            case TYPE_UC:
                openWandoujia(context, product);
                break;
            case TYPE_GOOGLE_INTL:
            case TYPE_OPPO:
            case TYPE_VIVO:
            case TYPE_FLYME:
            default:
                openMarketDetail(context, product);
        }
    }

    public void searchPublisher(Context context, String publisher) {
        switch (storeType) {
            case TYPE_GOOGLE_PLAY:
                searchGooglePlay(context, publisher);
                break;
            case TYPE_MI:
                openXiaomi(context, publisher);
                break;
            case TYPE_TENCENT:
                openTencent(context, publisher);
                break;
            case TYPE_OPPO:
            case TYPE_VIVO:
            case TYPE_UC:
            case TYPE_FLYME:
            default:
                searchMarketFallback(context, publisher);
        }
    }

    private Intent buildViewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * No package is pinned, so this reports false only when startActivity throws.
     */
    private boolean openUrl(Context context, String uri) {
        return tryLaunch(context,uri,null);
    }

    public void openSamsung(Context context, String product) {
        // Tries the store's own deep link first; the web fallback adds FLAG_ACTIVITY_NEW_TASK,
        // which lets it start from a non-Activity Context.
        if(!openUrl(context,"samsungapps://ProductDetail/" + product)){
            Intent intent=buildViewIntent("http://www.samsungapps.com/appquery/appDetail.as?appId=" + product);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    public void openHuawei(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product,"com.huawei.appmarket")){
            openMarketDetail(context,product);
        }
    }

    /**
     * With a package name, the intent launches only if an activity of that package resolves it,
     * and is then pinned with setPackage; if none matches, it returns false without launching.
     * Without one, the system picks the handler. Any exception from startActivity is caught,
     * logged and reported as false. Example: openGooglePlay on a device lacking the Play Store
     * package gets false here and falls back to the web page.
     */
    private boolean tryLaunch(Context context, String uri, String packageName) {
        boolean succeed=false;
        Intent intent=buildViewIntent(uri);
        if (!TextUtils.isEmpty(packageName)) {
            List<ResolveInfo> launchables = context.getPackageManager()
                    .queryIntentActivities(intent, 0);

            // queryIntentActivities with flags 0 lists the activities able to view the URI; one
            // from the wanted package is enough.
            for (ResolveInfo app : launchables) {
                if (app.activityInfo.packageName.equals(packageName)) {
                    intent.setPackage(packageName);
                    succeed = true;
                    break;
                }
            }

            if (!succeed) {
                return false;
            }
        }

        try {
            context.startActivity(intent);
            succeed=true;
        } catch (Exception e) {
            succeed = false;
            e.printStackTrace();
        }

        return succeed;
    }

    public void openWandoujia(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product,"com.wandoujia.phoenix2")){
            openMarketDetail(context,product);
        }
    }

    public void openGooglePlay(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product, "com.android.vending")){
            // The web fallback also goes through tryLaunch, so its failure is caught and only
            // logged.
            openUrl(context,"https://play.google.com/store/apps/details?id=" + product);
        }
    }


    public void openXiaomi(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product, "com.xiaomi.market")) {
            openUrl(context, "http://app.mi.com/details?id=" + product);
        }
    }

    public void openBaidu(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product, "com.baidu.appsearch")) {
            openMarketDetail(context,product);
        }
    }

    public void openTencent(Context context, String product) {
        if (!tryLaunch(context,"market://details?id=" + product, "com.tencent.android.qqdownloader")){
            openUrl(context,"http://sj.qq.com/myapp/detail.htm?apkName=" + product);
        }
    }

    /**
     * No package is pinned, so the system resolves which installed store opens the link.
     */
    public void openMarketDetail(Context context, String product) {
        openUrl(context,"market://details?id=" + product);
    }

    public void searchGooglePlay(Context context, String publisher) {
        if (!tryLaunch(context,"market://search?q=pub:" + publisher, "com.android.vending")){
            openUrl(context,"http://play.google.com/store/search?q=pub:" + publisher);
        }
    }

    public void searchMarketFallback(Context context, String publisher) {
        openUrl(context,"market://search?q=pub:" + publisher);
    }



    /**
     * Opens a chooser titled by title over apps that handle a mailto address; the subject reads
     * e.g. "Feedback: MyApp", and the body starts with four blank lines for the user's text, then
     * the tip string, app name, package name and both version fields.
     */
    public void sendFeedback(Context context,String email, String title, String appName, String versionCode, String versionName) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName);
        StringBuilder body = new StringBuilder();
        body.append("\n\n\n\n").append(context.getString(R.string.feedback_mail_tips)).append("\nApp Name: ").append(appName).append("\nPackage Name: ").append(context.getPackageName()).append("\nVersion Code: ").append(versionCode).append("\nVersion Name: ").append(versionName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(Intent.createChooser(emailIntent, title));
    }
}
