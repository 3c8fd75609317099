package com.mirovik.box;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirovik.box";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ghome";
  public static final int VERSION_CODE = 687;
  public static final String VERSION_NAME = "9.5.6";
}
