/*
 * Constants for banner image URLs and the banner request path.
 */
package cn.elrotia.student.common.banner;

public class BannerConfig {
    private BannerConfig() {
    }

    static final String IMAGE_BASE_URL = "http://img.studyapp.example/";
    static final String BANNER_PATH = "v1/mobile-banner/";
}
