// Stand-in for the maker's subscribe SDK (not served): the subscribe scenes, read from the app's SubscribeAb*.json; no config server is served, so requestUpdate keeps them.
package com.cs.bd.subscribe.abtest;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * File format: {"style_flag": int, "scenes": [{"scene_id", "switch" (bool), "custom_style",
 * "official_style", "style_mode", "default_price_type", "close_mode", "close_delay", "show_mode",
 * "retain_mode", "retain_type", "items": [{"sku_id", "type", "label", "order", "resource_id"}]}]};
 * missing numbers read as 0, missing texts as "".
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private List<ConfigBean> configs = new ArrayList<>();
    private int styleFlag;

    public static ConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    public static void requestUpdate(Context context) {
    }

    public static void loadFromJson(Context context, JSONObject json, boolean local) {
        List<ConfigBean> scenes = new ArrayList<>();
        JSONArray array = json.optJSONArray("scenes");
        for (int i = 0; array != null && i < array.length(); i++) {
            scenes.add(new ConfigBean(array.optJSONObject(i)));
        }
        synchronized (INSTANCE) {
            INSTANCE.configs = scenes;
            INSTANCE.styleFlag = json.optInt("style_flag");
        }
    }

    public synchronized List<ConfigBean> getConfigs() {
        return configs;
    }

    public synchronized int getStyleFlag() {
        return styleFlag;
    }

    public static class ConfigBean {
        private final JSONObject json;
        private final List<ConfigItem> items = new ArrayList<>();

        ConfigBean(JSONObject json) {
            this.json = json;
            JSONArray array = json.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(new ConfigItem(array.optJSONObject(i)));
            }
        }

        public List<ConfigItem> getItems() {
            return items;
        }

        public int getSceneId() {
            return json.optInt("scene_id");
        }

        public boolean isSwitchOpen() {
            return json.optBoolean("switch");
        }

        public int getCustomStyle() {
            return json.optInt("custom_style");
        }

        public int getOfficialStyle() {
            return json.optInt("official_style");
        }

        public int getStyleMode() {
            return json.optInt("style_mode");
        }

        public int getDefaultPriceType() {
            return json.optInt("default_price_type");
        }

        public int getCloseMode() {
            return json.optInt("close_mode");
        }

        public int getCloseDelay() {
            return json.optInt("close_delay");
        }

        public int getShowMode() {
            return json.optInt("show_mode");
        }

        public int getRetainMode() {
            return json.optInt("retain_mode");
        }

        public int getRetainType() {
            return json.optInt("retain_type");
        }
    }

    public static class ConfigItem {
        private final JSONObject json;

        ConfigItem(JSONObject json) {
            this.json = json;
        }

        public String getSkuId() {
            return json.optString("sku_id");
        }

        public int getType() {
            return json.optInt("type");
        }

        public String getLabel() {
            return json.optString("label");
        }

        public int getOrder() {
            return json.optInt("order");
        }

        public int getResourceId() {
            return json.optInt("resource_id");
        }
    }
}
