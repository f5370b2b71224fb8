package me.domain.smartcamera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.domain.smartcamera";
  public static final String BUILD_TYPE = "release";
}
