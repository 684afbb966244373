package com.zenritec.horoscope.entity.model.event;

/**
 * The record slots shared by the statistics protocols. Subclasses give the event id and lay the
 * slots out in toString; the eight-value constructor fills them in slot order.
 */
public abstract class StatisticsBase {
    protected String item;
    protected String entrance;
    protected String channel;
    protected String platform;
    protected String position;
    protected String source;
    protected String remark;
    protected String note;

    public StatisticsBase(String item) {
        this.item = item;
    }

    public StatisticsBase(String item, String entrance, String channel, String platform,
                          String position, String source, String remark, String note) {
        this.item = item;
        this.entrance = entrance;
        this.channel = channel;
        this.platform = platform;
        this.position = position;
        this.source = source;
        this.remark = remark;
        this.note = note;
    }

    public abstract int getEventId();
}
