package net.bramevia.compaan.portal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  // Field from build type: release
  public static final String BUILD_TYPE = "release";

  public static final String APPLICATION_ID = "net.nic.compaan.portal";

  // Field from default config.
  public static final int VERSION_CODE = 294;

  // Field from default config.
  public static final String VERSION_NAME = "3.8.0";

  // Field from product flavor: nic
  public static final String FLAVOR = "nic";
}
