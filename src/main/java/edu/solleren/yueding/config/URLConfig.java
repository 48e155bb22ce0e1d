/*
 * Builds the service's request addresses: constant strings under ROOT and URL, plus static helpers
 * that splice an id, phone or nickname into a path. Callers hand these strings to the HTTP
 * helpers; nothing here sends a request.
 */
package edu.solleren.yueding.config;

/**
 * URL配置文件
 */

public class URLConfig
{

    /**
     * 全局URL
     */
    public static final String BEAREAR = "Bearer ";
    public static final String ROOT = "https://api.example:18080";
    public static final String URL = ROOT + "/yueding-service/api/v1/";
    public static final String SIGN_IN_PROTOCOL = "https://api.example:18080/yueding-service/protocols/insurance";
    /**
     * REFRESH_TOKEN and SMS_VERIFICATION end in "?" so query parameters can be appended directly,
     * as getSmsVerification does with "phone=".
     */
    public static final String REFRESH_TOKEN = ROOT + "/yueding-service/api/v1/oauth/token?";
    public static final String SMS_VERIFICATION = ROOT + "/yueding-service/api/v1/sms/send?";
    public static final String URL_HOME_HEAD = URL + "thumbnails/match/articles/";
    public static final String URL_HOME_LIST = URL + "thumbnails/normal/articles";
    public static final String URL_HOME_VOTE = URL + "votes";
    public static final String URL_COMMUNITY = URL + "users/tweets";
    /**
     * The path carries the fixed user id 1 rather than taking one as a parameter.
     */
    public static final String URL_COMMUNITY_UPLOAD_TWEETS =
            "https://api.example:18080/yueding-service/api/v1/" + "/users/1/tweets";
    public static final String URL_COMMUNITY_COMMENT =
            "https://api.example:18080/yueding-service/api/v1/comments";
    public static final String URL_CREATE_TEAM = URL+"user/teams";
    /**
     * Only a prefix ending in "teams/"; getAddTeamMemberPath appends the team id and "/members".
     */
    public static final String URL_ADD_TEAM_MEMBERS = URL+"teams/";
    public static final String URL_ENROLL=URL+"enroll";
    /**
     * 部分URL路径
     */
    public static String URL_EDIT_MYINFO(Long userId)
    {
        // The Long is concatenated, so a null userId gives "user/null/profile" instead of failing.
        return URL + "user/" + userId + "/profile";
    }

    /**
     * Unlike the constants above, these fields are not final, so any code can reassign them at run
     * time.
     */
    public static String LOGIN = URL + "login";
    public static String REGISTER = URL + "register";
    public static String USER_INFO = URL + "user/profile";
    public static String MY_TEAMS = URL + "user/teams";
    public static String MY_TEAMS_MEMBER = URL + "user/team/members";
    public static String MY_FRIENDS = URL + "users/friends";
    public static String MY_SIGN_UP = URL + "user/enroll";

    public static String getSmsVerification(String phone)
    {
        // The phone string is appended as is, with no URL encoding.
        return SMS_VERIFICATION + "phone=" + phone;
    }

    public static String getMyTeamsMember(Long teamsId)
    {
        // The path segment is "matches" even though the parameter is a team id: teamsId 7 gives
        // URL + "user/matches/7/members".
        return URL + "user/matches/" + teamsId + "/members";
    }

    public static String getSerachUrl(String nickname)
    {
        // The nickname goes into the path unencoded, so spaces or non-ASCII characters are sent
        // exactly as given.
        return URL + "users/friends" + "/nickname/" + nickname;
    }

    public static String getMyQrcodeUrl(Long userId)
    {
        return URL + "users/friends" + "/friendId/" + userId;
    }

    public static String getAddTeamMemberPath(Long teamId){
        return URL_ADD_TEAM_MEMBERS+teamId+"/members";
    }

    public  static String getZanURL(int tweetsId){
        // tweetsId 12 gives URL + "tweets/12/praises".
        return URL+"tweets/"+tweetsId+"/praises";
    }

    /**
     *  比赛路线
     */
    public static String getChooseRoute(long matchId){
        // matchId 3 gives URL + "matches/3/routes".
        return URL+"matches/"+matchId+"/routes";
    }

}
