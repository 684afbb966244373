package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;

import java.util.List;

/**
 * The landmarks of a face, with the same region lists as FacePointInfo.
 */
public class Landmark extends FacePointInfo {

    /**
     * Moves every point down by dy pixels, or up for a negative dy.
     */
    public void offsetY(int dy) {
        for (List<FacePoint> region : getRegionLines()) {
            for (FacePoint point : region) {
                point.y += dy;
            }
        }
    }

    public FacePointInfo toFacePointInfo() {
        return this;
    }
}
