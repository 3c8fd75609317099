/*
 * Describes one recommended media item and builds it from a JSON object via parseListObj. String
 * fields start as "" and landscape as false, so anything the parser does not reach reads as empty
 * rather than null.
 */
package com.mirovik.box.business.model;

import android.util.Log;

import com.quararex.whq.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMedia {
    /**
     * Uses RecommendModel's simple name, so this class's parse errors appear in logcat under
     * "RecommendModel".
     */
    private static final String TAG = RecommendModel.class
            .getSimpleName();
    private String media_name = "";
    private String url = "";
    private String type = "";
    private String thumbnailImages = "";
    private boolean landscape = false;//判断是否支持横屏

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Falls back to url when the stored thumbnail is blank by StringUtil.isBlank, e.g. an item
     * whose "thumbnail_images" was "" shows its url as the thumbnail.
     */
    public String getThumbnailImages() {
        if (StringUtil.isBlank(thumbnailImages)) {
            return url;
        } else {
            return thumbnailImages;
        }
    }

    public void setThumbnailImages(String thumbnailImages) {
        this.thumbnailImages = thumbnailImages;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * getString throws on a missing key, so fields are filled in order until the first absent one;
     * e.g. without "type", media_name and url are set while type and thumbnail stay "" and
     * landscape false. Only JSONException is caught, so a null json throws NullPointerException to
     * the caller.
     */
    public static RecommendMedia parseListObj(JSONObject json) {
        RecommendMedia recommendMedia = new RecommendMedia();
        try {
            recommendMedia.setMedia_name(json.getString("media_name"));
            recommendMedia.setUrl(json.getString("url"));
            recommendMedia.setType(json.getString("type"));
            recommendMedia.setThumbnailImages(json.getString("thumbnail_images"));
            // Only the exact string "yes" enables landscape; "Yes", "true" or 1 all give false.
            if("yes".equals(json.getString("support_landscape"))){
                recommendMedia.setLandscape(true);
            }else{
                recommendMedia.setLandscape(false);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse json[" + json + "] exception: ", e);
        }
        return recommendMedia;
    }
}
