package jp.obririx.jlccs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.obririx.jlccs";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 173;
  public static final String VERSION_NAME = "6.15.0";
}
