package com.mirovik.bender.ipc.constant;

/**
 * Tags marking a message as a request or as a response.
 */
public class DataType {
    public final static int Request = 1;  //request data
    public final static int Response = 2; //response data
}
