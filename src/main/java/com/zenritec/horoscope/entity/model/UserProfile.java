/*
 * Profile of the current user: avatar, name, gender index, birthday and zodiac index. normalize
 * turns the loaded birthdayMillis into "MM-dd-yyyy" text and shifts gender down by one. Setting a
 * birthday recomputes the zodiac index from its month and day. Setters return this so calls can be
 * chained. save hands the profile to UserProfileManager.
 */
package com.zenritec.horoscope.entity.model;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.engine.stats.UserProfileManager;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ZodiacUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserProfile {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private int gender;
    @SerializedName("birthday")
    private long birthdayMillis;
    /**
     * Text in the form "MM-dd-yyyy"; getMonth and updateZodiac split it on "-" and read the first
     * two parts as month and day.
     */
    private String birthday;
    private int zodiac;
    /**
     * Marks local changes. Nothing here reads it, and Gson does not store it.
     */
    private transient boolean modified;

    /**
     * Run this only once per loaded profile, because the gender decrement has no guard and a
     * second call shifts it again.
     */
    public void normalize() {
        if (birthdayMillis != 0) {
            Date date = new Date(birthdayMillis);
            // SimpleDateFormat uses the device's default time zone, so an instant near midnight
            // can format as a different day than in UTC.
            birthday = new SimpleDateFormat("MM-dd-yyyy").format(date);
            updateZodiac();
        }
        // Gender goes down by one unconditionally, e.g. 1 becomes 0 (Male) and 3 becomes 2
        // (Secret).
        gender = gender-1;
    }

    /**
     * The gender int is an index into this array, so the order of the entries must not change.
     */
    private static final String[] genders = {
            "Male",
            "Female",
            "Secret",
    };

    public String getAvatarUrl() {
        return avatar;
    }

    public UserProfile setAvatarUrl(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserProfile setName(String name) {
        this.name = name;
        return this;
    }

    public UserProfile setNickname(String name) {
        return setName(name);
    }

    public int getGenderIndex() {
        return gender;
    }

    public UserProfile setGender(int gender) {
        this.gender = gender;
        return this;
    }

    /**
     * Gender outside 0 to 2 throws ArrayIndexOutOfBoundsException, e.g. -1 after normalize runs on
     * a gender of 0.
     */
    public String getGender() {
        return genders[gender];
    }

    public UserProfile setGender(String genderName) {
        // Matching ignores case, so "female" gives 1, and a name that matches no entry leaves
        // gender at 2; a null name throws NullPointerException.
        gender = 2;
        for (int i = 0; i < genders.length; i++) {
            if (genderName.toLowerCase().equals(genders[i].toLowerCase())) {
                gender = i;
                break;
            }
        }
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserProfile setBirthday(String birthday) {
        this.birthday = birthday;
        // The sign is recomputed only for a non-blank birthday; otherwise the previous zodiac
        // index stays.
        updateZodiac();
        return this;
    }

    public boolean hasBirthday() {
        return birthday != null && !"".equals(birthday.trim());
    }

    public int getSignIndex() {
        return zodiac;
    }

    public UserProfile setSignIndex(int signIndex) {
        zodiac = signIndex;
        return this;
    }

    public boolean hasSign() {
        // Index 0 counts as no sign.
        return zodiac != 0;
    }

    public String getSignName() {
        return ResourceUtils.getText(zodiac);
    }

    /**
     * The birthday's month counted from 0, or -1 without a birthday.
     */
    public int getMonth() {
        // For example, "03-15-1990" gives 2.
        return hasBirthday() ? Integer.parseInt(birthday.split("-")[0]) - 1 : -1;
    }

    private UserProfile updateZodiac() {
        if (hasBirthday()) {
            String[] birthdaySplit = birthday.split("-");
            // Passes month and day, e.g. "03-15-1990" leads to getZodiacIndex(3, 15); text that
            // does not start with two numbers throws NumberFormatException.
            zodiac = ZodiacUtils.getZodiacIndex(Integer.parseInt(birthdaySplit[0]), Integer.parseInt(birthdaySplit[1]));
        }
        return this;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Passes this profile and the sync flag to UserProfileManager unchanged.
     */
    public void save(boolean sync) {
        UserProfileManager.getInstance().saveProfile(this, sync);
    }
}
