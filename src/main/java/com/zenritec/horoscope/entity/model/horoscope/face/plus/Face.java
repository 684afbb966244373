/*
 * Holds one face from the detection answer as Gson fills it: a box, a landmark set and an
 * attribute object, each left null when its JSON key is missing.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import com.google.gson.annotations.SerializedName;

/**
 * One face of a detect_v2 answer: its box, landmarks and attributes.
 */
public class Face {
    @SerializedName("face_rectangle")
    private FaceRectangle faceRectangle;
    @SerializedName("landmark")
    private Landmark landmark;
    @SerializedName("attributes")
    private Attributes attributes;

    public FaceRectangle getFaceRectangle() {
        return faceRectangle;
    }

    public Landmark getLandmark() {
        return landmark;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
