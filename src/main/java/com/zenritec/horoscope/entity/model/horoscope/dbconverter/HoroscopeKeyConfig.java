package com.zenritec.horoscope.entity.model.horoscope.dbconverter;

/**
 * The sign the user chose, a row of the user_horoscope table stored under a fixed key. The sign
 * id (column mHoroscopeId) is read as the horoscope id, the sign id or the id.
 */
public class HoroscopeKeyConfig {
    private String key;
    private int horoscopeId;

    public HoroscopeKeyConfig(int horoscopeId) {
        this.horoscopeId = horoscopeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getHoroscopeId() {
        return horoscopeId;
    }

    public int getSignId() {
        return horoscopeId;
    }

    public int getId() {
        return horoscopeId;
    }
}
