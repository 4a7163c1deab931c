package com.tencent.stat;

/**
 * Stand-in for Tencent's statistics SDK settings, which no registry serves; it sends nothing, so
 * there is nothing to debug.
 */
public class StatConfig {
    /**
     * The flag is ignored here, unlike Tencent's SDK, which switches its debug logging.
     */
    public static void setDebugEnable(boolean enable) {
    }
}
