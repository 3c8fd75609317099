/*
 * Carries the status code, the raw body bytes and any exception of one blocking request as public
 * final fields.
 */
package com.mirovik.box.business.http;

/**
 * Outcome of INetworkHandler.synRequest. The body is read in full before the connection is
 * released. When the exchange fails, code is 0, body is null and exception says why.
 */
public class Response {
    public final int code;
    public final byte[] body;
    public final Exception exception;

    public Response(int code, byte[] body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }
}
