/*
 * Holds a fixed description of one HTTP call: the tag used to cancel it, the URL, optional headers
 * and an optional typed body.
 */
package com.mirovik.box.business.http;

import java.util.Map;

/**
 * One HTTP request for INetworkHandler. Without a body it is sent as GET; with a body (even an
 * empty one) it is sent as POST with the given content type.
 */
public class Request {
    /**
     * OkHttpHandler.cancel compares this with equals, so equal tags group calls for cancelling.
     */
    private final Object tag;
    private final String url;
    private final Map<String, String> headers;
    private final String contentType;
    private final byte[] body;

    public Request(Object tag, String url, Map<String, String> headers) {
        // The short form leaves both content type and body null, which makes the request a GET.
        this(tag, url, headers, null, null);
    }

    public Request(Object tag, String url, Map<String, String> headers, String contentType, byte[] body) {
        this.tag = tag;
        this.url = url;
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * May be null.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Null for a GET request.
     */
    public byte[] getBody() {
        return body;
    }
}
