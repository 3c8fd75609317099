/*
 * Holds one login-help entry with getters and setters for each part: title, text, link, two image
 * URLs, target account type, open mode and an update time string. The int fields carry codes named
 * by the ACCOUNTTYPE_ and OPEN_ constants. getUpTimeDate turns the stored time string into a Date
 * using a fixed pattern.
 */
package com.mirovik.box.business.model.loginHelp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginHelpModel {
    /**
     * Account-type codes run from 0 to 3; account_type starts at -1, which matches none of them,
     * until setAccount_type is called.
     */
    public static final int ACCOUNTTYPE_NOLOGIN = 0;
    public static final int ACCOUNTTYPE_SDACCOUNT =1;
    public static final int ACCOUNTTYPE_PHONEACCOUNT = 2;
    public static final int ACCOUNTTYPE_OPENTICKET = 3;

    /**
     * Open-type codes; open_type starts at -1, outside both values, so an entry that was never set
     * maps to neither OPEN_WEBVIEW nor OPEN_EXPLORE.
     */
    public static final int OPEN_WEBVIEW = 0;
    public static final int OPEN_EXPLORE = 1;

    private String title ="";
    private String text ="";
    private String url="";
    private int account_type = -1;
    private String hand_img_url="";
    private String body_img_url="";
    private int open_type = -1;


    private String up_time="";

    /**
     * The pattern expects a four-digit year, month and day, a space, then a 24-hour
     * hour:minute:second time; up_time must follow it for getUpTimeDate to succeed.
     */
    private SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getUp_time() {
        return up_time;
    }
    /**
     * Returns null rather than throwing when up_time cannot be parsed with the pattern, including
     * the default empty string; the ParseException stack trace is printed and then swallowed, so
     * callers must check for null.
     */
    public Date getUpTimeDate(){
        Date date = null;
        if (sdf != null) {
            try {
                date = sdf.parse(up_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getHand_img_url() {
        return hand_img_url;
    }

    public void setHand_img_url(String hand_img_url) {
        this.hand_img_url = hand_img_url;
    }

    public String getBody_img_url() {
        return body_img_url;
    }

    public void setBody_img_url(String body_img_url) {
        this.body_img_url = body_img_url;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    @Override
    public String toString() {
        return "LoginHelpModel{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", account_type='" + account_type + '\'' +
                ", hand_img_url='" + hand_img_url + '\'' +
                ", hand_img_url='" + body_img_url + '\'' +
                ", hand_img_url='" + open_type + '\'' +
                ", element_content=" + up_time +
                '}';
    }
}
