package cn.elrotia.student;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.elrotia.student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main";
  public static final int VERSION_CODE = 1050200;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CAREER_API_URL = "https://api.app.example/career/";
  public static final String BASE_API_URL = "https://api.app.example/base/";
  public static final String COURSE_API_URL = "https://api.app.example/course/";
  public static final String EVALUATE_API_URL = "https://api.app.example/evaluate/";
  public static final String ORDER_API_URL = "https://api.app.example/order/";
  public static final String BUILD_TIME = "2022.02.21 20:35:44";
  public static final String AUTH_API_URL = "https://api.app.example/auth/";
  public static final String BASE_API_URL_BACKUP = "https://api.app.example/base/";
  public static final String IMAGE_CDN_URL = "http://img.app.example/";
  public static final String PRIVATE_CHANNEL = "release-private";
  public static final String PUBLIC_CHANNEL = "release-public";
  public static final boolean IS_TEST_ENV = false;
  public static final String PRIVACY_POLICY_URL = "https://static.app.example/help/privacy_policy.html";
}
