/*
 * Card that holds a list of FaceInfo under view type 66; the constructor keeps the caller's list
 * reference, so later changes to that list show through getFaces.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

import java.util.List;

public class FaceInfoItem extends BaseCard {

	private List<FaceInfo> faces;

	public FaceInfoItem(List<FaceInfo> faces) {
		this.faces = faces;
	}

	@Override
	public int getViewType() {
		return 66;
	}

	public List<FaceInfo> getFaces(){ return faces;}
}
