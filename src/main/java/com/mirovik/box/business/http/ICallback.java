package com.mirovik.box.business.http;

/**
 * Outcome of INetworkHandler.asyncRequest. The okhttp3.Response parameter ties every
 * implementation to OkHttp.
 */
public interface ICallback {
    /**
     * Called when the request could not be executed due to cancellation, a connectivity problem or
     * timeout. Because networks can fail during an exchange, it is possible that the remote server
     * accepted the request before the failure.
     */
    void onFailure(Request request, Exception e);

    /**
     * Called when the an HTTP response is received. This is the case for responses with status
     * codes that indicate both success and failure, including
     * 404 Not Found
     * and
     * 500 Server Error
     *
     * <p>It is an error to assume that a successful response is an OK response. Redirections
     * and client authorization challenges may also be encountered.
     */
    void onResponse(Request request, okhttp3.Response response);
}
