// Stand-in for the maker's subscribe SDK (not served): the page texts and prices, read from the app's page-text file; none exist until one is loaded, and no server refreshes them.
package com.cs.bd.subscribe.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * File format: {"resources": [{"id", "title", "subtitle", "button_text", "description",
 * "button_color", "content", "image_url", "price_text", "price_desc"}]}; "<br>" in a text is a
 * line break, a missing text reads as "".
 */
public class SplashResourceStore {
    private static SplashResourceStore instance;
    private final HashMap<String, SplashResource> resources = new HashMap<>();

    public static synchronized SplashResourceStore getInstance(Context context) {
        return instance;
    }

    public static void requestUpdate(Context context) {
    }

    public static void loadFromJson(Context context, JSONObject json, boolean local) {
        SplashResourceStore store = new SplashResourceStore();
        JSONArray array = json.optJSONArray("resources");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            store.resources.put(item.optString("id"), new SplashResource(item));
        }
        synchronized (SplashResourceStore.class) {
            instance = store;
        }
    }

    public HashMap<String, SplashResource> getResources() {
        return resources;
    }

    public static class SplashResource {
        private final JSONObject json;

        SplashResource(JSONObject json) {
            this.json = json;
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getSubtitle() {
            return json.optString("subtitle");
        }

        public String getButtonText() {
            return json.optString("button_text");
        }

        public String getDescription() {
            return json.optString("description");
        }

        public String getButtonColor() {
            return json.optString("button_color");
        }

        public String getContent() {
            return json.optString("content");
        }

        public String getImageUrl() {
            return json.optString("image_url");
        }

        public String getPriceText() {
            return json.optString("price_text");
        }

        public String getPriceDesc() {
            return json.optString("price_desc");
        }
    }
}
