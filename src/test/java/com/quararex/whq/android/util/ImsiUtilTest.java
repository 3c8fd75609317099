package com.quararex.whq.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The operator named by an IMSI's network code. */
public class ImsiUtilTest {

    @Test
    public void eachOperatorsNetworkCodesAreKnown() {
        assertEquals("中国移动", ImsiUtil.getOperatorByImsi("460071234567890"));
        assertEquals("中国联通", ImsiUtil.getOperatorByImsi("460061234567890"));
        assertEquals("中国电信", ImsiUtil.getOperatorByImsi("460111234567890"));
        assertEquals("中国电信", ImsiUtil.getOperatorByImsi("460051234567890"));
        assertEquals("", ImsiUtil.getOperatorByImsi("310260123456789"));
    }
}
