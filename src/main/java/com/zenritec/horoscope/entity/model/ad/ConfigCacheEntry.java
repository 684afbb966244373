package com.zenritec.horoscope.entity.model.ad;

/**
 * One cached config response, a row of the abtest_server_db table: product_id is the id and
 * response the raw JSON content.
 */
public class ConfigCacheEntry {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
