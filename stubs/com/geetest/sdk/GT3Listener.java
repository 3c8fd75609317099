/*
 * Stand-in for the Geetest captcha SDK's listener (com.geetest.sdk.GT3Listener), which no
 * registry serves. The SDK reports each stage of a captcha to it.
 */
package com.geetest.sdk;

public abstract class GT3Listener {

    /** The captcha dialog is ready; the text is its config. */
    public void onDialogReady(String s) {
    }

    /** 1 when the user has passed the captcha, 0 otherwise. */
    public void onReceiveCaptchaCode(int i) {
    }

    /** The captcha result: JSON with geetest_challenge, geetest_validate and geetest_seccode. */
    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String s);

    public abstract void onClosed(int i);

    public abstract void onSuccess(String s);

    public abstract void onFailed(GT3ErrorBean errorBean);

    /** The custom flow has started: the app fetches the API1 data and hands it to the config. */
    public abstract void onButtonClick();
}
