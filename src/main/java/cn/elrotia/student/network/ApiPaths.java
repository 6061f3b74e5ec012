/*
 * Constants for the client: fixed ids for app, platform and channel, and the endpoint paths that
 * ApiService annotations use. The private constructor keeps the class from being instantiated.
 */
package cn.elrotia.student.network;

public class ApiPaths {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final int PLATFORM = 1;
    public static final int CHANNEL = 1;
    public static final int DEFAULT_PLATFORM = 1;

    private ApiPaths() {
        // util class
    }

    public static final String PATH_CONFIG_TIMESTAMP = "v1/config/timestamp/{clientTime}";
    public static final String PATH_CLIENT_IP = "v1/base/clientip";
    public static final String PATH_FILE = "v2/base/file/{fileIds}";
    public static final String PATH_QINIU_DOWNLOAD_URL = "v2/base/qiniu/downloadurl";
    public static final String PATH_QINIU_UPLOAD_TOKEN = "v2/base/qiniu/uploadtoken";
    public static final String PATH_QINIU_DOWNLOAD_URLS = "v2/base/qiniu/downloadurls";
    public static final String PATH_DATA_ISSUES = "v1/data-issue/data-issues";

    public static final String PATH_VERSION = "v1/version/getVersion";
    public static final String PATH_ACTIVITY_POPUPS = "v1/mobile-activitypopups/data";
    public static final String PATH_AGREEMENT = "sys/agreement/getNewAgreement";

}
