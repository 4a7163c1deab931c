/*
 * Plays a 15000 Hz sine on its own AudioTrack thread: start first stops any running thread, and
 * play writes chunks of a tenth of a second until durationMs worth of samples is written or stop
 * clears the thread reference.
 */
package audio.tone.timer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for the tone-timer library, which no registry serves: plays a sine tone through
 * AudioTrack on its own thread until the duration (in milliseconds) ends or stop() is called.
 */
public class ToneTimer {
    static final int SAMPLE_RATE = 44100;
    static final double FREQUENCY_HZ = 15000;

    private double durationMs;
    private volatile Thread thread;

    public void setDuration(double durationMs) {
        this.durationMs = durationMs;
    }

    public void start() {
        stop();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "ToneTimer");
        thread.start();
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void play() {
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        short[] chunk = new short[SAMPLE_RATE / 10];
        long total = (long) (durationMs * SAMPLE_RATE / 1000);
        long written = 0;
        try {
            track.play();
            while (thread == Thread.currentThread() && written < total) {
                int n = (int) Math.min(chunk.length, total - written);
                for (int i = 0; i < n; i++) {
                    chunk[i] = (short) (Short.MAX_VALUE * Math.sin(2 * Math.PI * FREQUENCY_HZ * (written + i) / SAMPLE_RATE));
                }
                track.write(chunk, 0, n);
                written += n;
            }
            track.stop();
        } finally {
            track.release();
        }
    }
}
