/*
 * Declares the per-request-id handler contract: process gets the decoded parameter and an
 * ICallback through which it may reply.
 */
package com.mirovik.bender.ipc;

/**
 * Handles one request id. The class must name IHandler with a concrete type argument as its first
 * directly implemented interface (an anonymous class such as {@code new IHandler<String>() {...}}):
 * the request's JSON is read into that type before process is called. With no data the param is
 * null. Calling callback answers the request; a handler may also not answer.
 */
public interface IHandler<T> {
    void process(T param, ICallback callback);
}
