// Stand-in for the maker's Firebase wrapper (not served): a push that carries a title and content.
package com.base.firebasesdk.model;

public class PushMessage {
    private final String title;
    private final String content;

    public PushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "PushMessage{title=" + title + ", content=" + content + "}";
    }
}
