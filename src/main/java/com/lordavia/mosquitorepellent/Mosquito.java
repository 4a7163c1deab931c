package com.lordavia.mosquitorepellent;

/**
 * Plain holder; level and count accept any int unchecked. State 1 is flying (tappable), 0 gone;
 * age counts the game ticks it has flown.
 */
public class Mosquito {
    private int level;
    private int count;
    private int state;
    private int age;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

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
