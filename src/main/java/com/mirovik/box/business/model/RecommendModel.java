/*
 * Describes one recommended game, with name, images, download details, focus and share data and
 * three labels, all held as strings. Two static parsers build it from JSON: parseListObj reads
 * only three keys, while parse reads fourteen detail keys. Neither sets type, os_type,
 * game_image_lable, active_remark or the labels, so those keep their defaults unless a caller uses
 * the setters. Count and size fields are strings defaulting to "0", so display code needs no null
 * check but must parse them itself to do arithmetic.
 */
package com.mirovik.box.business.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendModel {
    private static final String TAG = RecommendModel.class.getSimpleName();
    private String gameid = "";
    private String game_name = "";
    /**
     * No initializer, so it is null until setGame_image_lable is called, unlike most string fields
     * here, which start as "".
     */
    private String game_image_lable;
    private String type = "";
    private String game_img = "";
    private String os_type = "";
    private String download_name = "";
    private String download_url = "";
    private String download_count = "0";
    private String size = "0";
    private String version = "";
    private String intro = "";
    private String developer = "";
    private String game_logo = "";

    /**
     * Also starts null; parse reads it last, so it stays null whenever any earlier key in parse is
     * missing.
     */
    private String focus_state;
    private String focus_count = "0";
    private String content = "";
    private String share_url = "";
    private String label_1 = "";
    private String label_2 = "";
    private String label_3 = "";

    public String getGame_image_lable() {
        return game_image_lable;
    }
    
    public void setGame_image_lable(String game_image_lable) {
        this.game_image_lable = game_image_lable;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public String getActive_remark() {
        return active_remark;
    }

    public void setActive_remark(String active_remark) {
        this.active_remark = active_remark;
    }

    /**
     * Declared among the accessors but behaves like the other fields: starts as "" and no parser
     * sets it.
     */
    private String active_remark = "";
    public String getLabel_1() {
        return label_1;
    }

    public void setLabel_1(String label_1) {
        this.label_1 = label_1;
    }

    public String getLabel_2() {
        return label_2;
    }

    public void setLabel_2(String label_2) {
        this.label_2 = label_2;
    }

    public String getLabel_3() {
        return label_3;
    }

    public void setLabel_3(String label_3) {
        this.label_3 = label_3;
    }

    public String getFocus_state() {
        return focus_state;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setFocus_state(String focus_state) {
        this.focus_state = focus_state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    /**
     * Fills gameid, game_name and game_img in that order, stopping at the first missing key; e.g.
     * with no "game_name", only gameid is set. Only JSONException is caught, so a null json throws
     * NullPointerException out of this method.
     */
    public static RecommendModel parseListObj(JSONObject json) {
        RecommendModel recommendModel = new RecommendModel();
        try {
            recommendModel.setGameid(json.getString("gameid"));
            recommendModel.setGame_name(json.getString("game_name"));
            recommendModel.setGame_img(json.getString("game_img"));
        } catch (JSONException e) {
            Log.e(TAG, "parse json[" + json + "] exception: ", e);
        }
        return recommendModel;
    }

    /**
     * Reads keys in order and stops at the first getString failure; e.g. if "version" is absent,
     * gameid through size are set while version onward keep defaults and focus_state stays null.
     * game_img is not read here, so it stays "". Catching Exception means a null json is logged
     * and an all-default object is returned.
     */
    public static RecommendModel parse(JSONObject json) {
        RecommendModel recommendModel = new RecommendModel();
        try {
            recommendModel.setGameid(json.getString("gameid"));
            recommendModel.setGame_name(json.getString("game_name"));
            recommendModel.setDownload_name(json.getString("download_name"));
            recommendModel.setDownload_url(json.getString("download_url"));
            recommendModel.setDownload_count(json.getString("download_count"));
            recommendModel.setSize(json.getString("size"));
            recommendModel.setVersion(json.getString("version"));
            recommendModel.setIntro(json.getString("intro"));
            recommendModel.setDeveloper(json.getString("developer"));
            recommendModel.setGame_logo(json.getString("game_logo"));

            recommendModel.setContent(json.getString("content"));
            recommendModel.setShare_url(json.getString("share_url"));
            recommendModel.setFocus_count(json.getString("focus_count"));
            recommendModel.setFocus_state(json.getString("focus_state"));

        } catch (Exception e) {
            Log.e(TAG, "parse json[" + json + "] exception: ", e);
        }
        return recommendModel;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_img() {
        return game_img;
    }

    public void setGame_img(String game_img) {
        this.game_img = game_img;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getDownload_name() {
        return download_name;
    }

    public void setDownload_name(String download_name) {
        this.download_name = download_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getDownload_count() {
        return download_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getGame_logo() {
        return game_logo;
    }

    public void setGame_logo(String game_logo) {
        this.game_logo = game_logo;
    }

    public String getFocus_count() {
        return focus_count;
    }

    public void setFocus_count(String focus_count) {
        this.focus_count = focus_count;
    }
}
