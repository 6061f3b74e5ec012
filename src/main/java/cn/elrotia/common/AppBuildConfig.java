/*
 * Fixed build settings: release build type, debug off, the application id and the API base URL.
 */
package cn.elrotia.common;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "cn.elrotia.common";

    public static final String BUILD_TYPE = "release";

    public static final String BASE_URL = "http://api.example";
}
