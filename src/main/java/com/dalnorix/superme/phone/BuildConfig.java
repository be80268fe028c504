package com.dalnorix.superme.phone;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean ENCRYPT = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalnorix.superme.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 168;
  public static final String VERSION_NAME = "4.0.0";
  public static final String NNS_VERSION = "4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE";

  /** The content server's first address (N1); the system property superme.url_n1 points it elsewhere. */
  public static final String URL_N1 = System.getProperty("superme.url_n1", "http://mobile.interface.example/nn_cms/nn_cms_view/jpz/n1_a.php");

  public static final String URL_SHARE = "http://mobile.interface.example/nn_cms/data/webapp/jpz_mobile/phone4.0/wap_index.html";

}
