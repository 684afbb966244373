/*
 * Wraps one int code that is set in the constructor and can only be read after that.
 */
package com.zenritec.horoscope.entity.ad;

public class CodeBean {
    private int code;

    public CodeBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
