package com.lordavia.mosquitorepellent;

/**
 * Plain holder; level and count accept any int unchecked.
 */
public class Mosquito {
    private int level;
    private int count;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
