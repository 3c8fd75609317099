/*
 * Holds one page of parsed answers and builds it from a JSON array whose entries carry a nested
 * User object. parse reads each entry through parseComment, then walks them in order, folding an
 * entry into the current one when the merge test holds and marking which entries should display
 * their time. pageSize keeps the raw array length, not the number of comments after merging.
 */
package com.mirovik.box.business.model.gask;

import android.util.Log;

import com.mirovik.box.business.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList extends Entity {

	/**
	 * The gap in milliseconds (300000 = 5 minutes) above which an entry shows its time.
	 */
	public final static int SHOW_TIME = 300000;// 5分钟阈值
	public final static int MERGE_TIME = 0;
	private static final long serialVersionUID = 1L;

	protected int pageSize;
	private List<Comment> commentlist = new ArrayList<Comment>();
	private int allCount;// 全部回答数
	private int adoptionUserId;

	public int getPageSize() {
		return pageSize;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	/**
	 * Errors are swallowed: the list keeps the comments added before the failure, and pageSize
	 * stays at the array length.
	 */
	public static CommentList parse(String jsonString, int uid)
			throws IOException {
		CommentList commentList = new CommentList();
		try {
			Log.d("CommentList", jsonString);
			JSONArray json = new JSONArray(jsonString);
			commentList.pageSize = json.length();
			if (json.length() == 0) {
			} else if (json.length() == 1) {
				Comment comment = parseComment(json.getJSONObject(0), uid);
				comment.setShowTime(true);
				commentList.getCommentlist().add(comment);
			} else {
				// The first entry always shows its time.
				Comment comment = parseComment(json.getJSONObject(0), uid);
				// ---------------------- 需显示时间 ------------------------
				comment.setShowTime(true);
				for (int i = 1; i < json.length(); i++) {
					Comment newComment = parseComment(json.getJSONObject(i),
							uid);
					// ------------------结构化 开始-----------------------------
					if (StringUtils.isEmpty(newComment.getUserUploadImg())
							&& newComment.getAuthorId() == comment
									.getAuthorId()
							&& newComment.getPubDateObject().getTime()
									- comment.getPubDateObject().getTime() < MERGE_TIME) { // 同一人发表
						String conetNew = comment.getContent();
						comment.getContainIds().add(comment.getId());// 增加
																		// 合并Ids
						comment.setId(newComment.getId());
						comment.setContent(conetNew + "<br/>"
								+ newComment.getContent());// 这里是直接追加
					} else {
						// The time is shown only for a gap over SHOW_TIME: an entry 6 minutes
						// after the current one (360000 ms) shows it, while one 4 minutes after
						// does not. Both branches add the current comment.
						if (newComment.getPubDateObject().getTime()
								- comment.getPubDateObject().getTime() > SHOW_TIME) {// 大于5分钟
																						// 本条显示时间
							newComment.setShowTime(true);
							commentList.getCommentlist().add(comment);
						} else {
							commentList.getCommentlist().add(comment);
						}
						comment = newComment;
					}
					// ------------------结构化 结束-----------------------------
				}
				commentList.getCommentlist().add(comment);// 获取尾数据
			}
		} catch (Exception e) {
		}
		return commentList;
	}

	/**
	 * Fills a Comment from one entry and marks it adopted when the nested user's uid equals uid.
	 * On a missing key or a null parsed User it stops and returns the comment filled so far, whose
	 * date may then be null and make the merge checks in parse fail.
	 */
	private static Comment parseComment(JSONObject node, int uid) {
		Comment obj = null;

		try {
			obj = new Comment();
			obj.setPublishIp(node.getString(Comment.NODE_PUBLISHIP));
			obj.setPubDateObject(StringUtils
					.ConvertJSONDateToJSDateObject(node
							.getString(Comment.NODE_CREATEDATE)));
			obj.setUserUploadImg(node.getString(Comment.NODE_IMGURL));
			obj.setAppClient(node
					.getInt(Comment.NODE_SUBMITSOURCE));
			obj.setContent(Comment.pText(node
					.getString(Comment.NODE_FORMATCONTENT)));
			if (node.has(Comment.NODE_BIGIMGURL)) {
				obj.setUserUploadImgBig(
						node.getString(Comment.NODE_BIGIMGURL));
			}
			obj.setId(node.getInt(Comment.NODE_ID));
			obj.setAutherUser(User.parseSimple(node
					.getJSONObject(Comment.NODE_USER)));
			if (uid == 0) {
				obj.setShowAdopteBtn(true);
			} else {
				obj.setShowAdopteBtn(false);
			}
			if (obj.getAutherUser().getUid() == uid) {
				obj.setAdopted(true);
			} else {
				obj.setAdopted(false);
			}

		} catch (Exception e) {
		}
		return obj;
	}

}
