// Stand-in for the maker's base network library (not served): starts GET and POST request builders.
package com.base.net;

import com.base.net.request.HttpRequest;

public class RequestFactory {

    public static HttpRequest.Builder newGet() {
        return new HttpRequest.Builder("GET");
    }

    public static HttpRequest.Builder newPost() {
        return new HttpRequest.Builder("POST");
    }
}
