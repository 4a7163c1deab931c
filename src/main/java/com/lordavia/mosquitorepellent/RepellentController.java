/*
 * Holds one ToneTimer reference: start makes and starts a new one for a positive duration, and
 * stop ends and drops it unless locked.
 */
package com.lordavia.mosquitorepellent;

import audio.tone.timer.ToneTimer;

public class RepellentController {
    private boolean locked = false;
    ToneTimer timer;


    public void start(int millisecond) {
        locked = false;
        // A zero or negative duration starts nothing and leaves any existing timer reference in
        // place.
        if (millisecond > 0) {
            timer = new ToneTimer();
            timer.setDuration(millisecond);
            timer.start();
        }
    }

    public void stop() {
        if(locked) {
            return;
        }
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public boolean isLocked() { return locked; }

}
