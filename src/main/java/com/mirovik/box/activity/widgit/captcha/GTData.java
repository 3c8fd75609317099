/*
 * Carries the three values a finished Geetest check returns: challenge, validate and seccode.
 * GeetestCodeBind fills it from the SDK result and serializes it with Gson, so these field names
 * become the JSON keys the caller receives.
 */
package com.mirovik.box.activity.widgit.captcha;

public class GTData {
    private String challenge;
    private String validate;
    private String seccode;

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setSeccode(String seccode) {
        this.seccode = seccode;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public String getValidate() {
        return this.validate;
    }

    public String getSeccode() {
        return this.seccode;
    }
}
