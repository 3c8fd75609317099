/*
 * Sends Request objects over one shared OkHttpClient with a 15-second connect timeout and
 * 30-second read and write timeouts. Calls run either asynchronously with an ICallback or
 * blocking, returning a Response. toOkRequest converts each Request, choosing GET or POST by
 * whether a body exists. It also tags the call with the request's tag so that cancel can find it
 * later.
 */
package com.mirovik.box.business.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * INetworkHandler on OkHttp. All handlers share one client, so they share its connection pool
 * and dispatcher; cancel(tag) therefore reaches calls made through any handler.
 */
public class OkHttpHandler implements INetworkHandler {

    private static final String TAG = OkHttpHandler.class.getSimpleName();

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The callback runs on an OkHttp worker thread. The response is closed after onResponse
     * returns, so the body must be read inside it.
     */
    @Override
    public void asyncRequest(final Request request, final ICallback callback) {
        okhttp3.Request okRequest;
        try {
            // Converted before enqueue because the OkHttp builder throws IllegalArgumentException
            // for a malformed URL; that failure then reaches onFailure on the caller's thread
            // instead of an OkHttp worker.
            okRequest = toOkRequest(request);
        } catch (IllegalArgumentException e) {
            // A malformed URL fails like a transport error.
            Log.e(TAG, "bad request url: " + request.getUrl(), e);
            callback.onFailure(request, e);
            return;
        }
        CLIENT.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    callback.onResponse(request, response);
                } finally {
                    // Closing in finally releases the connection even when onResponse throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the whole body has been read.
     */
    @Override
    public Response synRequest(Request request) {
        okhttp3.Response response = null;
        try {
            response = CLIENT.newCall(toOkRequest(request)).execute();
            // The body is copied into memory before the finally closes the response; a null body
            // still gives the real status code, with a null array.
            byte[] body = response.body() != null ? response.body().bytes() : null;
            return new Response(response.code(), body, null);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "request " + request.getUrl() + " failed: ", e);
            return new Response(0, null, e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Cancels every queued or running call whose request carries the tag.
     */
    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // Both the waiting queue and the running set are scanned because a call may be in either.
        // Tags match by equals, so calls from different handlers that carry equal tags are
        // cancelled together.
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(request.getUrl())
                .tag(request.getTag());
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null key or value are skipped; header replaces any earlier value
                // with the same name.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        if (request.getBody() != null) {
            // An unparsable content type gives a null MediaType, and the body is then sent without
            // a Content-Type.
            MediaType mediaType = request.getContentType() == null ? null : MediaType.parse(request.getContentType());
            builder.post(RequestBody.create(mediaType, request.getBody()));
        } else {
            builder.get();
        }
        return builder.build();
    }
}
