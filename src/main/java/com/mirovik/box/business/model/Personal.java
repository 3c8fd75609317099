/*
 * Holds one user's profile as a serializable bean and builds it from server JSON through three
 * static parsers, each filling its own subset of fields. parse fills the display and login-game
 * fields. parseUserCardInfo fills the card fields: id, GM flag, titles, logo, level, coins and
 * question/answer counts. parseUserCardInfoEdit fills only the public flag. Each parser returns
 * null for a null object and otherwise a new instance, so a caller needing fields from two
 * responses must copy them across itself; fields a parser skips keep their declared defaults (null
 * for strings and the array, false or 0 otherwise).
 */
package com.mirovik.box.business.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers map JSON keys onto these fields, and the key spelling differs from the field names,
 * e.g. "IsShowVipLevel" feeds isShowVipLevel and "AllLoginGameList" feeds allLoginGameList.
 */
public class Personal implements Serializable {

    /**
     * Fixed stream identifier checked on deserialization; changing it makes previously serialized
     * Personal objects unreadable.
     */
    private static final long serialVersionUID = 2765907405712114549L;

    /**
     * Logcat tag used by all three parsers when they log a parse failure.
     */
    private static final String TAG = "AccountLoginLog";

    private String phone;

    private String remark;

    private String background;

    private boolean isShowVipLevel;

    private boolean isShowLoginGame;

    /**
     * Filled by parse from "LoginGameList" as a plain string, separate from allLoginGameList; it
     * is assigned after the array, so if the array step throws this stays null.
     */
    private String loginGameList;

    /**
     * Kept as the raw JSONArray from the response; set by parse only when "AllLoginGameList" is
     * present and not JSON null, otherwise left null.
     */
    private JSONArray allLoginGameList;

    private String expertGameNo;

    /**
     * Defaults to false, so a Personal built by parse or parseUserCardInfoEdit reads as a non-GM
     * user.
     */
    private boolean isGm = false;

    /**
     * Stays 0 until parseUserCardInfo or setUserId supplies a value.
     */
    private int userId = 0;

    // 称号
    private String userTitle;
    // 备注
    private String expertRemark;
    // Logo Id
    private String logoId;
    // 等级名称
    private String levelName;
    // 金币数量
    private int money = 0;
    // 提问总数
    private int countAsk = 0;
    // 回答总数
    private int countAnswer = 0;
    // 采纳回答数
    private int countAccept = 0;
    // 被采纳
    private int countAccepted = 0;

    /**
     * Stored as an int flag rather than a boolean; parseUserCardInfoEdit reads it with an explicit
     * default of 0, so a response without "IsPublic" leaves it 0.
     */
    private int isPublic = 0;

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getExpertGameNo() {
        return expertGameNo;
    }

    public void setExpertGameNo(String expertGameNo) {
        this.expertGameNo = expertGameNo;
    }

    public boolean isGm() {
        return isGm;
    }

    public void setGm(boolean isGm) {
        this.isGm = isGm;
    }

    public String getExpertRemark() {
        return expertRemark;
    }

    public void setExpertRemark(String expertRemark) {
        this.expertRemark = expertRemark;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCountAsk() {
        return countAsk;
    }

    public void setCountAsk(int countAsk) {
        this.countAsk = countAsk;
    }

    public int getCountAnswer() {
        return countAnswer;
    }

    public void setCountAnswer(int countAnswer) {
        this.countAnswer = countAnswer;
    }

    public int getCountAccept() {
        return countAccept;
    }

    public void setCountAccept(int countAccept) {
        this.countAccept = countAccept;
    }

    public int getCountAccepted() {
        return countAccepted;
    }

    public void setCountAccepted(int countAccepted) {
        this.countAccepted = countAccepted;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isShowVipLevel() {
        return isShowVipLevel;
    }

    public void setShowVipLevel(boolean isShowVipLevel) {
        this.isShowVipLevel = isShowVipLevel;
    }

    public boolean isShowLoginGame() {
        return isShowLoginGame;
    }

    public void setShowLoginGame(boolean isShowLoginGame) {
        this.isShowLoginGame = isShowLoginGame;
    }

    public String getLoginGameList() {
        return loginGameList;
    }

    public void setLoginGameList(String loginGameList) {
        this.loginGameList = loginGameList;
    }

    public JSONArray getAllLoginGameList() {
        return allLoginGameList;
    }

    public void setAllLoginGameList(JSONArray allLoginGameList) {
        this.allLoginGameList = allLoginGameList;
    }

    /**
     * 返回通用的个人信息对象
     * 
     * @param json JsonObject对象
     * @return Personal对象
     */
    public static Personal parse(JSONObject json) {
        // Stays null when json is null, so callers must check the result before use.
        Personal personal = null;
        if (json != null) {
            personal = new Personal();
            try {
                // optString and optBoolean do not throw for a missing key: they yield "" and
                // false, so a response lacking "remark" sets remark to "" rather than null.
                personal.setRemark(json.optString("remark"));
                personal.setBackground(json.optString("background"));
                personal.setPhone(json.optString("phone"));
                personal.setShowVipLevel(json.optBoolean("IsShowVipLevel"));
                personal.setShowLoginGame(json.optBoolean("IsShowLoginGame"));
                // isNull is true both when the key is absent and when it holds JSON null;
                // getJSONArray still throws if the value is another type, such as a string.
                if (!json.isNull("AllLoginGameList")) {
                    personal.setAllLoginGameList(json.getJSONArray("AllLoginGameList"));
                }
                personal.setLoginGameList(json.optString("LoginGameList"));
            } catch (JSONException e) {
                Log.e(TAG, "parse json[" + json + "] exception: ", e);
            }
        }
        return personal;
    }

    /**
     * 返回个人信息详细对象
     * 
     * @param json JsonObject对象
     * @return Personal对象
     */
    public static Personal parseUserCardInfo(JSONObject json) {
        Personal personal = null;
        if (json != null) {
            personal = new Personal();
            try {
                // optInt yields 0 for a missing or non-numeric value, so an absent "UserId" and an
                // explicit 0 look the same afterwards.
                personal.setUserId(json.optInt("UserId"));
                personal.setExpertGameNo(json.optString("ExpertGameNo"));
                personal.setGm(json.optBoolean("IsGM"));
                personal.setUserTitle(json.optString("UserTitle"));
                personal.setExpertRemark(json.optString("ExpertRemark"));
                personal.setLogoId(json.optString("LogoId"));
                personal.setMoney(json.optInt("Money"));
                personal.setLevelName(json.optString("LevelName"));
                personal.setCountAsk(json.optInt("CountAsk"));
                personal.setCountAnswer(json.optInt("CountAnswer"));
                personal.setCountAccept(json.optInt("CountAccept"));
                personal.setCountAccepted(json.optInt("CountAccepted"));
            } catch (Exception e) {
                Log.e(TAG, "parse json[" + json + "] exception: ", e);
            }
        }
        return personal;
    }

    /**
     * 返回个人信息设置（Box）
     * 
     * @param json JsonObject对象
     * @return Personal对象
     */
    public static Personal parseUserCardInfoEdit(JSONObject json) {
        Personal personal = null;
        if (json != null) {
            personal = new Personal();
            try {
                // Only IsPublic is read; every other field keeps its declared default, e.g. userId
                // 0 and phone null.
                personal.setIsPublic(json.optInt("IsPublic", 0));
            } catch (Exception e) {
                Log.e(TAG, "parse json[" + json + "] exception: ", e);
            }
        }
        return personal;
    }
}
