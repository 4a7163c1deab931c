package com.lordavia.mosquitorepellent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordavia.antimosquito.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.4";
  public static final String EXTRA_INFO = "";
  public static final String PRO_APPLICATION_ID = "com.lordavia.antimosquito.pro";
}
