/*
 * Defines string constants for use as extra or argument keys. All fifteen values are distinct, so
 * no two of these keys can overwrite each other in one Bundle.
 */
package cn.elrotia.student.webview;

public class IntentKeys {
    public final static String BUNDLE_TYPE_ID = "bundle_type_id";
    public final static String BUNDLE_TYPE_NAME = "bundle_type_name";
    public final static String BUNDLE_TYPE_POSITION = "bundle_type_position";

    /**
     * The chapter key values contain "course_chapter" while the constant names say only CHAPTER.
     * Code that reads the raw strings must use the values as written.
     */
    public static final String INTENT_CHAPTER_POSITION = "intent_course_chapter_position";
    public static final String INTENT_CHAPTER_ID = "intent_course_chapter_id";
    public static final String INTENT_CHAPTER_SELECT_TAB = "intent_course_chapter_select_tab";
    public static final String INTENT_COURSE_ID = "intent_course_id";
    public static final String INTENT_COURSE_NAME = "intent_course_name";
    /**
     * Unlike the other keys, this value is the bare word "flag" with no prefix.
     */
    public static final String FLAG = "flag";
    public static final String INTENT_COURSE_INFO_FROM = "intent_course_info_from";
    public static final String INTENT_COURSE_QR_TYPE = "intent_course_qr_type";
    public static final String INTENT_COURSE_QR_URL = "intent_course_qr_url";
    public static final String INTENT_COURSE_ORDER_ID = "intent_course_order_id";
    public static final String INTENT_COURSE_RECORD = "intent_course_record";
    public static final String INTENT_COURSE_LIVE_URL = "intent_course_live_url";
}
