/*
 * Stores login, profile and chat data as strings in the app's default SharedPreferences behind
 * static methods. A single instance is built when the class is first loaded, so App.getBaseApp()
 * must already return a usable context by then. Every write goes through setString, which commits
 * synchronously, and every read goes through getString, which falls back to the caller's default
 * when the key is absent.
 */
package com.dorletro.medical.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorletro.medical.App;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.jpush.JPushHelper;

public final class Preferences {

    private static Preferences instance;
    private SharedPreferences prefs;

    private Preferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getBaseApp());
    }

    static {
        instance = new Preferences();
    }

    ///////////////////////////////////////////////////////////////////////////
    // sp 基础方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取
     */
    private static String getString(String key, String defValue) {
        return instance.prefs.getString(key, defValue);
    }

    /**
     * 保存
     */
    private static void setString(String key, String value) {
        // commit() writes to disk before returning, so a read right after sees the value, but it
        // blocks the calling thread; its boolean result is ignored.
        instance.prefs.edit().putString(key, value).commit();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 用户登录数据
    ///////////////////////////////////////////////////////////////////////////

    private static final String USER_TOKEN = "user_token";

    public static void clearLogin() {
        // Only the token is blanked; profile and chat keys stay stored, so getUserInfo still
        // returns the last saved values after this call.
        saveToken("");
    }

    public static void saveToken(String token) {
        setString(USER_TOKEN, token);
    }

    public static String getToken() {
        return getString(USER_TOKEN, "");
    }

    private static final String USER_ID = "user_id";
    private static final String USER_NICK = "user_nick";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_SEX = "user_sex";
    private static final String USER_TEL = "user_tel";
    private static final String USER_INVITE = "user_invite";
    private static final String USER_TYPE = "user_type";
    private static final String USER_CARD = "user_card";

    /**
     * user must be non-null; each field is stored under its own key with a separate commit, and
     * the push alias is set to user.id after all eight writes.
     */
    public static void saveUserInfo(UserInfo user) {
        setString(USER_ID, user.id);
        setString(USER_NICK, user.userNick);
        setString(USER_AVATAR, user.avatar);
        setString(USER_SEX, user.sex);
        setString(USER_TEL, user.tel);
        setString(USER_INVITE, user.inviteCode);
        setString(USER_TYPE, user.type);
        setString(USER_CARD, user.idCard);

        // 设置极光别名
        JPushHelper.setAlias(user.id);
    }

    /**
     * Builds a fresh UserInfo on every call from the stored keys; a key that was never written
     * yields an empty string instead of null.
     */
    public static UserInfo getUserInfo() {
        UserInfo userBean = new UserInfo();
        userBean.id = getString(USER_ID, "");
        userBean.userNick = getString(USER_NICK, "");
        userBean.avatar = getString(USER_AVATAR, "");
        userBean.sex = getString(USER_SEX, "");
        userBean.tel = getString(USER_TEL, "");
        userBean.inviteCode = getString(USER_INVITE, "");
        userBean.type = getString(USER_TYPE, "");
        userBean.idCard = getString(USER_CARD, "");
        return userBean;
    }

    private static final String HEALTH_LIST = "health_list_url";

    public static void saveHealthList(String url) {
        setString(HEALTH_LIST, url);
    }

    public static String getHealthList() {
        return getString(HEALTH_LIST, "");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 聊天数据
    ///////////////////////////////////////////////////////////////////////////

    private static final String CHAT_USER = "chat_user";
    private static final String CHAT_AVATAR = "chat_avatar";

    /**
     * Stores the chat partner's name and avatar under two keys; the two getters below read them
     * back separately.
     */
    public static void saveChatUser(String name, String avatar) {
        setString(CHAT_USER, name);
        setString(CHAT_AVATAR, avatar);
    }

    public static String getChatUserNick() {
        return getString(CHAT_USER, "");
    }

    public static String getChatUserAvatar() {
        return getString(CHAT_AVATAR, "");
    }

    private static final String USER_CHAT_ID = "user_chat_id";

    /**
     * Kept under its own key, apart from the logged-in user's USER_ID.
     */
    public static void saveChatId(String userName) {
        setString(USER_CHAT_ID, userName);
    }

    public static String getChatId() {
        return getString(USER_CHAT_ID, "");
    }

}
