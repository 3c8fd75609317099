/*
 * Plain mutable holder for one announcement, with a getter and setter per field and no validation.
 */
package com.mirovik.box.activity.home;

import java.io.Serializable;

/**
 * One announcement shown by AnnounceDialog: title, text, optional picture, and an optional page
 * (linkUrl, opened in the HTML container with accountType). id is remembered in the
 * "announcement_flag" preference once the announcement has been seen.
 */
public class Announcement implements Serializable {

    /**
     * An explicit version id keeps the serialized form from depending on a JVM-computed default;
     * change it when fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Int fields read 0 and string fields read null until their setters are called.
     */
    private int id;
    private String title;
    private String content;
    private String imgUrl;
    private String linkUrl;
    private int accountType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
