/*
 * Stores server-supplied URLs and text settings as setter/getter pairs in the UserPreferences
 * singleton, each under its own key constant; every getter returns null until a value is set. It
 * also keeps the offset between the server clock and the device clock. updateServerTimeDiff
 * computes that offset from a timestamp response, keeps it in a static cache and persists it.
 * getServerTime adds the offset to the device clock, loading the stored value on first use.
 * AppPreferences.getLongWithDefault depends on getServerTime for its default.
 */
package cn.elrotia.student.common;

import cn.elrotia.student.network.ApiService;

public class ServerConfig {

    private static final String SERVER_TIME_DIFF_KEY = "common_server_time_diff";

    /**
     * 购买协议
     */
    public static final String BUY_AGREEMENT_URL = "buy_agreement_url";
    public static void setBuyAgreementUrl(String value) {
        // apply updates the in-memory map at once, so the getter sees the new value right away
        // while the disk write completes later.
        UserPreferences.getInstance().putString(BUY_AGREEMENT_URL, value);
    }
    public static String getBuyAgreementUrl() {
        // The null default means an unset key returns null, the same pattern every URL and text
        // getter below follows.
        return UserPreferences.getInstance().getStringWithDefault(BUY_AGREEMENT_URL, null);
    }

    /**
     * 资讯
     */
    public static final String INFO_URL = "info_url";
    public static void setInfoUrl(String url) {
        UserPreferences.getInstance().putString(INFO_URL, url);
    }
    public static String getInfoUrl() {
        return UserPreferences.getInstance().getStringWithDefault(INFO_URL, null);
    }

    /**
     * 世界资讯
     */
    public static final String WORLD_INFO_URL = "world_info_url";
    public static void setWorldInfoUrl(String url) {
        UserPreferences.getInstance().putString(WORLD_INFO_URL, url);
    }
    public static String getWorldInfoUrl() {
        return UserPreferences.getInstance().getStringWithDefault(WORLD_INFO_URL, null);
    }

    /**
     * 测评服务
     */
    public static final String URL_APPRAISAL = "url_appraisal";
    /**
     * The exercise, potential and develop appraisal URLs below each have their own key, so setting
     * this one leaves them unchanged.
     */
    public static void setAppraisalUrl(String value) {
        UserPreferences.getInstance().putString(URL_APPRAISAL, value);
    }
    public static String getAppraisalUrl() {
        return UserPreferences.getInstance().getStringWithDefault(URL_APPRAISAL, null);
    }

    /**
     * 测评服务  练习
     */
    public static final String URL_APPRAISAL_EXERCISE = "url_appraisal_exercise";
    public static void setAppraisalExerciseUrl(String value) {
        UserPreferences.getInstance().putString(URL_APPRAISAL_EXERCISE, value);
    }
    public static String getAppraisalExerciseUrl() {
        return UserPreferences.getInstance().getStringWithDefault(URL_APPRAISAL_EXERCISE, null);
    }

    /**
     * 测评服务  潜能
     */
    public static final String URL_APPRAISAL_POTENTIAL = "url_appraisal_potential";
    public static void setAppraisalPotentialUrl(String value) {
        UserPreferences.getInstance().putString(URL_APPRAISAL_POTENTIAL, value);
    }
    public static String getAppraisalPotentialUrl() {
        return UserPreferences.getInstance().getStringWithDefault(URL_APPRAISAL_POTENTIAL, null);
    }

    /**
     * 测评服务  发展
     */
    public static final String URL_APPRAISAL_DEVELOP = "url_appraisal_develop";
    public static void setAppraisalDevelopUrl(String value) {
        UserPreferences.getInstance().putString(URL_APPRAISAL_DEVELOP, value);
    }
    public static String getAppraisalDevelopUrl() {
        return UserPreferences.getInstance().getStringWithDefault(URL_APPRAISAL_DEVELOP, null);
    }


    /**
     * 招聘地址
     */
    public static final String RECRUITMENT_URL = "recruitment_url";
    public static void setRecruitmentUrl(String value) {
        UserPreferences.getInstance().putString(RECRUITMENT_URL, value);
    }
    public static String getRecruitmentUrl() {
        return UserPreferences.getInstance().getStringWithDefault(RECRUITMENT_URL, null);
    }

    /**
     * 公司解析
     */
    public static final String APP_COMPANY_PARSING = "app_company_parsing";
    public static void setCompanyParsing(String value) {
        UserPreferences.getInstance().putString(APP_COMPANY_PARSING, value);
    }
    public static String getCompanyParsing() {
        return UserPreferences.getInstance().getStringWithDefault(APP_COMPANY_PARSING, null);
    }

