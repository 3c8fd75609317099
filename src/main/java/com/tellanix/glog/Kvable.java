/*
 * Implemented by info objects whose pairs RecordSaver puts at the front of every record.
 */
package com.tellanix.glog;

import java.util.List;

/**
 * Something that goes into a log record as an ordered list of keys and values.
 */
public interface Kvable {
    List<Kv> toKvList();
}
