/*
 * Adds app-level flags and two JSON-encoded string lists on top of AppPreferences through one
 * singleton, which keeps the default shared preferences and the root files folder. Company history
 * is a most-recent-first list capped at three entries. Purchased course IDs are stored per account
 * under a key ending in UserPrefs.getAccountId(), so switching accounts switches lists. The list
 * getters parse with fastjson and return an empty mutable list when parsing gives null; the add
 * methods modify that list and write it back.
 */
package cn.elrotia.student.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import cn.elrotia.student.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserPreferences extends AppPreferences {

    private static final String OLD_STYLE_KEY = "old_style";
    private static final String FIRST_LOGIN_KEY = "first_login";
    private static final String UPDATER_BAIDU_HAS_KEY = "updater_baidu_has";
    private static final String UPDATE_COMPANY_HISTORY_KEY = "update_company_history";
    // 用户买过的课程ID
    private static final String USER_BUY_COURSE_KEY = "user_buy_course_id";

    private static final boolean DEBUG3 = false;

    private static class InstanceHolder {
        private static final UserPreferences INSTANCE = new UserPreferences();
    }

    public static UserPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A static shortcut over the singleton; an unset flag reads as false.
     */
    public static boolean hasUpdaterBaidu() {
        return getInstance().getBoolean(UPDATER_BAIDU_HAS_KEY);
    }

    public static void setUpdaterBaidu(boolean have) {
        getInstance().putBoolean(UPDATER_BAIDU_HAS_KEY, have);
    }

    public List<String> getUpdateCompanyHistory() {
        List<String> list = JSON.parseArray(getRawString(UPDATE_COMPANY_HISTORY_KEY), String.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean isFirstLogin() {
        // Defaults to true, so a fresh install counts as a first login until setFirstLogin(false)
        // is called.
        return getBooleanWithDefault(FIRST_LOGIN_KEY, true);
    }

    public boolean isOldStyle() {
        return getBooleanWithDefault(OLD_STYLE_KEY, false);
    }

    public List<String> getUserBuyCourseIds() {
        List<String> list = JSON.parseArray(getRawString(USER_BUY_COURSE_KEY + UserPrefs.getAccountId()), String.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void addCompanyHistory(String company) {
        // An existing entry moves to the front and the size stays the same. A new entry goes to
        // the front and the fourth item is dropped. E.g. from [A, B, C], adding B gives [B, A, C]
        // and adding D gives [D, A, B].
        if (TextUtils.isEmpty(company)) {
            return;
        }

        List<String> companyList = getUpdateCompanyHistory();

        boolean exist = false;

        if (companyList != null && companyList.size() > 0) {
            for (int i = 0; i < companyList.size(); i++) {
                if (TextUtils.equals(companyList.get(i), company)) {
                    exist = true;
                    companyList.remove(i);
                    companyList.add(0, company);
                    break;
                }
            }
        }

        if (!exist) {
            if (companyList != null) {
                companyList.add(0, company);
            } else {
                companyList = new ArrayList<>();
                companyList.add(0, company);
            }

            if (companyList.size() > 3) {
                companyList.remove(3);
            }
        }

        String listString = JSON.toJSONString(companyList);
        putString(UPDATE_COMPANY_HISTORY_KEY, listString);
    }

    public void setFirstLogin(boolean firstLogin) {
        putBoolean(FIRST_LOGIN_KEY, firstLogin);
    }

    public void setOldStyle(boolean oldStyle) {
        putBoolean(OLD_STYLE_KEY, oldStyle);
    }

    // 添加用户买过的课程
    public void addUserBuyCourse(String courseId) {
        // Appends with no duplicate check, so the same ID can appear twice; null or empty IDs are
        // ignored.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        String accountId = UserPrefs.getAccountId();

        List<String> courseList = getUserBuyCourseIds();

        if (courseList != null) {
            courseList.add(courseId);
        } else {
            courseList = new ArrayList<>();
            courseList.add(courseId);
        }

        String listString = JSON.toJSONString(courseList);
        putString(USER_BUY_COURSE_KEY + accountId, listString);
    }

    // 添加用户买过的课程
    public void addAllUserBuyCourses(List<String> courseIds) {
        // courseIds must not be null, because addAll would throw NullPointerException.
        String accountId = UserPrefs.getAccountId();

        List<String> courseList = getUserBuyCourseIds();

        if (courseList != null) {
            courseList.addAll(courseIds);
        } else {
            courseList = new ArrayList<>();
            courseList.addAll(courseIds);
        }

        String listString = JSON.toJSONString(courseList);
        putString(USER_BUY_COURSE_KEY + accountId, listString);
    }

    // 设置用户买过的课程
    public void setUserBuyCourses(List<String> courseIds) {
        // Replaces the current account's whole list instead of merging with it.
        String accountId = UserPrefs.getAccountId();

        String courseListString = JSON.toJSONString(courseIds);
        putString(USER_BUY_COURSE_KEY + accountId, courseListString);
    }
}
