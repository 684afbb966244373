package com.zenritec.horoscope.entity.model.horoscope.dbconverter;

/**
 * One saved favourite, a row of the collection table keyed by title (the page key) and order
 * (the extra key). The two-argument form carries only the key, for deleting.
 */
public class CollectionBean {
    private String title;
    private String order;
    private String content;
    private int type;
    private long time;

    public CollectionBean(String title, String order) {
        this.title = title;
        this.order = order;
    }

    public CollectionBean(String title, String order, String content, int type) {
        this(title, order);
        this.content = content;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getOrder() {
        return order;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTimestamp(long time) {
        this.time = time;
    }
}
