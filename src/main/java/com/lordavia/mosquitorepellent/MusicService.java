/*
 * Bound service that plays one repellent sound at a time: play first stops whatever is active,
 * then either starts RepellentController's timed tone for "start" or loops a bundled clip for
 * "bat" or "dragonfly". Clients get the service object through MusicBinder and call play, stop and
 * isPlaying on it directly.
 */
package com.lordavia.mosquitorepellent;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.lordavia.antimosquito.cn.R;

public class MusicService extends Service {

    private boolean playing = false;
    RepellentController repellent;
    MediaPlayer player;
    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        repellent = new RepellentController();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * 播放指定声音
     * @param sound 播放声音
     */
    public void play(String sound, int millisecond) {
        // Stopping first releases any previous MediaPlayer before the field is overwritten, so
        // only one clip plays.
        stop();

        if (sound.equals("start")) {
            repellent.start(millisecond);
        } else if(sound.equals("bat")) {    //音乐播放
            player =MediaPlayer.create(this, R.raw.bat);
            player.setLooping(true);
            player.start();
        } else if(sound.equals("dragonfly")){
            player = MediaPlayer.create(this, R.raw.dragonfly);
            player.setLooping(true);
            player.start();
        }
        // playing becomes true for any sound string, even one that matched none of the branches.
        playing = true;
    }

    /**
     * 停止播放声音
     */
    public void stop() {
        playing = false;
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        // The tone timer is left running while the controller reports itself locked.
        if(!repellent.isLocked()) {
            repellent.stop();
        }
    }

    /**
     * 判断是否处于播放状态
     * @return 是否处于播放状态
     */
    public boolean isPlaying() {
        return playing;
    }

    public class MusicBinder extends Binder {
        public MusicService getService(){
            return MusicService.this;
        }
    }
}
