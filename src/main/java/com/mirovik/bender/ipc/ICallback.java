/*
 * Declares the one-method reply hook that a request handler receives next to its parameter.
 */
package com.mirovik.bender.ipc;

/**
 * Given to a request handler. Each call sends one response carrying content (turned into JSON) back
 * to the side that sent the request.
 */
public interface ICallback {
    void callback(Object content);
}
