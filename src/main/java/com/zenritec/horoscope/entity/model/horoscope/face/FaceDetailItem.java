/*
 * Mutable card model with many optional text, link and number fields, shown under view type 71 and
 * selectable through the Selectable contract. The Selectable index is stored in position, so
 * setIndex, getIndex and getType all read and write one value. getText returns the label rather
 * than the title, and every new item starts selected.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.Selectable;

public class FaceDetailItem extends BaseCard implements Selectable {
	private String title;
	private String label;
	private String description;
	private String subtitle;
	private String content;
	private String summary;
	private String imageUrl;
	private String url;
	private int position;
	private int level;
	private int count;
	private String tag;
	private int score;
	private int total;
	private int rank;
	/**
	 * New items start selected, so a caller must call setSelected(false) to show an item as not
	 * chosen.
	 */
	private boolean selected = true;

	@Override
	public int getViewType() {
		// Constant view type that sets this card apart from the other BaseCard types in this
		// package, which use 35, 61, 65 and 66.
		return 71;
	}

	@Override
	public void setIndex(int index) {
		// The index shares storage with getType, so setIndex(3) also makes getType() return 3.
		this.position = index;
	}

	@Override
	public int getIndex() {
		return position;
	}

	/**
	 * The expand state, kept in the Selectable index.
	 */
	public int getType() {
		return position;
	}

	public int getRank() {return rank;}

	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public String getText() {
		// The Selectable text is the label; title, subtitle and description are read only through
		// their own getters.
		return label;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public String getContent() {
		return content;
	}

	public void setContent(String content) { this.content = content; }

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() { return count; }

	public void setCount(int count) {this.count = count;}

	public String getTag() { return tag; }

	public void setTag(String tag) { this.tag = tag; }

	public String getUrl() { return url; }

	public void setUrl(String url) {this.url = url;}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getScore() { return score; }

	public void setScore(int score) { this.score = score; }

	public void setTotal(int total) {this.total = total;}

	public int getTotal(){return total;}

	public void setSelected(boolean selected){this.selected = selected;}

	public boolean getSelected(){return selected;}
}
