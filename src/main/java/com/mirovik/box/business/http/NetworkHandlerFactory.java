/*
 * Supplies the INetworkHandler used by callers; it is currently OkHttpHandler.
 */
package com.mirovik.box.business.http;

public class NetworkHandlerFactory {
    public static INetworkHandler createHandler() {
        return new OkHttpHandler();
    }
}
