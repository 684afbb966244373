/*
 * Holds one face ranking entry that Gson parses, keeping its id, rank, image and score all as
 * strings, and marks itself with category 45 on construction.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

public class FaceRankItem extends BaseCard {

    @SerializedName("aid")
    private String aid;
    @SerializedName("rank")
    private String rank;
    @SerializedName("face_img")
    private String faceImg;
    @SerializedName("face_score")
    private String faceScore;

    public FaceRankItem() {
        mCategory = 45;
    }

    public String getAid() {
        return aid;
    }

    public String getRank() {
        return rank;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getFaceScore() {
        return faceScore;
    }

}
