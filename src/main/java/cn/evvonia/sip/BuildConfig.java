package cn.evvonia.sip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.evvonia.sip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "GYD-TEST43-SNAPSHOT";
  public static final String BUILD_TIME = "2019.09.20_18.18.37";
  public static final String GIT_COMMIT = "420a290";
}
