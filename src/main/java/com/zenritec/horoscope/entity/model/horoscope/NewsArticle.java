package com.zenritec.horoscope.entity.model.horoscope;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The answer article for a quiz, filled from JSON by Gson and stored back as JSON. Two articles
 * are equal when their text and image are equal.
 */
public class NewsArticle {
    @SerializedName("content")
    private String content;
    @SerializedName("image")
    private String image;

    public String getFullText() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsArticle)) {
            return false;
        }
        NewsArticle other = (NewsArticle) o;
        return TextUtils.equals(content, other.content) && TextUtils.equals(image, other.image);
    }

    @Override
    public int hashCode() {
        return (content == null ? 0 : content.hashCode()) * 31 + (image == null ? 0 : image.hashCode());
    }
}
