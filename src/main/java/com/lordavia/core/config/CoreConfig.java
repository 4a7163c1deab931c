package com.lordavia.core.config;

/**
 * Build-wide switches of the core library.
 */
public class CoreConfig {
    /**
     * Made on the first getInstance call, without locking.
     */
    private static CoreConfig instance;

    public static CoreConfig getInstance() {
        if (instance == null) {
            instance = new CoreConfig();
        }
        return instance;
    }

    /**
     * This build asks for its permissions at start.
     */
    public boolean isPermissionFree() {
        return false;
    }
}
