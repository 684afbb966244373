/*
 * Holds a quiz subject that Gson parses, with its id, name and list of topics. Each nested topic
 * keeps an id, the id of its subject, a name, an image and a description, and exposes three of
 * these under two getter names each. Only the topic can be written to a Parcel; the subject class
 * does not implement Parcelable.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizSubjectBean extends BaseCard {
    @SerializedName("subject_id")
    private int subjectId;
    @SerializedName("name")
    private String name;
    /**
     * Gson fills this from "quiz_topics" and leaves it null when the key is absent.
     */
    @SerializedName("quiz_topics")
    private List<QuizTopicBean> topics;

    public int getSubjectId() {
        return subjectId;
    }

    public String getName() {
        return name;
    }

    public List<QuizTopicBean> getTopics() {
        return topics;
    }

    /**
     * One topic within a subject. Its parcel carries five fields in the order topicId,
     * topicSubjectId, topicName, image, description, and the Parcel constructor reads them in that
     * same order.
     */
    public static class QuizTopicBean extends BaseCard implements Parcelable{
        @SerializedName("topic_id")
        private int topicId;
        @SerializedName("subject_id")
        private int topicSubjectId;
        @SerializedName("name")
        private String topicName;
        @SerializedName("image")
        private String image;
        @SerializedName("description")
        private String description;

        public int getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        /**
         * getId, getTitle and getImageUrl return the same fields as getTopicId, getTopicName and
         * getImage.
         */
        public int getId() {
            return topicId;
        }

        public String getTitle() {
            return topicName;
        }

        public String getImageUrl() {
            return image;
        }

        public QuizTopicBean() {
        }

        protected QuizTopicBean(Parcel in) {
            topicId = in.readInt();
            // topicSubjectId has no getter here but still travels in the parcel, so both sides
            // must keep its slot.
            topicSubjectId = in.readInt();
            topicName = in.readString();
            image = in.readString();
            description = in.readString();
        }

        public static final Creator<QuizTopicBean> CREATOR = new Creator<QuizTopicBean>() {
            @Override
            public QuizTopicBean createFromParcel(Parcel in) {
                return new QuizTopicBean(in);
            }

            @Override
            public QuizTopicBean[] newArray(int size) {
                return new QuizTopicBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(topicId);
            dest.writeInt(topicSubjectId);
            dest.writeString(topicName);
            dest.writeString(image);
            dest.writeString(description);
        }
    }
}
