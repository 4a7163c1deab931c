/*
 * Logs each playback event of one GDT native media ad and ties its sound to full-screen state.
 */
package com.lordavia.ad.gdt;

import android.util.Log;

import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

/**
 * 记录 GDT 视频广告播放事件的 {@link MediaListener}，全屏切换时开关声音。
 */
public final class GdtVideoMediaListener implements MediaListener {

    static final String TAG = "VideoMediaAdListener";
    private NativeMediaADData nativeMediaAd;

    /**
     * The ad passed here is the one whose volume onFullScreenChanged switches, so it must not be
     * null when that callback fires.
     */
    public GdtVideoMediaListener(NativeMediaADData ad) {
        this.nativeMediaAd = ad;
    }

    /**
     * 视频广告加载完成后的回调
     */
    @Override
    public void onVideoReady( long videoDuration) {
        Log.i(TAG, "onVideoReady, videoDuration = " + videoDuration);
    }

    @Override
    public void onVideoStart() {
        Log.i(TAG, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.i(TAG, "onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
    }

    @Override
    public void onVideoError(AdError adError) {
        // Only the error code is logged, not the message.
        Log.i(TAG, "onVideoError, errorCode: " + adError.getErrorCode());
    }

    @Override
    public void onReplayButtonClicked() {
        Log.i(TAG, "onReplayButtonClicked");
    }

    @Override
    public void onADButtonClicked() {
        Log.i(TAG, "onADButtonClicked");
    }

    @Override
    public void onFullScreenChanged(boolean inFullScreen) {
        Log.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen);
        // Sound is turned on when entering full screen and off again when leaving it, so inline
        // playback is muted after a full-screen session.
        if (inFullScreen) {
            // 全屏时开启声音
            nativeMediaAd.setVolumeOn(true);
        } else {
            nativeMediaAd.setVolumeOn(false);
        }
    }
}
