/*
 * String constants that name app events, such as list refreshes, scrolling, login and logout,
 * payment, search results and comment changes; the Chinese comments describe individual keys. Most
 * values are the constant name in lower snake case, but a few are not, so any code matching on the
 * raw text must use the exact value. The class holds only static fields.
 */
package cn.elrotia.student;

public class EventKeys {

    /**
     * Value is the constant name in lower case, the pattern most keys here follow.
     */
    public static final String REFRESH_SPACE_TIME = "refresh_space_time";

    /**
     * The value is camel case "HideCourse", unlike its neighbours, so compare against the constant
     * rather than a guessed spelling.
     */
    public static final String HIDE_COURSE = "HideCourse";
    public static final String BUY_THE_SAME_LESSON = "buy_the_same_lesson";

    /**
     * The constant name ends in FLAG, but its value is the upper-case "IS_MAKE".
     */
    public static final String IS_MAKE_FLAG = "IS_MAKE";
    // 刷新精华相关列表
    public static final String REFRESH_ESSENCE_LIST = "refresh_essence_list";
    // 首页列表上移刷新
    public static final String MAIN_COURSE_LIST_MOVE_UP = "main_course_list_move_up";
    // 首页列表下移刷新
    public static final String MAIN_COURSE_LIST_MOVE_DOWN = "main_course_list_move_down";
    // 首页列表下移刷新 其他
    public static final String MAIN_COURSE_LIST_MOVE_DOWN_OTHER = "main_course_list_move_down_other";
    // 记录登录首页刷新api
    public static final String MAIN_LOGIN_MY_COURSE_LOAD = "main_login_my_course_load";
    // 记录已购课程刷新已购课程
    public static final String MY_COURSE_LOAD_SUCCESS = "my_course_load_success";
    // 首页列表rv 滚动事件
    public static final String CLASSROOM_PARENT_SCROLL_TRUE = "classroom_parent_scroll_true";
    // 首页列表rv 滚动事件
    public static final String CLASSROOM_PARENT_SCROLL_FALSE = "classroom_parent_scroll_false";
    // 购买成功后更新已报课列表
    public static final String UPDATE_USER_BUY_COURSE_LIST = "update_user_buy_course_list";
    // 更新知识点评论上传图片
    public static final String UPDATE_COMMENT_CREATE_IMAGE = "update_comment_create_image";
    // 清理知识点评论上传图片缓存
    public static final String CLEAR_COMMENT_CREATE_IMAGE = "clear_comment_create_image";
    public static final String REPORT_SUCCESS_TIME_START = "report_success_time_start";
    // 精华发帖成功刷新精华列表
    public static final String TOPIC_CREATE_SUCCESS = "topic_create_success";
    // 精华评论成功刷新精华详情 与列表
    public static final String COMMENT_CREATE_SUCCESS = "comment_create_success";
    // 单点登录
    public static final String SINGLE_DEVICE_LOGIN = "single_device_login";
    // 刷新token失败
    public static final String REFRESH_TOKEN_EXPIRE = "refresh_token_expire";

    // 支付动作
    public static final String ACTION_PAY = "action_pay";

    public static final String SEARCH_INFO_HAS_DATA = "search_info_has_data";
    public static final String SEARCH_INFO_NO_DATA = "search_info_no_data";

    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_RESEND_SMS = "login_resend_sms";

    public static final String SEARCH_GO_BACK = "search_go_back";

    public static final String LOGOUT_SUCCESS = "logout_success";

    // 关联制图评论创建成功
    public static final String MASTER_MATRIX_COMMENT_CREATE_SUCCESS = "master_matrix_comment_create_success";

    public static final String ASSOCIATION_SHAPE_SUCCESS = "association_shape_success";

    // 删除评论成功
    public static final String DELETE_COMMENT_SUCCESS = "delete_comment_success";

    // 删除评论成功
    public static final String MASTER_DELETE_COMMENT_SUCCESS = "master_delete_comment_success";

    /**
     * Empty private constructor keeps the class from being instantiated.
     */
    private EventKeys() {

    }
}
