/*
 * Immutable key-value pair that RecordSaver builds records from and ToString writes out in list
 * order; equals is not overridden, so equality is identity.
 */
package com.tellanix.glog;

/**
 * One key and its value in a log record. The value is a String, a Number, a Boolean or null.
 */
public class Kv {
    private final String key;
    private final Object value;

    public Kv(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
