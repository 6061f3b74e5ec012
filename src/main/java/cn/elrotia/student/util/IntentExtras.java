/*
 * Intent extra keys; openPreview sends EXTRA_RESOURCE_ID to the preview screen.
 */
package cn.elrotia.student.util;

public class IntentExtras {
    public static final String EXTRA_WEB_TITLE = "intent_web_title";
    public static final String EXTRA_WEB_URL = "intent_web_url";
    public static final String EXTRA_RESOURCE_ID = "intent_resource_id";
}
