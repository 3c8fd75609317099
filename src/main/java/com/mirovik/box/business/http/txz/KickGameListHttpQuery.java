/*
 * Declares only a constructor and a log tag, so it adds no requests beyond those BaseHttpQuery
 * itself provides.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;

//T下线
public class KickGameListHttpQuery extends BaseHttpQuery {

    private static final String TAG = KickGameListHttpQuery.class.getSimpleName();

    public KickGameListHttpQuery(Context context) {
        super(context);
    }
}
