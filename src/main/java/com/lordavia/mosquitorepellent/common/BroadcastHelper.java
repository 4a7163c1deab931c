/*
 * Wraps LocalBroadcastManager so app components can signal each other inside the process with
 * three actions: a comment was made, a video was deleted, ads were removed. Each action has a
 * paired register and send method built on the generic helpers, and all of them use the
 * application context.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * app事件Util封装
 */
public class BroadcastHelper {

    /**
     * Evaluated when the class loads, so BroadcastHelper must be used only after MyApp.onCreate
     * has set the context. The actions become "<package>.COMMENTED" and so on, one set per app
     * package.
     */
    public static final String PACKAGE_NAME = MyApp.getAppContext().getPackageName();
    public static final String ACTION_COMMENTED = PACKAGE_NAME + ".COMMENTED";
    public static final String ACTION_DELETE_VIDEO = PACKAGE_NAME + ".DELETE_VIDEO";
    public static final String ACTION_REMOVE_AD = PACKAGE_NAME + ".ACTION_REMOVE_AD";


    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).registerReceiver(receiver, filter);
    }

    /**
     * Receivers registered through these helpers must be removed here with the same instance,
     * since the local manager keeps a reference to each one until then.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).unregisterReceiver(receiver);
    }

    public static void registerCommentedReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_COMMENTED);
        registerReceiver(receiver, intentFilter);
    }

    public static void sendCommentedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_COMMENTED);
        sendBroadcast(intent);
    }

    public static void registerDeleteVideoReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_DELETE_VIDEO);
        registerReceiver(receiver, intentFilter);
    }

    public static void sendDeleteVideoBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE_VIDEO);
        sendBroadcast(intent);
    }

    public static void sendRemoveAdBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BroadcastHelper.ACTION_REMOVE_AD);
        sendBroadcast(intent);
    }

    public static void registerRemoveAdReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(BroadcastHelper.ACTION_REMOVE_AD);
        registerReceiver(receiver, intentFilter);
    }
}