    /**
     * 行业解析
     */
    public static final String APP_INDUSTRY_PARSING = "app_industry_parsing";
    public static void setIndustryParsing(String value) {
        UserPreferences.getInstance().putString(APP_INDUSTRY_PARSING, value);
    }
    public static String getIndustryParsing() {
        return UserPreferences.getInstance().getStringWithDefault(APP_INDUSTRY_PARSING, null);
    }

    /**
     * 其他说明
     */
    public static final String APP_DESCRIPTION_OTHER = "app_description_other";
    public static void setDescriptionOther(String value) {
        UserPreferences.getInstance().putString(APP_DESCRIPTION_OTHER, value);
    }
    public static String getDescriptionOther() {
        return UserPreferences.getInstance().getStringWithDefault(APP_DESCRIPTION_OTHER, null);
    }

    /**
     * 问题解答
     */
    public static final String APP_QUESTION_ANSWERING = "app_question_answering";
    public static void setQuestionAnswering(String value) {
        UserPreferences.getInstance().putString(APP_QUESTION_ANSWERING, value);
    }
    public static String getQuestionAnswering() {
        return UserPreferences.getInstance().getStringWithDefault(APP_QUESTION_ANSWERING, null);
    }

    /**
     * 课程形态（分章节）
     */
    public static final String APP_COURSE_SHAPE_CHAPTER = "app_course_shape_chapter";
    /**
     * The chapter and plain course-shape values are separate keys, and neither getter falls back
     * to the other.
     */
    public static void setCourseShapeChapter(String value) {
        UserPreferences.getInstance().putString(APP_COURSE_SHAPE_CHAPTER, value);
    }
    public static String getCourseShapeChapter() {
        return UserPreferences.getInstance().getStringWithDefault(APP_COURSE_SHAPE_CHAPTER, null);
    }

    /**
     * 课程形态
     */
    public static final String APP_COURSE_SHAPE = "app_course_shape";
    public static void setCourseShape(String value) {
        UserPreferences.getInstance().putString(APP_COURSE_SHAPE, value);
    }
    public static String getCourseShape() {
        return UserPreferences.getInstance().getStringWithDefault(APP_COURSE_SHAPE, null);
    }

    /**
     * 院校评估
     */
    public static final String APP_COLLEGE_EVALUATION = "app_college_evaluation";
    public static void setCollegeEvaluation(String value) {
        UserPreferences.getInstance().putString(APP_COLLEGE_EVALUATION, value);
    }
    public static String getCollegeEvaluation() {
        return UserPreferences.getInstance().getStringWithDefault(APP_COLLEGE_EVALUATION, null);
    }

    /**
     *  dataissue 专业
     */
    public static final String DATAISSUE_CAREER_SUBJECT = "dataissue_career_subject";
    public static void setCareerSubject(String value) {
        UserPreferences.getInstance().putString(DATAISSUE_CAREER_SUBJECT, value);
    }
    public static String getCareerSubject() {
        return UserPreferences.getInstance().getStringWithDefault(DATAISSUE_CAREER_SUBJECT, null);
    }

    /**
     *  服务器与本地的时间差（缓存）
     */
    private static int cachedTimeDiff = -1;
    /**
     * Halves the gap between the response's serverTime and clientTime using integer division; e.g.
     * 5001 and 2000 give 3001 / 2 = 1500. The cache holds -1 until first set, and any negative
     * cache counts as unset. The in-memory cache is updated on every call.
     */
    public static void updateServerTimeDiff(ApiService.TimestampResponse response) {
        int diff = (int)(response.serverTime - response.clientTime) / 2;
        // The offset is persisted only when the cache is unset or the new value moves by more than
        // 1000. E.g. with a cache of 1500, a new 2200 differs by 700, so nothing is written but
        // the cache becomes 2200. A new 2600 differs by 1100 from 1500 and is saved.
        if (cachedTimeDiff < 0 || Math.abs(cachedTimeDiff - diff) > 1000) {
            UserPreferences.getInstance().putInt(SERVER_TIME_DIFF_KEY, diff);
        }
        cachedTimeDiff = diff;
    }

    public static long getServerTime() {
        // The offset is loaded from preferences only while the cache is negative. If nothing is
        // stored, getInt's default of -1 is used: the result is the device time minus one, and the
        // cache stays negative, so the next call reads preferences again.
        if (cachedTimeDiff < 0) {
            cachedTimeDiff = UserPreferences.getInstance().getInt(SERVER_TIME_DIFF_KEY);
        }
        return System.currentTimeMillis() + cachedTimeDiff;
    }

}
