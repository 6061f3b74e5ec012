/*
 * Keeps JSON strings in one in-memory androidx LruCache that every caller shares through a lazily
 * created singleton. Each getter and saver pair builds the same key from a constant. Some keys
 * also get a type, a course type and page, or the current account id appended, so a save and a
 * later get must pass identical arguments. Nothing is written to disk. Entries are lost when the
 * process ends, when they are evicted, or on clearCache, and getters then return null.
 */
package cn.elrotia.student.info.api;

import android.text.TextUtils;

import cn.elrotia.student.user.UserPrefs;

public class InfoCache {
    private static final String MAIN_COURSE_CACHE_TIME = "main_course_cache_time";
    private static final String MAIN_TAB_COURSE_TYPE_CACHE = "main_tab_course_type_cache";
    private static final String MAIN_TAB_COURSE_CACHE = "main_tab_course_cache";
    private static final String SUPER_TRAINING_COURSE_CACHE = "super_training_course_cache";
    private static final String MAIN_BANNER_CACHE = "main_banner_cache";
    private static final String ASSOCIATION_BANNER_CACHE = "association_banner_cache";
    private static final String MAIN_INFO_LABEL_CACHE = "main_info_label_cache";
    private static final String MAIN_USER_INFO_LABEL_CACHE = "main_user_info_label_cache";
    private static final String MAIN_RECOMMEND_WORLD_HEADLINES_CACHE = "main_recommend_world_headlines_cache";
    private static final String MAIN_RECOMMEND_SUBJECT_LIST_CACHE = "main_recommend_subject_list_cache";
    private static final String MAIN_WORLD_TOPIC_LIST_CACHE = "main_world_topic_list_cache";

    /**
     * androidx LruCache methods are synchronized, and get returns null for a key that is absent or
     * was evicted.
     */
    private androidx.collection.LruCache<String, String> cache;

    /**
     * Holder idiom: the JVM runs the holder's class initialization once, on the first getInstance
     * call, so exactly one InfoCache is created.
     */
    private static class InstanceHolder {
        private static final InfoCache instance = new InfoCache();
    }

    public static InfoCache getInstance() {
        return InstanceHolder.instance;
    }

    private InfoCache() {
        // With no sizeOf override, LruCache counts each entry as 1, so 1024 * 1024 * 2 = 2,097,152
        // limits the number of entries, and the least recently used entries are evicted first.
        cache = new androidx.collection.LruCache<>(1024 * 1024 * 2);  //2M
    }

    /**
     * Removes every key, including the course cache time and every account's label list;
     * InfoRepository.loadWorldHeadlines calls this in data mode.
     */
    public void clearCache() {
        cache.evictAll();
    }

    public String getAssociationBannerCache() {
        return cache.get(ASSOCIATION_BANNER_CACHE);
    }

    public String getMainBannerCache() {
        return cache.get(MAIN_BANNER_CACHE);
    }

    public String getMainCourseCacheTime() {
        return cache.get(MAIN_COURSE_CACHE_TIME);
    }

    public String getInfoLabelCache() {
        return cache.get(MAIN_INFO_LABEL_CACHE);
    }

    public String getRecommendSubjectListCache() {
        return cache.get(MAIN_RECOMMEND_SUBJECT_LIST_CACHE);
    }

    /**
     * The type is appended to the key, so type 1 and type 2 are stored apart, e.g.
     * main_recommend_world_headlines_cache1.
     */
    public String getWorldHeadlinesCache(int type) {
        return cache.get(MAIN_RECOMMEND_WORLD_HEADLINES_CACHE + type);
    }

    /**
     * courseType and page are appended without a separator, e.g. courseType "math" and page 2 give
     * main_tab_course_cachemath2; saveMainTabCourseCache must receive the same pair.
     */
    public String getMainTabCourseCache(String courseType, int page) {
        return cache.get(MAIN_TAB_COURSE_CACHE + courseType + page);
    }

    public String getMainTabCourseTypeCache() {
        return cache.get(MAIN_TAB_COURSE_TYPE_CACHE);
    }

    // 用户标签按用户区分缓存
    public String getUserInfoLabelCache() {
        // With account id 42 the key becomes main_user_info_label_cache_42, so after the account
        // changes, this reads a different entry.
        String userId = UserPrefs.getAccountId();
        return cache.get(MAIN_USER_INFO_LABEL_CACHE + "_" + userId);
    }

    public String getWorldTopicListCache() {
        return cache.get(MAIN_WORLD_TOPIC_LIST_CACHE);
    }

    public String getSuperTrainingCourseCache(String courseType, int page) {
        return cache.get(SUPER_TRAINING_COURSE_CACHE + courseType + page);
    }

    /**
     * LruCache.put throws NullPointerException for a null value, so each save method here needs a
     * non-null json.
     */
    public void saveAssociationBannerCache(String json) {
        cache.put(ASSOCIATION_BANNER_CACHE, json);
    }

    public void saveMainBannerCache(String json) {
        cache.put(MAIN_BANNER_CACHE, json);
    }

    // 仅在尚未记录时保存当前时间
    public void saveMainCourseCacheTime() {
        // getMainCourseCacheTime returns null when nothing is stored, which TextUtils.isEmpty
        // treats as empty; so the first timestamp saved stays until clearCache or eviction removes
        // it.
        if (TextUtils.isEmpty(getMainCourseCacheTime())) {
            cache.put(MAIN_COURSE_CACHE_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void saveInfoLabelCache(String json) {
        cache.put(MAIN_INFO_LABEL_CACHE, json);
    }

    public void saveRecommendSubjectListCache(String json) {
        cache.put(MAIN_RECOMMEND_SUBJECT_LIST_CACHE, json);
    }

    public void saveWorldHeadlines(int type, String json) {
        cache.put(MAIN_RECOMMEND_WORLD_HEADLINES_CACHE + type, json);
    }

    public void saveMainTabCourseCache(String courseType, int page, String json) {
        cache.put(MAIN_TAB_COURSE_CACHE + courseType + page, json);
    }

    public void saveMainTabCourseTypeCache(String json) {
        cache.put(MAIN_TAB_COURSE_TYPE_CACHE, json);
    }

    public void saveUserInfoLabels(String json) {
        String userId = UserPrefs.getAccountId();
        cache.put(MAIN_USER_INFO_LABEL_CACHE + "_" + userId, json);
    }

    public void saveWorldTopicListCache(String json) {
        cache.put(MAIN_WORLD_TOPIC_LIST_CACHE, json);
    }

    public void saveSuperTrainingCourseCache(String courseType, int page, String json) {
        cache.put(SUPER_TRAINING_COURSE_CACHE + courseType + page, json);
    }

}
