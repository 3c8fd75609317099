/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirovik.box.activity.recharge;

public class WXPaySdkHelper {
}
