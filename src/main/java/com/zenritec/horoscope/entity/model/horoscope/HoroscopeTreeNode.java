package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;

import java.util.List;

/**
 * One entry of the ethnicity list from JSON, with its sub-entries. type is the id sent to the
 * server; level 0 is a top entry and level 1 a sub-entry, which is also the view type. The
 * expanded state is local only.
 */
public class HoroscopeTreeNode implements AdapterItem {
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("level")
    private int level;
    @SerializedName("children")
    private List<HoroscopeTreeNode> children;
    private boolean expanded;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<HoroscopeTreeNode> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getViewType() {
        return level;
    }
}
