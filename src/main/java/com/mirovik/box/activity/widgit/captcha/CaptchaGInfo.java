/*
 * Wrapper holding one GTData with the Geetest verification values.
 */
package com.mirovik.box.activity.widgit.captcha;

public class CaptchaGInfo {
    public GTData gtData;
}
