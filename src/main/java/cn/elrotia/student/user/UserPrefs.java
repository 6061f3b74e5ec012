/*
 * Static accessors over two key-value stores, each reached through its getInstance(). Account and
 * session data, registration flags, draft texts and per-id values go to UserDataStore. Lists of
 * LocalMedia images are serialized to JSON with fastjson and kept in ScreenDataStore. The account
 * token, account name, device token and refresh token are written with putEncryptedString and read
 * with getDecryptedString. All other strings use putString and getRawString. Setters and getters
 * that share a key constant form pairs, and several pairs, such as setLoggedIn and setLoginStatus,
 * read or write the same key.
 */
package cn.elrotia.student.user;

import android.text.TextUtils;

import cn.elrotia.student.common.ScreenDataStore;
import cn.elrotia.student.common.UserDataStore;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UserPrefs {
    private static final String staMasterBean1 = "sta_master_bean_1";

    private static final String keyRecord = "key_record";
    private static final String studyCircleEdit = "study_circle_edit";

    private static final String keyWechatImg = "key_wechat_img";
    private static final String keyWechatName = "key_wechat_name";

    private static final String masterEditContentShort = "master_edit_contentShort";
    private static final String masterEditContentDetail = "master_edit_contentDetail";

    private static final String accountToken = "account_token";
    private static final String accountId = "account_id";
    private static final String accountAvatar = "account_avatar";
    private static final String accountAccount = "account_account";
    private static final String accountRefreshToken = "account_refresh_token";
    private static final String accountDeviceToken = "account_device_token";
    private static final String accountLoginTime = "account_login_time";
    private static final String accountIsLogin= "account_is_login";

    private static final String keyUploadTime = "key_upload_time";
    private static final String keyIsRegister = "key_is_register";
    private static final String keyHasRegister = "key_has_register";

    private static final String newsSub = "news_sub";
    private static final String keyGetbody = "key_getbody";

    private static final String userInfoUserKind = "user_info_userKind";
    private static final String smsLogin = "sms_login";

    //master_edit_1
    private static final String masterEdit1 = "master_edit_1";
    private static final String masterId1 = "master_id_1";
    private static final String masterName1 = "master_name_1";
    private static final String masterImageJson1 = "master_image_json_1";
    private static final String staMasterImageJson1 = "sta_master_image_json_1";
    private static final String staMasterEdit1 = "sta_master_edit_1";
    //master_edit_2
    private static final String masterEdit2 = "master_edit_2";
    private static final String masterId2 = "master_id_2";
    private static final String masterName2 = "master_name_2";
    private static final String masterImageJson2 = "master_image_json_2";
    private static final String staMasterEdit2 = "sta_master_edit_2";
    private static final String staMasterImageJson2 = "sta_master_image_json_2";
    private static final String clubMasterEdit2 = "club_master_edit_2";
    private static final String clubMasterImageJson2 = "club_master_image_json_2";

    private static final String keyInfoLabel = "key_info_label";
    private static final String keyListLable = "key_ListLable";
    /**
     * 学习圈临时缓存输入框内容
     */
    public static String getStudyCircleEdit() {
        return UserDataStore.getInstance().getRawString(studyCircleEdit);
    }

    /**
     * The store key is the id and the suffix joined as one string, so 42 with "_count" reads
     * "42_count". The result is 0 when that key was never written, and setIntForKey builds the key
     * the same way.
     */
    public static int getIntForKey(long key, String extra) {
        return UserDataStore.getInstance().getIntWithDefault(key + extra, 0);
    }

    public static String getAccountToken() {
        // The token is encrypted on write by setAccountToken, so it must be read through the
        // decrypting accessor to come back as plain text.
        return UserDataStore.getInstance().getDecryptedString(accountToken);
    }

    public static String getAccountId() {
        return UserDataStore.getInstance().getRawString(accountId);
    }

    /**
     * getAccountId is read twice, once for the test and once for the result. A null or empty
     * stored id becomes "", so callers can concatenate the result without a null check.
     */
    public static String getAccountIdOrEmpty() {
        if (TextUtils.isEmpty(getAccountId())) return "";
        return getAccountId();
    }

    public static long getUploadTime() {
        return UserDataStore.getInstance().getLong(keyUploadTime);
    }

    public static String getWechatImg() {
        return UserDataStore.getInstance().getRawString(keyWechatImg);
    }

    public static String getWechatName() {
        return UserDataStore.getInstance().getRawString(keyWechatName);
    }

    /**
     * This reads the same key as isAccountLoggedIn, written by both setLoggedIn and
     * setLoginStatus.
     */
    public static boolean isLoggedIn() {
        return UserDataStore.getInstance().getBoolean(accountIsLogin);
    }

    public static void setAccountName(String AccountName) {
        // Null or empty names are ignored, so a blank value never overwrites a stored account
        // name. setAccountToken has no such check and writes whatever it is given.
        if(TextUtils.isEmpty(AccountName)) return;
        UserDataStore.getInstance().putEncryptedString(accountAccount, AccountName);
    }

    public static void setAccountAvatar(String AccountAvatar) {
        UserDataStore.getInstance().putString(accountAvatar, AccountAvatar);
    }

    public static void setClubMasterEdit2(String key) {
        UserDataStore.getInstance().putString(clubMasterEdit2, key);
    }

    /**
     * Like setAccountName, an empty device token is dropped, so the last stored token stays in
     * place.
     */
    public static void setAccountDeviceToken(String AccountDevice) {
        if(TextUtils.isEmpty(AccountDevice)) return;
        UserDataStore.getInstance().putEncryptedString(accountDeviceToken, AccountDevice);
    }

    public static void setLoggedIn(Boolean LoginStatus) {
        UserDataStore.getInstance().putBoolean(accountIsLogin, LoginStatus);
    }

    public static void setHasRegistered(boolean register) {
        UserDataStore.getInstance().putBoolean(keyHasRegister, register);
    }

    /**
     * Each id gets its own key by appending the id to the prefix, so subscription content for
     * different ids is stored separately. getNewsSub reads it back the same way.
     */
    public static void setNewsSub(long id, String content) {
        UserDataStore.getInstance().putString(newsSub + id, content);
    }

    /**
     * This writes the same key as setLoggedIn, so the two calls are interchangeable and the later
     * call wins.
     */
    public static void setLoginStatus(Boolean LoginStatus) {
        UserDataStore.getInstance().putBoolean(accountIsLogin, LoginStatus);
    }

    public static void setUserInfoUserKind(int kind) {
        UserDataStore.getInstance().putInt(userInfoUserKind, kind);
    }

    public static void setMasterImageJson1(List<LocalMedia> images) {
        // The whole list is stored as one JSON string. Each call replaces the previous list, and
        // getMasterImages1 parses it back into new LocalMedia objects.
        ScreenDataStore.getInstance().putString(masterImageJson1, JSON.toJSONString(images));
    }

    public static void setMasterImageJson2(List<LocalMedia> images) {
        ScreenDataStore.getInstance().putString(masterImageJson2, JSON.toJSONString(images));
    }

    public static void setClubMasterImageJson2(List<LocalMedia> images) {
        // The club, sta and plain image lists use separate keys in ScreenDataStore, so saving one
        // never touches the others.
        ScreenDataStore.getInstance().putString(clubMasterImageJson2, JSON.toJSONString(images));
    }

    public static void setStaMasterImageJson2(List<LocalMedia> images) {
        ScreenDataStore.getInstance().putString(staMasterImageJson2, JSON.toJSONString(images));
    }

    public static void setStaMasterImageJson1(List<LocalMedia> images) {
        ScreenDataStore.getInstance().putString(staMasterImageJson1, JSON.toJSONString(images));
    }

    public static void setMasterEditContentDetail(String id) {
        UserDataStore.getInstance().putString(masterEditContentDetail, id);
    }

    public static void setMasterEditContentShort(String id) {
        UserDataStore.getInstance().putString(masterEditContentShort, id);
    }

    public static void setMasterEdit1(String key) {
        UserDataStore.getInstance().putString(masterEdit1, key);
    }

    public static String getAccountAccount() {
        return UserDataStore.getInstance().getDecryptedString(accountAccount);
    }

    public static void setMasterEdit2(String key) {
        UserDataStore.getInstance().putString(masterEdit2, key);
    }

    public static String getAccountAvatar() {
        return UserDataStore.getInstance().getRawString(accountAvatar);
    }

    public static void setStaMasterEdit2(String key) {
        UserDataStore.getInstance().putString(staMasterEdit2, key);
    }

    public static String getAccountDeviceToken() {
        return UserDataStore.getInstance().getDecryptedString(accountDeviceToken);
    }

    /**
     * This writes the same key as setMasterId1Value, so either call replaces the value stored by
     * the other.
     */
    public static void setMasterId1(String key) {
        //id 1
        UserDataStore.getInstance().putString(masterId1, key);
    }

    public static boolean isAccountLoggedIn() {
        return UserDataStore.getInstance().getBoolean(accountIsLogin);
    }

    public static void setMasterId1Value(String key) {
        //id 1
        UserDataStore.getInstance().putString(masterId1, key);
    }

    public static boolean hasRegisteredFlag() {
        return UserDataStore.getInstance().getBoolean(keyHasRegister);
    }

    public static void setMasterName1(String key) {
        UserDataStore.getInstance().putString(masterName1, key);
    }

    /**
     * This reads the key setNewsSub built for the same id, so the id passed here must match the
     * one used when saving.
     */
    public static String getNewsSub(long id) {
        return UserDataStore.getInstance().getRawString(newsSub + id);
    }

    public static void setMasterName2(String key) {
        UserDataStore.getInstance().putString(masterName2, key);
    }

    public static String getClubMasterEdit2() {
        return UserDataStore.getInstance().getRawString(clubMasterEdit2);
    }

    public static void setStaMasterEdit1(String key) {
        UserDataStore.getInstance().putString(staMasterEdit1, key);
    }

    public static int getUserKind() {
        // The stored kind comes from setUserInfoUserKind; when nothing has been written, 19 is
        // returned.
        return UserDataStore.getInstance().getIntWithDefault(userInfoUserKind, 19);
    }

    public static void setAccountRefreshToken(String AccountRefresh) {
        // Empty refresh tokens are skipped, so a previously saved refresh token survives a call
        // with a blank value.
        if(TextUtils.isEmpty(AccountRefresh)) return;
        UserDataStore.getInstance().putEncryptedString(accountRefreshToken, AccountRefresh);
    }

    public static List<LocalMedia> getMasterImages1() {
        // The text comes from ScreenDataStore, not UserDataStore, matching where
        // setMasterImageJson1 writes it. fastjson rebuilds each LocalMedia from that text.
        return JSON.parseArray(ScreenDataStore.getInstance().getRawString(masterImageJson1), LocalMedia.class);
    }

    public static void setRegistered(boolean isRegister) {
        UserDataStore.getInstance().putBoolean(keyIsRegister, isRegister);
    }

    public static List<LocalMedia> getMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getRawString(masterImageJson2), LocalMedia.class);
    }

    public static void setSmsLogin(Boolean smsLogin1) {
        UserDataStore.getInstance().putBoolean(smsLogin, smsLogin1);
    }

    public static List<LocalMedia> getClubMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getRawString(clubMasterImageJson2), LocalMedia.class);
    }

    public static void setStudyCircleEdit(String content) {
        UserDataStore.getInstance().putString(studyCircleEdit, content);
    }

    public static List<LocalMedia> getStaMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getRawString(staMasterImageJson2), LocalMedia.class);
    }

    /**
     * The key and value pair must be read back with getIntForKey, which joins the id and suffix
     * the same way.
     */
    public static void setIntForKey(long key, String extra, int value) {
        UserDataStore.getInstance().putInt(key + extra, value);
    }

    public static List<LocalMedia> getStaMasterImages1() {
        return JSON.parseArray(ScreenDataStore.getInstance().getRawString(staMasterImageJson1), LocalMedia.class);
    }

    public static void setAccountToken(String AccountToken) {
        // Unlike the other credential setters, this writes even a null or empty token through the
        // encrypting put, replacing any stored one.
        UserDataStore.getInstance().putEncryptedString(accountToken, AccountToken);
    }

    public static String getMasterEditContentDetail() {
        return UserDataStore.getInstance().getRawString(masterEditContentDetail);
    }

    /**
     * The account id is stored unencrypted, unlike the account token and account name.
     */
    public static void setAccountId(String key) {
        UserDataStore.getInstance().putString(accountId, key);
    }

    public static String getMasterEditContentShort() {
        return UserDataStore.getInstance().getRawString(masterEditContentShort);
    }

    public static void setUploadTime(long key) {
        // getUploadTime reads this value back as a long under the same key.
        UserDataStore.getInstance().putLong(keyUploadTime, key);
    }

    public static String getMasterEdit1() {
        return UserDataStore.getInstance().getRawString(masterEdit1);
    }

    public static void setWechatImg(String key) {
        UserDataStore.getInstance().putString(keyWechatImg, key);
    }

    public static String getMasterEdit2() {
        return UserDataStore.getInstance().getRawString(masterEdit2);
    }

    public static void setWechatName(String key) {
        UserDataStore.getInstance().putString(keyWechatName, key);
    }

    public static String getStaMasterEdit2() {
        return UserDataStore.getInstance().getRawString(staMasterEdit2);
    }

    public static String getMasterId1() {
        return UserDataStore.getInstance().getRawString(masterId1);
    }

    public static String getMasterId2() {
        return UserDataStore.getInstance().getRawString(masterId2);
    }

    public static String getMasterName1() {
        return UserDataStore.getInstance().getRawString(masterName1);
    }

    public static String getMasterName2() {
        return UserDataStore.getInstance().getRawString(masterName2);
    }

    public static String getStaMasterEdit1() {
        return UserDataStore.getInstance().getRawString(staMasterEdit1);
    }

    public static String getAccountRefreshToken() {
        // The refresh token is decrypted on read, matching the encrypted write in
        // setAccountRefreshToken.
        return UserDataStore.getInstance().getDecryptedString(accountRefreshToken);
    }

    /**
     * This flag uses a different key from hasRegisteredFlag, so setRegistered and setHasRegistered
     * each set only their own flag.
     */
    public static boolean isRegistered() {
        return UserDataStore.getInstance().getBoolean(keyIsRegister);
    }

    public static boolean isSmsLogin() {
        // This reads the flag written by setSmsLogin.
        return UserDataStore.getInstance().getBoolean(smsLogin);
    }
}
