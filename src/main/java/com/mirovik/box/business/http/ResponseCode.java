package com.mirovik.box.business.http;

/**
 * @ClassName: ResponseCode
 * @Description: 校验返回码
 */

public class ResponseCode<T> {
    public String return_message;
    /**
     * A long, so return codes beyond the int range still fit.
     */
    public long return_code;
    public T data;
}
