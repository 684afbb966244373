/*
 * Holds one quiz question that Gson parses, with a title and an option list, and tracks the chosen
 * option in selectedIndex. getSelectedAnswer turns that choice into the option id text. Equality
 * and hashing use the title alone. The title, options and selection cross a Parcel in that order.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionBean extends BaseCard implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("options")
    private List<QuizOption> options;
    /**
     * -1 means nothing is chosen; the field is public, so any code can set it.
     */
    public int selectedIndex = -1;

    public String getSelectedAnswer() {
        // Yields the chosen option's id followed by a comma, or an empty string when the index is
        // outside the list. Example: index 1 over options with ids 4 and 7 gives "7,". With -1 the
        // first check fails, so options is never touched.
        return selectedIndex >= 0 && selectedIndex < options.size() ? (options.get(selectedIndex).optionId + ",") : "";
    }

    public String getTitle() {
        return title;
    }

    public List<QuizOption> getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object obj) {
        // Two questions with the same title are equal whatever their options or selection.
        // TextUtils.equals treats two null titles as equal, and hashCode returns 0 for a null
        // title to match.
        return obj instanceof QuizQuestionBean && TextUtils.equals(title, ((QuizQuestionBean) obj).title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    private QuizQuestionBean(Parcel in) {
        title = in.readString();
        // A fresh list is needed because readList adds into the list it is given.
        options = new ArrayList<>();
        in.readList(options, QuizOption.class.getClassLoader());
        selectedIndex = in.readInt();
    }

    public static final Creator<QuizQuestionBean> CREATOR = new Creator<QuizQuestionBean>() {
        @Override
        public QuizQuestionBean createFromParcel(Parcel in) {
            return new QuizQuestionBean(in);
        }

        @Override
        public QuizQuestionBean[] newArray(int size) {
            return new QuizQuestionBean[size];
        }
    };

    /**
     * One option's id and text as parsed by Gson; the outer class reads optionId directly.
     */
    public static class QuizOption extends BaseCard {
        @SerializedName("option_id")
        private int optionId;
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }

    public QuizQuestionBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(options);
        dest.writeInt(selectedIndex);
    }
}
