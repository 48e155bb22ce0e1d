/*
 * Plain holder for a user's profile: a long id, a nickname, self-introduction text and an avatar
 * URL. Nothing is validated, and the id reads 0 and the strings read null until their setters run.
 */
package edu.solleren.yueding.bean;

public class UserBean {

    private long id;
    private String nickname;
    private String selfIntroduction;
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
