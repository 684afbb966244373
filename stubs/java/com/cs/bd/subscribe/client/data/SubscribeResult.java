// Stand-in for the maker's subscribe SDK (not served): a built custom-style page: its style number, data and style.
package com.cs.bd.subscribe.client.data;

public class SubscribeResult {
    private int customStyle;
    private SubscribeData data;
    private CustomStyle style;

    public void setCustomStyle(int customStyle) {
        this.customStyle = customStyle;
    }

    public SubscribeData getData() {
        return data;
    }

    public void setData(SubscribeData data) {
        this.data = data;
    }

    public void setStyle(CustomStyle style) {
        this.style = style;
    }
}
