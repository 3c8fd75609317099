/*
 * Callback for byte progress: bytes read so far against content length.
 */
package com.mirovik.box.business.http;

public interface ProgressListener {

    void onProgress(long totalBytesRead, long contentLength);

}
