/*
 * Compile-time settings: a debug flag, the base URL for each service area, an encryption key
 * string, and the resId strings of server data issues. ConfigRepository matches those resId
 * strings to decide which ServerConfig URL to set. The private constructor keeps the class from
 * being instantiated.
 */
package cn.elrotia.student.network;

public class AppConfig {
    public static final boolean DEBUG = false;

    /**
     * Retrofit needs a base URL that ends in a slash, so that relative paths such as those in
     * ApiPaths resolve beneath it.
     */
    public static final String CAREER_BASE_URL = "https://api.example/career/";
    public static final String COURSE_BASE_URL = "https://api.example/course/";
    public static final String BASE_URL = "https://api.example/base/";
    public static final String AUTH_BASE_URL = "https://api.example/auth/";
    public static final String BASE_URL_FALLBACK = "https://api.example/base/";

    public static final String ORDER_BASE_URL = "https://api.example/order/";
    public static final String EVALUATE_BASE_URL = "https://api.example/evaluate/";

    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";

    // 升级时请检查DataIssue列表是否有变
    public static final String DATA_ISSUE_COURSE_BUY_AGREEMENT = "DataIssue-Course-BuyAgreement";
    /**
     * Each DATA_ISSUE_* value is compared with DataIssue.resId by exact string equality, so the
     * value, not the constant name, must match what the server sends; a resId that matches none of
     * them is ignored.
     */
    public static final String DATA_ISSUE_CAREER_ESSENCE = "DataIssue-Career-Essence";
    public static final String DATA_ISSUE_CAREER_HEAD_LINES = "DataIssue-Career-HeadLines";
    public static final String DATA_ISSUE_EVALUATE_ENERGY = "DataIssue-Evaluate-Energy";
    public static final String DATA_ISSUE_EVALUATE_STRENGTH = "DataIssue-Evaluate-Strength";
    public static final String DATA_ISSUE_EVALUATE_POTENTIALS = "DataIssue-Evaluate-Potentials";
    public static final String DATA_ISSUE_EVALUATE_DEVELOP = "DataIssue-Evaluate-Develop";
    public static final String DATA_ISSUE_CAREER_SCHOOL_EMPLOY = "DataIssue-Career-SchoolEmploy";
    public static final String DATA_ISSUE_CAREER_COMPANY_ANALYSIS = "DataIssue-Career-CompanyAnalysis";
    public static final String DATA_ISSUE_CAREER_INDUSTRY_ANALYSIS = "DataIssue-Career-IndustryAnaly";
    public static final String DATA_ISSUE_CAREER_ANSWER_NOTICE = "DataIssue-Career-AnswerNotice";
    public static final String DATA_ISSUE_HOME_INTRODUCTION = "DataIssue-Home-Introduction";

    public static final String DATA_ISSUE_COURSE_SHARE = "DataIssue-Course-CourseShare";
    public static final String DATA_ISSUE_COURSE_CHAPTER_SHARE = "DataIssue-Course-ChapterShare";
    public static final String DATA_ISSUE_COLLEGE_EVALUATION = "DataIssue-College-Evaluation";

    public static final String DATA_ISSUE_CAREER_SUBJECT = "DataIssue-Career-Subject";

    private AppConfig() {
    }
}
