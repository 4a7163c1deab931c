/*
 * Builds the request URLs used by the ad views from package-visible static configuration (appKey,
 * appSecret and two base URLs) and opens the landing page activity. tuiaMaterialUrl checks the ids
 * and reads the device IMEI. It puts the IMEI into a JSON string, compresses it with
 * GZIPUtils.compress and Base64-encodes it, then appends a random nonce, a timestamp and a SHA-1
 * signature over the secret and those values. It returns null when permission, IMEI, compression
 * or hashing fails. tuiaActivityUrl needs no signature and joins appKey, slot id and device id.
 */
package com.lordavia.ad.service.tuiaad;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TuiaAPIRequest {
    static String appKey;
    static String appSecret;


    static String activityUrlBase;
    static String materialUrlBase;

    private static final class ApiConfig {
        String apiVersion = "1.0.0";
        String appKey;
        String appSecret;
        String osName = "Android";
    }

    /**
     * Throws when the ad id, appKey or appSecret is null or empty, so callers fail before any
     * device lookup.
     */
    public static void checkTuiAId(String adId) throws Exception {
        if (TextUtils.isEmpty(adId)) {
            throw new Exception("adId is null");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new Exception("APPKEY is null");
        }

        if (TextUtils.isEmpty(appSecret)) {
            throw new Exception("APPSECRET is null");
        }
    }

    public static String tuiaMaterialUrl(Context context, String adId) throws Exception {
        checkTuiAId(adId);


        // Before Android M the permission test passes anyway, so this early return happens only on
        // M and later.
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return null;
        }
        String deviceId = null;
        try {
            deviceId = getDeviceImei(context);
        } catch (SecurityException e) {
            e.printStackTrace();

        }
        if (deviceId == null) {
            return null;
        }

        // The same id fills both device_id and imei.
        String json = String.format("{\"api_version\":\"1.0.0\",\"device_id\":\"%s\",\"imei\":\"%s\",\"os\":\"Android\"}", deviceId, deviceId);

        String md = null;
        try {
            md = Base64.encodeToString(GZIPUtils.compress(json), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(md)) {
            return null;
        }

        // One timestamp is used in both the query and the signature; they must match.
        long time = System.currentTimeMillis();

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("?appKey=" + appKey);
        strBuilder.append("&adslotId=" + adId);

        String encodedMd;
        try {
            // Base64 output can contain +, / and =, which must be escaped in a query string.
            encodedMd = URLEncoder.encode(md, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedMd = null;
        }

        if (TextUtils.isEmpty(md)) {
            return null;
        }

        strBuilder.append("&md=" + encodedMd);
        int nonce = randomNonce();
        strBuilder.append("&nonce=" + nonce);
        strBuilder.append("&timestamp=" + time);

        // 签名使用未经URL编码的md
        StringBuilder sb = new StringBuilder();
        // appSecret goes into the signature only, never into the query.
        sb.append("appSecret=" + appSecret);
        sb.append("&md=" + md);
        sb.append("&nonce=" + nonce);
        sb.append("&timestamp=" + time);

        String signature = null;
        try {
            signature = sha1(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            signature = null;
        }

        if (TextUtils.isEmpty(signature)) {
            return null;
        }

        strBuilder.append("&signature=" + signature);
        strBuilder.append("&deviceId=" + deviceId);

        // materialUrlBase is prefixed directly; the query already starts with ?.
        return String.format("%s%s", materialUrlBase, strBuilder.toString());
    }

    public static String tuiaActivityUrl(Context context, String adId) {
        // A SecurityException here reaches the caller, and a null id is formatted as the text
        // null.
        String deviceId = getDeviceImei(context);
        return String.format("%s?appKey=%s&adslotId=%s&device_id=%s", activityUrlBase, appKey, adId, deviceId);
    }

    private static String getDeviceImei(Context context) throws SecurityException {

        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Fallback order: getImei(), getImei(0) on O and later, getDeviceId(0) on M and later,
        // then getDeviceId().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = telephonyManager.getImei();
            if (deviceId == null) {
                deviceId = telephonyManager.getImei(0);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (deviceId == null) {
                deviceId = telephonyManager.getDeviceId(0);
            }
        }

        if (deviceId == null) {
            deviceId = telephonyManager.getDeviceId();
        }

        return deviceId;
    }


    private static boolean hasPermission(Context context, String permission) {

        // Stays 0 if the package lookup fails, which sends the check down the PermissionChecker
        // branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below M, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= 23, Context.checkSelfPermission()
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // targetSdkVersion < 23
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
    }


    private static int randomNonce() {
        // Math.random() is in [0, 1), so (x * 9 + 1) is in [1, 10) and the result is in
        // 100000..999999.
        return (int) ((Math.random() * 9 + 1) * 100000); // 100000 -- 999999
    }

    private static String sha1(String sourceString) throws NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA1");
        byte[] bytes = sha.digest(sourceString.getBytes());
        StringBuffer sbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 and dropping the first digit pads each byte to two hex digits: 0x0A
            // becomes 10a and then 0a.
            sbuffer.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16)
                    .substring(1));
        }
        return sbuffer.toString();
    }

    public static void openWebview(Context context, String adId) {
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra(AdWebActivity.EXTRA_AD_ID, adId);
        // Needed because the context may be a view's context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
