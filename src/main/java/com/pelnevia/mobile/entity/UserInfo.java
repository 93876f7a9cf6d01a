/*
 * Holds the logged-in user's profile and session fields: an int id and sex, plus string account,
 * type, membership card, nickname, avatar path, birthday, token, pass id and rcode. The accessors
 * only read or write the public fields. babyState, utype and memCard have only setters, account
 * has both a getter and a setter, and rcode has only a getter, so any other access goes through
 * the fields directly.
 */
package com.pelnevia.mobile.entity;

/**
 * 登录用户信息，保存在 user.db 中。
 */
public class UserInfo {
    public int id;
    /**
     * Every string starts as null until it is assigned.
     */
    public String account, babyState, utype, memCard, nickname,
            avatarPath, birthday, tokenid, passId, rcode;
    public int sex;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBabyState(String babyState) {
        this.babyState = babyState;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setMemCard(String memCard) {
        this.memCard = memCard;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getRcode() {
        return rcode;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
