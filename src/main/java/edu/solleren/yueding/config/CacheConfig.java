/*
 * Names the SharedPreferences keys the app stores under, plus one fixed Authorization header value
 * for the login request. Each key constant's value is the key string itself.
 */
package edu.solleren.yueding.config;

/**
 * 缓存（SharedPreferences）的键
 */

public class CacheConfig
{
    /**
     * 登录请求的 Authorization：客户端凭证 yueding-app:yueding-secret（Basic）
     */
    public static final String CACHE_INIT_TOKEN = "Basic eXVlZGluZy1hcHA6eXVlZGluZy1zZWNyZXQ=";

    /**
     * Each value must stay unique and unchanged. Two constants with one value would overwrite each
     * other's entry, and a changed value leaves data saved under the old key unread.
     */
    public static final String CACHE_TOKEN = "token";
    public static final String CACHE_USER_NAME = "userName";
    public static final String CACHE_USER_PASSWORD = "userPassword";
    public static final String CACHE_USER_ID = "userId";
    public static final String CACHE_NICKNMAE = "nickname";
    public static final String CACHE_USER_INTRODUCTION_SELF = "selfIntroduction";

    public static final String CACHE_ROUTE_ID = "routeId";
    public static final String CACHE_TEAM_ID = "teamId";
    public static final String CACHE_SELECTED_TEAM_ID = "selectedTeamId";
    public static final String CACHE_SELECTED_TEAM_NAME = "selectedTeamName";
    public static final String CACHE_ADD_MEMBER_REAL_NAME = "addMemberRealName";
    public static final String CACHE_ADD_MEMBER_SEX = "addMemberSex";
    public static final String CACHE_ADD_MEMBER_ID_CARD = "addMemberIdCard";
    public static final String CACHE_ADD_MEMBER_PHONE = "addMemberPhone";

    public static final String CACHE_UPLOAD_NEWS_TEXT = "uploadNewsText";
    public static final String CACHE_IMG_PATH_SET_KEY = "imgPathSet";
}
