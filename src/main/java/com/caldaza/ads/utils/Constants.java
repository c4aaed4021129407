/*
 * Shared string constants: key names, the SDK version, a broadcast action name, and endpoint URLs
 * built from one base address.
 */
package com.caldaza.ads.utils;

public class Constants {
  /**
   * These hold only the key names; the matching values are supplied elsewhere.
   */
  public static final String ADVERTISING_ID = "mars-advertising-id";
  public static final String USER_ID = "user_id";
  public static final String MARS_RESOLUTION = "mars-resolution";
  public static final String MARS_OS = "mars-os";
  public static final String MARS_PACKAGE_NAME = "mars-package-name";
  public static final String MARS_SDK_VERSION = "mars-sdk-version";
  public static final String MARS_NETWORK_TYPE = "mars-network-type";
  public static final String MARS_LANG = "mars-lang";

  public static final String API_KEY = "mars-api-key";
  public static final String SDK_VERSION = "2.4.3.1";
  public static final String INTENT_FILTER = "com.caldaza.ads.broadcast";

  public static final String DOMAIN = "https://ads.example";
  public static final String API = "/api";

  /**
   * Each endpoint below is DOMAIN + API + a fixed path, so changing DOMAIN or API moves every
   * endpoint together.
   */
  public static final String DOMAIN_ADS = DOMAIN + API;
  public static final String URL_GET_POPUP = DOMAIN_ADS + "/weckrj4vzep";
  public static final String URL_CHECK_INSTALL = DOMAIN_ADS + "/mnzx0jfo8c/114j5ni";
  public static final String URL_CHECK_FIRST_LAUNCH = DOMAIN_ADS + "/mnzx0jfo8c/ts1_locjwl40";
  public static final String URL_GET_OFFERWALL = DOMAIN_ADS + "/kelc5ol9cv";
}
