/*
 * An event statistics record that adds one extra text value to StatisticsBase and formats itself
 * as a "||"-separated line: event id 1355 first, extraInfo second to last, and note last.
 */
package com.zenritec.horoscope.entity.model.event;

public class EventStatistics extends StatisticsBase {
    private String extraInfo;

    public EventStatistics(String idEvent, String flag, String memo, String dscompoent, String channel, String code, String cdkRedeem, String extraInfo, String androidId) {
        super(idEvent, flag, memo, dscompoent, channel, code, cdkRedeem, androidId);
        this.extraInfo = extraInfo;
    }

    /**
     * Category 104 is not part of the toString line.
     */
    public int getCategoryId() {
        return 104;
    }

    @Override
    public int getEventId() {
        return 1355;
    }

    @Override
    public String toString() {
        return getEventId() + "||" + item + "||" + entrance + "||" + channel
                + "||" + platform + "||" + position + "||" + source
                + "||" + remark + "||" + extraInfo + "||" + note;
    }
}
