// Stand-in for the maker's account SDK (not served): the profile of a signed-in user.
package com.cs.account.model;

/**
 * Holds profile fields given by setters; locale and email have no getters, and toString shows only
 * id and name.
 */
public class UserInfo {
    private String id;
    private String name;
    private String birthday;
    private String gender;
    private String avatar;
    private String locale;
    private String email;

    public String getUserId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + "}";
    }
}
