// Stand-in for the maker's base network library (not served): method, URL, query parameters, headers and body of a request, turned into an OkHttp request.
package com.base.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final String body;

    HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.baseUrl + builder.path;
        params = new LinkedHashMap<>(builder.params);
        headers = new LinkedHashMap<>(builder.headers);
        body = builder.body;
    }

    /**
     * Parameters go into the query string for both methods; a POST sends the body (empty when
     * none was set) with the request's content-type, JSON by default.
     */
    public Request toOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        String contentType = "application/json";
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
            if ("content-type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            }
        }
        if ("POST".equals(method)) {
            request.post(RequestBody.create(MediaType.parse(contentType), body == null ? "" : body));
        }
        return request.build();
    }

    public static class Builder {
        final String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String baseUrl = "";
        String path = "";
        String body;

        public Builder(String method) {
            this.method = method;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * With asHeader the value is sent as a request header instead of a query parameter.
         */
        public Builder addParam(boolean asHeader, String name, String value) {
            return asHeader ? addHeader(name, value) : addParam(name, value);
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
