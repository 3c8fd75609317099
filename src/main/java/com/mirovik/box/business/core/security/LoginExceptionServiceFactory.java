/*
 * Supplies the LoginExceptionService implementation: a private class that hands each call,
 * callback untouched, to an AccountListHttpQuery built from the caller's context.
 */
package com.mirovik.box.business.core.security;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;

public class LoginExceptionServiceFactory {

    /**
     * A new service on each call, working through the account-lock requests of
     * AccountListHttpQuery.
     */
    public static LoginExceptionService getInstance(Context context) {
        return new HttpLoginExceptionService(context);
    }

    private static class HttpLoginExceptionService implements LoginExceptionService {

        /**
         * Built once per service and used for both the lock lookup and the lock switch; the
         * service adds no handling of its own, so the query's callback rules apply unchanged.
         */
        private final AccountListHttpQuery mQuery;

        HttpLoginExceptionService(Context context) {
            mQuery = new AccountListHttpQuery(context);
        }

        @Override
        public void getDianquanLockStatus(String sndaId, BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo> callback) {
            mQuery.requestGetOneAccountLockInfo(sndaId, callback);
        }

        @Override
        public void setDianquanLock(String sndaId, boolean lock, BaseHttpQuery.SimpleHttpQueryCallback callback) {
            mQuery.requestSwitchOneAccountDianquanLock(sndaId, lock, callback);
        }
    }
}
