// Stand-in for the maker's base network library (not served): the status code and body text of an HTTP response.
package com.base.net.response;

public class FaceHttpResponse {
    private final int code;
    private final String body;

    public FaceHttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
