/*
 * Lists failure kinds, each with a fixed number in nativeInt starting at 1, so 0 stays free for
 * success.
 */
package com.mirovik.box.business.http;

/**
 * Failure kinds reported as "exceptionCode" in the ApiStatics event; 0 there means no exception.
 */
public enum ResultCode {
    RequestTimeout(1),
    ServerResponseTimeout(2),
    CanceledException(3),
    NetworkException(4),
    ServerException(5),
    DefaultException(6);

    public final int nativeInt;

    ResultCode(int nativeInt) {
        this.nativeInt = nativeInt;
    }
}
