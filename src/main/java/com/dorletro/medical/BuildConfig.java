package com.dorletro.medical;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorletro.medical";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.01004";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
  public static final int DB_VERSION = 1;
  public static final String URL_SERVER = "http://server.example:81/";
}
