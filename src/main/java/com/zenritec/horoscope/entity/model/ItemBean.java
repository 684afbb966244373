/*
 * Adapter row that carries text, a view type, an int id, a selection flag and an optional extra
 * string. Several accessor pairs share one field: isSelected and isChecked use the same flag,
 * getSubtitle reads what setSummary stored, and getType equals getViewType.
 */
package com.zenritec.horoscope.entity.model;

import com.zenritec.horoscope.adapter.AdapterItem;

public class ItemBean implements AdapterItem {
	private String text;
    private int viewType;
    private int id;
    private boolean selected = false;
    private String extra;

	/**
	 * Leaves id at 0, so getIconRes returns 0 for items built this way.
	 */
	public ItemBean(int viewType, String text) {
		this.viewType = viewType;
		this.text = text;
	}

	/**
	 * The argument order differs from the other constructor because the view type comes last here.
	 */
	public ItemBean(int id, String text, int type) {
		this.text = text;
		this.id = id;
        this.viewType = type;
	}

	public String getTitle() {
		return text;
	}

	/**
	 * Returns the id field, so the value passed as id is the one treated as an icon resource.
	 */
	public int getIconRes() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isChecked() {
		return selected;
	}

	/**
	 * Writes the same flag as setSelected, so after setChecked(true) isSelected() also returns
	 * true.
	 */
	public void setChecked(boolean checked) {
		this.selected = checked;
	}

    public int getType() {
        return viewType;
    }

    /**
     * Returns the string stored by setSummary, which is null until that setter runs.
     */
    public String getSubtitle() {
        return extra;
    }

    public void setSummary(String extra) {
        this.extra = extra;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
