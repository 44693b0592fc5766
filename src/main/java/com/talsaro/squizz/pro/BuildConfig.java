package com.talsaro.squizz.pro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talsaro.squizz.pro";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10200;
  public static final String VERSION_NAME = "1.2";
}
