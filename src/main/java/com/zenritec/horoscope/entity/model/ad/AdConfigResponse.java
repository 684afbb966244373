/*
 * Gson model of an ad configuration response. The top-level "datas" object holds three groups, and
 * each group wraps a list under "cfgs": per-position switch and timing settings, click settings,
 * and per-position close chances. Callers go from getData() to one group and then to its
 * getItems() or, for clicks, getFirstConfig(). Any object or list is null when its JSON key is
 * absent, and int fields are 0 in that case.
 */
package com.zenritec.horoscope.entity.model.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfigResponse {

    /**
     * The annotation string must match the server's "datas" key. The field name can change freely.
     */
    @SerializedName("datas")
    private AdData data;

    public AdData getData() {
        return data;
    }

    /**
     * Each group getter returns null when its "infos_..." key is absent from the response, so
     * callers must check before reading items.
     */
    public static class AdData {
        @SerializedName("infos_506")
        private AdSwitchGroup switchGroup;
        @SerializedName("infos_342")
        private ClickConfigGroup clickGroup;
        @SerializedName("infos_397")
        private AdPositionGroup positionGroup;

        public AdSwitchGroup getSwitchGroup() {
            return switchGroup;
        }

        public ClickConfigGroup getClickGroup() {
            return clickGroup;
        }

        public AdPositionGroup getPositionGroup() {
            return positionGroup;
        }

        public static class AdPositionGroup {

            @SerializedName("cfgs")
            private List<AdPositionItem> items;

            public List<AdPositionItem> getItems() {
                return items;
            }

            public static class AdPositionItem {

                @SerializedName("ad_position")
                private String position;
                @SerializedName("allow_close_chance")
                private int allowCloseChance;

                public String getPosition() {
                    return position;
                }

                public int getAllowCloseChance() {
                    return allowCloseChance;
                }
            }
        }

        public static class ClickConfigGroup {
            @SerializedName("cfgs")
            private List<ClickConfig> items;

            public List<ClickConfig> getItems() {
                return items;
            }

            public static class ClickConfig {

                @SerializedName("click_area")
                private String clickArea;
                @SerializedName("crowd_dilution")
                private String crowdDilution;
                @SerializedName("ad_position")
                private String position;

                public String getClickArea() {
                    return clickArea;
                }

                public String getCrowdDilution() {
                    return crowdDilution;
                }

                public String getPosition() {
                    return position;
                }
            }

            /**
             * Null and empty lists both yield null, so callers need one check. For a list of two
             * configs, only the first is returned.
             */
            public ClickConfig getFirstConfig() {
                return items != null && !items.isEmpty() ? items.get(0) : null;
            }
        }

        public static class AdSwitchGroup {

            @SerializedName("cfgs")
            private List<AdSwitchItem> items;

            public List<AdSwitchItem> getItems() {
                return items;
            }

            public static class AdSwitchItem {

                @SerializedName("ad_position")
                private String position;
                @SerializedName("ad_switch")
                private String switchState;
                /**
                 * Like firstMonitorTime, this reads as 0 when absent, so 0 cannot be told apart
                 * from an unset value.
                 */
                @SerializedName("ad_time_split")
                private int timeSplit;
                @SerializedName("ad_first_monitor_time")
                private int firstMonitorTime;

                public String getPosition() {
                    return position;
                }

                public String getSwitchState() {
                    return switchState;
                }

                public int getTimeSplit() {
                    return timeSplit;
                }

                public int getFirstMonitorTime() {
                    return firstMonitorTime;
                }
            }
        }
    }

}
