/*
 * Collects key/value pairs in a list. toString joins them into a query string, encoding each key
 * and value as UTF-8 form data.
 */
package com.mirovik.box.util.json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters kept in the order they were added. toString gives the URL-encoded form
 * "k1=v1&k2=v2"; a null value is sent as an empty string.
 */
public class ApiParams {

    private final List<String[]> mParams = new ArrayList<String[]>();

    public ApiParams add(String key, String value) {
        // Duplicate keys are kept as separate pairs, in insertion order.
        mParams.add(new String[]{key, value});
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] param : mParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For example, add("q", "a b").add("n", null) gives "q=a+b&n=", because the encoder
            // writes a space as "+".
            sb.append(encode(param[0])).append('=').append(encode(param[1]));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on Java platforms, so this branch only satisfies the checked
            // exception.
            return s;
        }
    }
}
