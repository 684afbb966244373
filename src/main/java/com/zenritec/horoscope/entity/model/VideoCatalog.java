/*
 * Catalog of videos for one country, read from JSON by Gson through the country and videos keys.
 * Each entry pairs a function string with a path. Fields missing from the JSON stay null.
 */
package com.zenritec.horoscope.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCatalog {
    @SerializedName("country")
    private String country;

    @SerializedName("videos")
    private List<VideoEntry> videos;

    public String getCountry() {
        return country;
    }

    public List<VideoEntry> getVideos() {
        return videos;
    }

    /**
     * One catalog entry, filled by Gson from its function and path keys.
     */
    public static class VideoEntry {
        @SerializedName("function")
        private String function;

        @SerializedName("path")
        private String path;

        public String getFunction() {
            return function;
        }

        public String getPath() {
            return path;
        }
    }
}
