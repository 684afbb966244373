// Stand-in for the maker's subscribe SDK (not served): the texts, settings and items of a subscribe page as SubscribeManager builds it.
package com.cs.bd.subscribe.client.data;

import java.util.ArrayList;
import java.util.List;

public class SubscribeData {
    private boolean defaultStyle;
    private int styleMode;
    private int defaultPriceType;
    private int closeMode;
    private int closeDelay;
    private int showMode;
    private int retainMode;
    private int retainType;
    private String title;
    private String subtitle;
    private String buttonText;
    private String description;
    private String buttonColor;
    private String content;
    private String imageUrl;
    private String imagePath;
    private List<SubscribeItem> items = new ArrayList<>();

    /**
     * One priced item of the page.
     */
    public static class SubscribeItem {
        private String skuId;
        private String label;
        private String priceText;
        private String priceDesc;
        private int type;
        private int order;
        private SubscribeData subscribeData;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSku() {
            return getSkuId();
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * The page this item belongs to, set when the page takes the item.
         */
        public SubscribeData getSubscribeData() {
            return subscribeData;
        }

        public SubscribeData getExtraInfo() {
            return getSubscribeData();
        }
    }

    public List<SubscribeItem> getItems() {
        return items;
    }

    /**
     * Each item is tied to this page, so it can report the page's default selection.
     */
    public void setItems(List<SubscribeItem> items) {
        this.items = items;
        for (SubscribeItem item : items) {
            item.subscribeData = this;
        }
    }

    /**
     * The index of the first item of the default price type, or -1 when none has it.
     */
    public int getDefaultSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == defaultPriceType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The default selection counted from 1; 0 when there is none.
     */
    public int getDefaultSelection() {
        return getDefaultSelectedIndex() + 1;
    }

    /**
     * No config server is served, so every page is built from the app's local files.
     */
    public boolean isLocalData() {
        return true;
    }

    public void setDefaultStyle(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }

    public void setDefaultPriceType(int defaultPriceType) {
        this.defaultPriceType = defaultPriceType;
    }

    public void setCloseMode(int closeMode) {
        this.closeMode = closeMode;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setRetainMode(int retainMode) {
        this.retainMode = retainMode;
    }

    public void setRetainType(int retainType) {
        this.retainType = retainType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
