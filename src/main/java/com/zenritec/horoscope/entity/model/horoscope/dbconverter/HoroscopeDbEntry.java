package com.zenritec.horoscope.entity.model.horoscope.dbconverter;

/**
 * One cached forecast, a row of the forecast_bean table keyed by date and sign. The raw response
 * (column mResponse) is also read as the content, and the sign id as the horoscope id.
 */
public class HoroscopeDbEntry {
    private String date;
    private int horoscopeId;
    private String response;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHoroscopeId() {
        return horoscopeId;
    }

    public void setHoroscopeId(int horoscopeId) {
        this.horoscopeId = horoscopeId;
    }

    public void setSignId(int signId) {
        setHoroscopeId(signId);
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getContent() {
        return response;
    }

    public void setContent(String content) {
        setResponse(content);
    }
}
