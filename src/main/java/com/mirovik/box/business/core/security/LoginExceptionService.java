package com.mirovik.box.business.core.security;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;

/**
 * 异常登录处理: the coupon (点券) lock of the account an abnormal login touched. Get an instance
 * from LoginExceptionServiceFactory. Results arrive on the main thread.
 */
public interface LoginExceptionService {

    /**
     * 查询点券锁定状态. The callback gets the account's lock info (getDianquanLockStatus() 1 =
     * locked), or null when the query failed.
     * @param sndaId 账号的通行证号
     */
    void getDianquanLockStatus(String sndaId, BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo> callback);

    /**
     * 开启或关闭点券锁; errorCode 0 in the callback means done.
     */
    void setDianquanLock(String sndaId, boolean lock, BaseHttpQuery.SimpleHttpQueryCallback callback);
}
