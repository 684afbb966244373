/*
 * Pairs an int code with a message; both are set once in the constructor, and the class has no
 * setters.
 */
package com.zenritec.horoscope.entity.model;

public class CodeMessage {
    private int code;
    private String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
