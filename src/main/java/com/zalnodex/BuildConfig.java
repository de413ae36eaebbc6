package com.zalnodex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "hk.com.zalnodex.magazine.nextmediaplus";
  public static final String BUILD_TYPE = "siging";
  public static final String FLAVOR = "hknProduction";
  public static final int VERSION_CODE = 4430;
  public static final String VERSION_NAME = "4.4.3";
  // Fields from product flavor: hknProduction
  public static final String FLAVOR_APPLICATION_TYPE = "hkn";
  public static final String FLAVOR_APPLICATION_TYPES_TWML = "twml";
  public static final String FLAVOR_APPLICATION_TYPES_HKML = "hkml";
  public static final String FLAVOR_APPLICATION_TYPES_TWN = "twn";
  public static final String FLAVOR_APPLICATION_TYPES_HKN = "hkn";
  public static final String FLAVOR_ENVIRONMENT_TYPE = "production";
  public static final String FLAVOR_ENVIRONMENT_TYPES_QA = "qa";
  public static final String FLAVOR_ENVIRONMENT_TYPES_UAT = "uat";
  public static final String FLAVOR_ENVIRONMENT_TYPES_DEVELOPMENT = "development";
  public static final String FLAVOR_ENVIRONMENT_TYPES_SALES = "sales";
  public static final String FLAVOR_ENVIRONMENT_TYPES_PRODUCTION = "production";
}
