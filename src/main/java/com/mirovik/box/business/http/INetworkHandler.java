/*
 * Contract for sending requests asynchronously or synchronously, and cancelling by tag.
 */
package com.mirovik.box.business.http;

public interface INetworkHandler {

    void asyncRequest(Request request, final ICallback callback);

    Response synRequest(Request request);

    void cancel(Object tag);
}
