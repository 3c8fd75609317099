/*
 * Only forwards the context to BaseTxzHttpQuery, and declares no requests of its own.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public class PushLoginSettingHttpQuery extends BaseTxzHttpQuery {

    private final static String TAG = PushLoginSettingHttpQuery.class.getSimpleName();

    public PushLoginSettingHttpQuery(Context context) {
        super(context);
    }
}
