/*
 * Resolves and creates the folders the app stores files in. Private working folders (decoded audio
 * cache, recording temp, general temp) sit under a "recorderDir" base chosen by
 * getStorageDirectory, which prefers app-specific external storage and falls back to internal
 * storage. Public audio and video folders are built level by level under the shared external
 * storage root. Each getter creates missing folders before returning, so calling one changes the
 * file system.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.Context;
import android.os.Environment;

import com.lordavia.antimosquito.cn.R;

import java.io.File;

/**
 * 用于App数据的存贮目录
 */
public class AppDirectories {

    public static final String VIDEO_ICON_DIR = "VideoIconDir";
    private static final String RECORDER_DIR_NAME = "recorderDir";


    public static File getAudioDecodedCacheDir(Context context) {
        File storageDir = getStorageDirectory(context, RECORDER_DIR_NAME);
        File audioDecodedDir = new File(storageDir, "AudioDecodedCache");
        // mkdir makes only the last level, which is enough here because the parent exists:
        // getStorageDirectory returns either an external folder that passed its exists test or one
        // from getDir, which creates it.
        if (!audioDecodedDir.exists() || !audioDecodedDir.isDirectory()) {
            audioDecodedDir.mkdir();
        }
        return audioDecodedDir;
    }

    public static File getRecordTempDir(Context context) {
        File storageDir = getStorageDirectory(context, RECORDER_DIR_NAME);
        File recordTemp = new File(storageDir, "recordTemp");
        if (!recordTemp.exists() || !recordTemp.isDirectory()) {
            recordTemp.mkdir();
        }
        return recordTemp;
    }

    public static File getTempDir(Context context) {
        File storageDir = getStorageDirectory(context, RECORDER_DIR_NAME);
        File tempDir = new File(storageDir, "temp");
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            tempDir.mkdir();
        }
        return tempDir;
    }

    /**
     * 返回公共目录下的音频目录
     */
    public static File getPublicAudioDir(Context context) {
        Environment.getExternalStorageState();
        // mkdir creates a single level, so each of the three path parts is checked and created in
        // turn, giving <external root>/lordavia/<app_name_common string>/Audios.
        File publicAudio = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "lordavia");
        if (!publicAudio.exists()) {
            publicAudio.mkdir();
        }
        publicAudio = new File(publicAudio, context.getResources().getString(R.string.app_name_common));
        if (!publicAudio.exists()) {
            publicAudio.mkdir();
        }
        publicAudio = new File(publicAudio, "Audios");
        if (!publicAudio.exists() || !publicAudio.isDirectory()) {
            publicAudio.mkdir();
        }
        return publicAudio;
    }


    /**
     * 返回公共目录下的视频目录
     */
    public static File getPublicVideoDir(Context context) {
        Environment.getExternalStorageState();
        // Same three-step build as the audio folder, ending in "Videos" instead of "Audios";
        // ImageCache reads its storagecache folders under this path.
        File publicVideo = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "lordavia");
        if (!publicVideo.exists()) {
            publicVideo.mkdir();
        }
        publicVideo = new File(publicVideo, context.getResources().getString(R.string.app_name_common));
        if (!publicVideo.exists()) {
            publicVideo.mkdir();
        }
        publicVideo = new File(publicVideo, "Videos");
        if (!publicVideo.exists() || !publicVideo.isDirectory()) {
            publicVideo.mkdir();
        }
        return publicVideo;
    }

    /**
     * 返回存放文件的目录。
     * <p>
     * 扩展存储已挂载且其下的fileDirName目录存在，则返回该目录。
     * <p>
     * 否则返回内部存储中的此目录（私有模式）。
     */
    public static File getStorageDirectory(Context context, String fileDirName) {
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
                .getExternalStorageState())) {
            directory = context.getExternalFilesDir(fileDirName);
            // getExternalFilesDir can return null when external storage is not ready, and a result
            // that is not an existing directory is also rejected, so either case falls back to the
            // private internal folder.
            if (directory == null || !directory.exists() || !directory.isDirectory()) {
                // 路径为空或不存在则认为无扩展存储，直接放入内存中
                directory = context.getDir(fileDirName, Context.MODE_PRIVATE);
            }
        } else {
            directory = context.getDir(fileDirName, Context.MODE_PRIVATE);
        }
        return directory;
    }
}
