/*
 * Wraps a server response as an error code, message and data string. parse takes raw text and
 * fills these fields from a JSON object's Code, Message and Data keys. When the text is not JSON,
 * or has no Code key, it falls back to the NOCODE sentinel with the raw text as data. OK() then
 * tests the code for zero.
 */
package com.mirovik.box.business.model.gask;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 请求结果，包含错误码、错误信息及数据
 * 
 */
public class Result extends Base {

    private static final long serialVersionUID = 1L;

    /**
     * Marks a result whose code did not come from a JSON Code key, so OK() is false for it; a
     * Result built with new instead starts with code 0.
     */
    public static final int NOCODE = -999999;

    public static final String NODE_CODE = "Code";
    public static final String NODE_DATA = "Data";
    private static final String NODE_MESSAGE = "Message";
    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 错误信息
     */
    private String errorMessage;

    /**
     * 主评论点赞信息
     */
    private Comment comment;

    /**
     * 结果业务数据，需业务层自己转化
     */
    private String resultData;
    
    private String imgUrl;

    public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
     * 是否请求成功，即错误码=0
     * 
     * @return
     */
    public boolean OK() {
        return errorCode == 0;
    }

    public static Result parse(String rawData) throws IOException {
        Result ret = new Result();
        String resultData = "";
        JSONObject jsonRet;
        try {
            jsonRet = new JSONObject(rawData);
        } catch (Exception ex) {
            // 非JSON数据，原样作为结果数据返回
            ret.setErrorCode(NOCODE);
            ret.setErrorMessage("");
            ret.setResultData(rawData);
            return ret;
        }
        // Any exception from a lookup below is only printed, and the partly filled result is still
        // returned, for example with the code already set and the message and data left null.
        try {
            if (jsonRet.has(NODE_CODE)) {
                ret.setErrorCode(jsonRet.getInt(NODE_CODE));
                String msg = (jsonRet.has(NODE_MESSAGE) ? jsonRet.getString(NODE_MESSAGE) : "");
                // A missing Data key gives an empty string here, not the raw text as in the branch
                // without Code.
                resultData = (jsonRet.has(NODE_DATA) ? jsonRet.getString(NODE_DATA) : "");
                ret.setErrorMessage(msg);

                ret.setResultData(resultData);
            } else {
                ret.setErrorCode(NOCODE);
                ret.setErrorMessage("");

                ret.setResultData(rawData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Only the code and message are printed; the data string, image URL and comment are left
        // out.
        return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);
    }

}
