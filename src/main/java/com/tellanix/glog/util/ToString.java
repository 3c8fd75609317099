/*
 * Renders objects as debug text and key-value lists as a JSON object string, building the JSON by
 * hand so that key order follows the list.
 */
package com.tellanix.glog.util;

import com.tellanix.glog.Kv;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class ToString {

    /**
     * The simple class name and its public instance fields, e.g. "MiscInfo{country=CN, language=zh,
     * time_zone=8}". Fields come in the order reflection gives them.
     */
    public static String of(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
        String separator = "";
        // getFields returns public fields only, inherited ones included; static fields are
        // skipped.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                // A field that can't be read shows as "?" instead of failing the whole string.
                value = "?";
            }
            sb.append(separator).append(field.getName()).append('=').append(value);
            separator = ", ";
        }
        return sb.append('}').toString();
    }

    /**
     * A JSON object of the list, keys in list order, e.g. [a=1, b="x", c=null] gives
     * {"a":1,"b":"x","c":null}. Numbers and booleans are written bare, everything else as a string.
     * A later duplicate key is written again, not merged.
     */
    public static String toJsonString(List<Kv> kvs) {
        StringBuilder sb = new StringBuilder("{");
        if (kvs != null) {
            String separator = "";
            for (Kv kv : kvs) {
                // Null entries and null keys are dropped, and the separator is set only after a
                // pair has been written, so no stray comma appears.
                if (kv == null || kv.getKey() == null) {
                    continue;
                }
                // JSONObject.quote escapes quotes, backslashes and control characters in the key.
                sb.append(separator).append(JSONObject.quote(kv.getKey())).append(':');
                appendValue(sb, kv.getValue());
                separator = ",";
            }
        }
        return sb.append('}').toString();
    }

    private static void appendValue(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or Infinity literal, so these are written as strings such as "NaN"
            // to keep the output parseable.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append(JSONObject.quote(value.toString()));
            } else {
                // Other numbers use toString: Long 1500 gives 1500 and Double 1.0 gives 1.0.
                sb.append(value);
            }
        } else {
            sb.append(JSONObject.quote(value.toString()));
        }
    }
}
