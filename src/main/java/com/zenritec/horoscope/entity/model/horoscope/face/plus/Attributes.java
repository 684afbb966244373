package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import com.google.gson.annotations.SerializedName;

/**
 * The detected gender and ethnicity of a face, each as an object with a "value" text.
 */
public class Attributes {
    @SerializedName("gender")
    private Value gender;
    @SerializedName("ethnicity")
    private Value ethnicity;

    public Value getGender() {
        return gender;
    }

    public Value getEthnicity() {
        return ethnicity;
    }

    public static class Value {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
