/*
 * Card under view type 65 that pairs a FaceInfo list with a title and a footer, all fixed at
 * construction with no setters. It keeps the given list reference itself, so the caller's later
 * edits to that list show through getFaces.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

import java.util.List;

public class FaceInfoListItem extends BaseCard {

	private List<FaceInfo> faces;
	private String title;
	private String footer;

	public FaceInfoListItem(List<FaceInfo> faces, String title, String footer) {
		this.faces = faces;
		this.title = title;
		this.footer = footer;
	}

	@Override
	public int getViewType() {
		return 65;
	}

	public List<FaceInfo> getFaces() {
		return faces;
	}

	public String getTitle() {
		return title;
	}

	public String getFooter() {
		return footer;
	}
}
