/*
 * Holds four values from the constructor, and Gson maps them to the JSON keys name, avatar, gender
 * and birthday. The class has no getters.
 */
package com.zenritec.horoscope.entity.model;

import com.google.gson.annotations.SerializedName;

public class PersonInfo {
    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("gender")
    private int gender;

    @SerializedName("birthday")
    private String birthday;
    public PersonInfo(String name, String avatar, int gender, String birthday) {
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.birthday = birthday;
    }
}
