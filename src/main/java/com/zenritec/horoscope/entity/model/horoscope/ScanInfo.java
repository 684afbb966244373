/*
 * Holds a person's scan profile: sign, name, gender and birthday parsed by Gson, plus a status,
 * photo URL, score, premium flag and rank kept outside parsing. Helpers derive the birth month and
 * day, the age and a gender icon from the birthday and gender strings. The whole profile crosses a
 * Parcel in one fixed field order, and hashing uses only name, gender and birthday.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import com.zenritec.horoscope.utils.DateUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScanInfo extends BaseCard implements Parcelable {

    /**
     * The three gender strings that getGenderIconRes compares against.
     */
    public static final String[] GENDERS = new String[]{"male", "female", "other"};
    @SerializedName("sign")
    private int sign;
    @SerializedName("left_dominant")
    private boolean leftDominant;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private String gender;
    @SerializedName("birthday")
    private String birthday;

    /**
     * Starts at 0 unless the status constructor or setStatus sets it.
     */
    private int status = 0;
    private String photoUrl;
    private int score;
    private boolean premium;
    private int rank;

    public ScanInfo() {
    }

    public ScanInfo(int status) {
        this.status = status;
    }

    public ScanInfo(int sign, String name, String gender, String birthday) {
        this.sign = sign;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
    }

    private ScanInfo(Parcel in) {
        sign = in.readInt();
        // Booleans are stored as one byte, and any nonzero byte reads back as true.
        leftDominant = in.readByte() != 0;
        name = in.readString();
        gender = in.readString();
        birthday = in.readString();
        status = in.readInt();
        photoUrl = in.readString();
        score = in.readInt();
        premium = in.readByte() != 0;
        rank = in.readInt();
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSign() {
        return sign;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBirthMonth() {
        // Birthday must be set. Returns the part before the last dash: "1990-05-21" splits into
        // three parts and gives "05", while a value with no dash gives "0".
        String[] parts = birthday.split("-");
        return parts.length >= 2 ? parts[(parts.length - 1) - 1] : "0";
    }

    public String getBirthDay() {
        // Returns the part after the last dash, so "1990-05-21" gives "21"; a value with no dash
        // is returned whole.
        String[] parts = birthday.split("-");
        return parts.length >= 1 ? parts[(parts.length - 1) - 0] : "0";
    }

    public int getGenderIconRes() {
        int icon = 0;
        // Gender must be set, because a switch on a null string throws NullPointerException;
        // "other" and unmatched values leave the icon at 0.
        switch (gender) {
            case "male":
                icon = R.drawable.l4;
                break;
            case "female":
                icon = R.drawable.o3;
                break;
            case "other":
                break;
        }
        return icon;
    }

    public String getAge() {
        // Parses the birthday as yyyy-MM-dd with the English locale and lets DateUtils2.getAge
        // compute the age from the parsed date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String age;
        try {
            age = String.valueOf(DateUtils2.getAge(sdf.parse(birthday)));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure, falls back to the current year minus the first four characters
            // read as a number. For a birthday starting with 1990 this is the current year minus
            // 1990; a non-numeric start throws NumberFormatException.
            age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
        }
        return age;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel source) {
            return new ScanInfo(source);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Combines name, gender and birthday with the 31 multiplier and counts a null field as 0;
        // no other field affects the hash.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        return result;
    }

    @Override
    public int getViewType() {
        return 25;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten fields in the order the Parcel constructor reads them, with each boolean as
        // one byte; the inherited category is not written.
        dest.writeInt(this.sign);
        dest.writeByte(this.leftDominant ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeInt(this.status);
        dest.writeString(this.photoUrl);
        dest.writeInt(this.score);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeInt(this.rank);
    }


}
