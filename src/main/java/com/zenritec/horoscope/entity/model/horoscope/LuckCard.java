/*
 * Holds one luck entry with a title, id, subtitle, description text, votes and rating, and reports
 * view type 72. Its index starts from a highlight flag and can later be changed through setIndex.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class LuckCard extends BaseCard implements Selectable {
    private String title;
    private int id;
    private String subtitle;
    private String description;
    private int position;

    private int votes;
    private float rating;

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getText() {
        return description;
    }

    LuckCard(String title, int id, String subtitle, String description, boolean highlighted, int votes, float rating) {
        this.title = title;
        this.id = id;
        this.subtitle = subtitle;
        // A null description becomes an empty string, so getText never returns null.
        this.description = description == null ? "" : description;
        // Highlighted cards start at index 3 and other cards at 2.
        this.position = highlighted ? 3 : 2;
        this.votes = votes;
        this.rating = rating;
    }


    public int getVotes() {
        return votes;
    }

    public float getRating() {
        return rating;
    }

    @Override
    public int getViewType() {
        return 72;
    }

    @Override
    public void setIndex(int position) {
        this.position = position;
    }

    @Override
    public int getIndex() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
