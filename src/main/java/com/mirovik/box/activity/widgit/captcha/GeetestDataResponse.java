/*
 * Public-field holder for a Geetest response with gt, challenge, size and gt_url values.
 */
package com.mirovik.box.activity.widgit.captcha;

public class GeetestDataResponse {
    public int success;
    public String gt;
    public String challenge;
    public int new_captcha;
    public String width;
    public String height;
    public String gt_url;
}
