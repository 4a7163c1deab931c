/*
 * Fixed Chinese labels naming screens and user actions, grouped by feature: comment prompts,
 * sharing, the lottery wheel, removing ads or the logo, audio editing operations, ringtone
 * settings, audio and video details, and Pro download entry points. Most take the form
 * "place-action", with a hyphen joining where the user was and what they did.
 */
package com.lordavia.mosquitorepellent.common;

public class UiStrings {

    // 去评论
    public static final String  UNCOMMENT_UNLOCK = "去评论-解锁";
    public static final String  UNCOMMENT_EXIT = "去评论-退出";

    //分享
    public static final String SHARE = "分享";
    public static final String SHARE_TWITTER = "Twitter分享";
    public static final String SHARE_GOOGLE_PLUS = "Google+分享";
    public static final String SHARE_FACEBOOK = "Facebook分享";
    public static final String SHARE_VIDEO = "分享视频";

    // 抽奖
    public static final String SPIN_WHEEL = "转动抽奖盘";

    /**
     * The part before the hyphen names where the removal was offered: 转换时 (during conversion),
     * 关闭广告 (closing an ad), 设置 (settings) or 主界面 (main screen).
     */
    public static final String CONVERT_REMOVE_LOGO = "转换时-移除logo";
    public static final String CLOSE_AD_REMOVE_AD = "关闭广告-移除ad";
    public static final String SETTINGS_REMOVE_LOGO = "设置-移除logo";
    public static final String SETTINGS_REMOVE_AD = "设置-移除ad";
    public static final String MAIN_REMOVE_AD = "主界面-移除ad";
    public static final String EDIT = "编辑";
    public static final String OP_CUT = "操作-剪切";
    public static final String OP_MIX = "操作-合成";
    public static final String OP_INSERT = "操作-插入";
    public static final String OP_TEMP_PITCH = "操作-Temp&Pitch";
    public static final String OP_UNDO = "操作-撤销";
    public static final String OP_REDO = "操作-反撤销";
    /**
     * 主 and 副 distinguish the main audio from the secondary one, and each is paired with recording
     * or with picking a file.
     */
    public static final String MAIN_AUDIO_RECORD = "主音频录音";
    public static final String MAIN_AUDIO_PICK = "主音频选择音频";
    public static final String SUB_AUDIO_RECORD = "副音频录音";
    public static final String SUB_AUDIO_PICK = "副音频选择音频";
    public static final String SETTINGS_RINGTONE = "设置-铃声";
    public static final String SETTINGS_ALARM = "设置-闹铃";
    /**
     * Labels ending in 界面 name a whole screen rather than an action on it.
     */
    public static final String MAIN_SCREEN = "主界面";
    public static final String SETTINGS_NOTIFICATION = "设置-通知";
    public static final String SETTINGS_RINGTONE_ASSIGN_CONTACT = "设置-铃声-分配到联系人";
    public static final String RINGTONE_DELETE = "铃声-删除";
    public static final String RINGTONE_SHARE = "铃声-分享";
    public static final String LOTTERY_SCREEN = "抽奖界面";
    public static final String AUDIO_SELECT_SCREEN = "音频选择";
    public static final String EDIT_SCREEN = "编辑界面";
    public static final String SETTINGS_SCREEN = "设置界面";
    public static final String AUDIO_LIST_SCREEN = "音频列表界面";
    public static final String AUDIO_DETAIL_SCREEN = "音频详细信息界面";
    public static final String CONTACTS_SCREEN = "联系人界面";
    public static final String HELP_SCREEN = "帮助界面";
    public static final String FILE_SELECT_SCREEN = "文件选择界面";
    public static String VIDEO_SELECT_SCREEN = "视频选择界面";

    /**
     * A single generic label for a click, separate from the place-action labels.
     */
    public static final String CLICK_EVENT = "点击";
    // 音频详情
    public static final String AUDIO_DETAIL_SHARE = "音频详情-分享";
    public static final String AUDIO_DETAIL_DELETE = "音频详情-删除";
    public static final String AUDIO_DETAIL_SET_RINGTONE = "音频详情-设置为铃声";
    // 视频
    public static final String VIDEO_DETAIL_DELETE = "详情视频删除";
    public static final String VIDEO_DETAIL_SHARE = "详情视频分享";
    public static final String VIDEO_LIST_DELETE = "列表视频删除";
    public static final String VIDEO_LIST_SHARE = "列表视频分享";

    /**
     * Three places offering the Pro download: closing an ad, settings, and removing the logo.
     */
    public static final String CLOSE_AD_PRO_DOWNLOAD = "关闭广告-Pro下载";
    public static final String SETTINGS_PRO_DOWNLOAD = "设置-Pro下载";
    public static final String REMOVE_LOGO_PRO_DOWNLOAD = "移除logo-Pro下载";

    public static final String SETTINGS_OTHER_APPS = "设置-其他APP";
    public static final String SETTINGS_COUPON = "设置-获取优惠码";

    /**
     * Completes the comment-prompt group above with the settings entry and the popup entry.
     */
    public static final String UNCOMMENT_SETTINGS = "去评论-设置";
    public static final String UNCOMMENT_POPUP = "去评论-弹窗";
}
