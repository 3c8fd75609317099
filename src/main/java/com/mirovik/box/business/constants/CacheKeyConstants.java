package com.mirovik.box.business.constants;

/**
 * Keys of objects kept with CacheFile.
 */
public class CacheKeyConstants {

    /** 最近一次转账使用的转出账号 (sndaId) */
    public static final String TXZ_USED_TRANSFER_ACCOUNT = "txz_used_transfer_account";

    /** 最近一次充值使用的账号 (sndaId) */
    public static final String TXZ_USED_RECHARGE_ACCOUNT = "txz_used_recharge_account";
}
