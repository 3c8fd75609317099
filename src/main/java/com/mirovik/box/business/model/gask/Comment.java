/*
 * Holds one answer to a question and turns a JSON array of answer objects into a CommentList.
 * parseList reads every object with the same field rules, falling back between alternative keys
 * for the content and the avatar. It sets the adoption flags against the uid it is given, and it
 * folds a later entry into the current one when the merge test holds, joining their contents with
 * a line break. Several getters return the fields of an attached User when one is set, and
 * otherwise the comment's own fields. pText turns paragraph markup into line breaks before the
 * content is stored.
 */
package com.mirovik.box.business.model.gask;

import android.util.Log;

import com.mirovik.box.business.StringUtils;
import com.quararex.whq.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An answer entry whose author details come either from its own fields, as filled by parseList, or
 * from an attached User, which then takes precedence in the author-related getters.
 */
public class Comment extends Entity {

	/**
	 * Merge window in milliseconds used by parseList: a later entry joins the current one only
	 * when its date minus the current date is below this value, so at 0 the later entry must be
	 * dated strictly earlier.
	 */
	private final static int MERGE_TIME = 0;
	private static final long serialVersionUID = 1L;

	private int questionId;
	private int questionUserId;
	private int appClient;
	private int id;
	private int authorId;
	private String face;
	private String content;
	private String publishIp;
	private String author;
	private String time;
	private boolean isShowTime = false;
	private String soundUrl;
	private String soundName;
	private String pubDate;
	/**
	 * Parsed from CreateDate; the merge checks subtract its millisecond values, so those checks
	 * need it to be non-null.
	 */
	private Date pubDateObject;
	private String userUploadImg;
	private String userUploadImgBig;
	/**
	 * Ids of earlier entries folded into this one by the merge step; starts empty for each new
	 * Comment.
	 */
	private List<Integer> containIds = new ArrayList<Integer>();
	private boolean isAuthor;
	private boolean isGM;
	private List<Integer> expertGameNo;
	/**
	 * When non-null, this user supplies the face, author name, author id, GM flag and expert game
	 * numbers through their getters, and the matching own fields are ignored.
	 */
	private User autherUser;
	/**
	 * Set to true by the parsers only when they are called with uid 0.
	 */
	private boolean showAdopteBtn = false;
	/**
	 * Set by the parsers when the author's id equals the uid they were given.
	 */
	private boolean isAdopted = false;

	public static final String NODE_SUBMITSOURCE = "SubmitSource";
	public static final String NODE_CREATEDATE = "CreateDate";
	public static final String NODE_FORMATCONTENT = "FormatContent";
	public static final String NODE_PUBLISHIP = "PublishIP";
	public static final String NODE_ID = "ID";
	public static final String NODE_IMGURL = "ImgUrl";
	public static final String NODE_BIGIMGURL = "BigImgUrl";
	public static final String NODE_USER = "User";
	private static final String NODE_CONTENT = "Content";
	private static final String NODE_USERID = "UserId";
	private static final String NODE_PHOTOHEAD = "PhotoHead";
	private static final String NODE_HEADPHOTO = "HeadPhoto";
	private static final String NODE_NICKNAME = "NickName";
	private static final String NODE_IMGURL2 = "ImageUrl";

	/**
	 * 2-手机平台 3-Android手机应用 4-IPhone手机应用 5-WindowsPhone手机应用
	 */
	public static final int CLIENT_MOBILE = 2;
	public static final int CLIENT_IPHONE = 4;
	public static final int CLIENT_ANDROID = 3;
	public static final int CLIENT_WINDOWS_PHONE = 5;

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public boolean isGM() {
		if (autherUser != null) {
			return autherUser.isGM();
		}
		return isGM;
	}

	public void setGM(boolean isGM) {
		this.isGM = isGM;
	}

	public List<Integer> getExpertGameNo() {
		if (autherUser != null) {
			return autherUser.getExpertGameNo();
		}
		return expertGameNo;
	}

	public void setExpertGameNo(List<Integer> expertGameNo) {
		this.expertGameNo = expertGameNo;
	}

	/**
	 * Replaces the list with the comma-separated numbers in the string, skipping blank pieces. If
	 * any piece is not a number, the whole list is reset to empty, so "3,x" yields an empty list
	 * rather than [3]. When the string counts as empty, the fresh empty list from the first line
	 * is kept.
	 */
	public void setExpertGameNo(String expertGameNo) {
		this.expertGameNo = new ArrayList<Integer>();
		if (!StringUtil.isEmpty(expertGameNo)) {
			try {
				if (!StringUtils.isEmpty(expertGameNo)) {
					String[] gameNos = expertGameNo.split(",");
					for (int i = 0; i < gameNos.length; i++) {
						if (StringUtil.isBlank(gameNos[i])) {
							continue;
						}
						this.expertGameNo.add(Integer.parseInt(gameNos[i]));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.expertGameNo = new ArrayList<Integer>();
			}
		}
	}

	/**
	 * Goes through getExpertGameNo, so an attached User's list takes precedence; the int is boxed,
	 * so contains compares by Integer value.
	 */
	public boolean isGameExpert(int gameNo) {
		if (getExpertGameNo() == null) {
			return false;
		}
		return getExpertGameNo().contains(gameNo);
	}

	public boolean isAdopted() {
		return isAdopted;
	}

	public void setAdopted(boolean isAdopted) {
		this.isAdopted = isAdopted;
	}

	public String getUserUploadImg() {
		return userUploadImg;
	}

	public void setUserUploadImg(String userUploadImg) {
		this.userUploadImg = userUploadImg;
	}

	public Date getPubDateObject() {
		return pubDateObject;
	}

	public void setPubDateObject(Date pubDateObject) {
		this.pubDateObject = pubDateObject;
	}

	/**
	 * Returns the live list; the merge step in parseList appends to it through this getter.
	 */
	public List<Integer> getContainIds() {
		return containIds;
	}

	public void setContainIds(List<Integer> containIds) {
		this.containIds = containIds;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	public int getAppClient() {
		return appClient;
	}

	public void setAppClient(int appClient) {
		this.appClient = appClient;
	}

	public String getFace() {
		if (autherUser != null) {
			return autherUser.getFace();
		}
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		if (autherUser != null) {
			return autherUser.getName();
		}
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * parseList never attaches a User, so for its comments this returns the UserId read from the
	 * JSON.
	 */
	public int getAuthorId() {
		if (autherUser != null) {
			return autherUser.getUid();
		}
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Builds a CommentList from JSON array text; uid drives the adoption flags. pageSize is set to
	 * the raw array length before any merging, so it can exceed the number of comments returned.
	 * Any parse error, such as a missing required key, sets pageSize to 0, keeps the comments
	 * already added, and returns normally instead of throwing.
	 */
	public static CommentList parseList(String jsonString, int uid)
			throws IOException {
		CommentList commentList = new CommentList();
		try {
			Log.d("Comment", jsonString + " " + uid);
			JSONArray json = new JSONArray(jsonString);
			commentList.pageSize = json.length();
			// An empty array returns an empty list with pageSize 0.
			if (json.length() == 0) {
				return commentList;
			} else if (json.length() == 1) {
				Comment comment = new Comment();
				JSONObject node = json.getJSONObject(0);
				comment.setId(node.getInt(NODE_ID));
				comment.setAuthor(node.getString(NODE_NICKNAME));
				// The source is fixed at 0, which matches none of the CLIENT_ constants.
				comment.setAppClient(0);
				comment.setAuthorId(node.getInt(NODE_USERID));
				// FormatContent is preferred over Content; one of the two must exist or getString
				// throws.
				if (node.has(NODE_FORMATCONTENT)) {
					comment.setContent(pText(
							node.getString(NODE_FORMATCONTENT)));
				} else {
					comment.setContent(pText(node.getString(NODE_CONTENT)));
				}
				// The avatar comes from PhotoHead, else HeadPhoto, else a fixed default image
				// address.
				if (node.has(NODE_PHOTOHEAD)) {
					comment.setFace(node.getString(NODE_PHOTOHEAD));
				} else if (node.has(NODE_HEADPHOTO)) {
					comment.setFace(node.getString(NODE_HEADPHOTO));
				} else {
					comment.setFace("http://static.assets.example/gameplus/app/ask/pic/head/1.jpg");
				}
				comment.setPubDateObject(
						StringUtils.ConvertJSONDateToJSDateObject(node.getString(NODE_CREATEDATE)));
				// ImageUrl is required here, while BigImgUrl is optional.
				comment.setUserUploadImg(node.getString(NODE_IMGURL2));
				if (node.has(NODE_BIGIMGURL)) {
					comment.setUserUploadImgBig(node.getString(NODE_BIGIMGURL));
				}
				comment.setGM(node.getBoolean("IsGM"));
				comment.setExpertGameNo(node.getString("ExpertGameNo"));
				// The adopt button is offered only when the caller passes uid 0.
				if (uid == 0) {
					comment.setShowAdopteBtn(true);
				} else {
					comment.setShowAdopteBtn(false);
				}
				// No User is attached in this method, so the first branch decides: for example, an
				// entry with UserId 42 parsed with uid 42 is marked adopted.
				if (comment.getAutherUser() == null) {
					if (comment.getAuthorId() == uid) {
						comment.setAdopted(true);
					} else {
						comment.setAdopted(false);
					}
				} else if (comment.getAutherUser().getUid() == uid) {
					comment.setAdopted(true);
				} else {
					comment.setAdopted(false);
				}

				commentList.getCommentlist().add(comment);

			} else {
				// With several entries, the first becomes the current comment, and each later one
				// is either merged into it or pushes it to the list and takes its place.
				Comment comment = new Comment();
				JSONObject node = json.getJSONObject(0);
				comment.setId(node.getInt(NODE_ID));
				comment.setAuthor(node.getString(NODE_NICKNAME));
				comment.setAppClient(0);
				comment.setAuthorId(node.getInt(NODE_USERID));
				if (node.has(NODE_FORMATCONTENT)) {
					comment.setContent(pText(
							node.getString(NODE_FORMATCONTENT)));
				} else {
					comment.setContent(pText(node.getString(NODE_CONTENT)));
				}
				if (node.has(NODE_PHOTOHEAD)) {
					comment.setFace(node.getString(NODE_PHOTOHEAD));
				} else if (node.has(NODE_HEADPHOTO)) {
					comment.setFace(node.getString(NODE_HEADPHOTO));
				} else {
					comment.setFace("http://static.assets.example/gameplus/app/ask/pic/head/1.jpg");
				}
				comment.setPubDateObject(
						StringUtils.ConvertJSONDateToJSDateObject(node.getString(NODE_CREATEDATE)));
				comment.setUserUploadImg(node.getString(NODE_IMGURL2));
				if (node.has(NODE_BIGIMGURL)) {
					comment.setUserUploadImgBig(node.getString(NODE_BIGIMGURL));
				}
				comment.setGM(node.getBoolean("IsGM"));
				comment.setExpertGameNo(node.getString("ExpertGameNo"));
				if (uid == 0) {
					comment.setShowAdopteBtn(true);
				} else {
					comment.setShowAdopteBtn(false);
				}
				if (comment.getAutherUser() == null) {
					if (comment.getAuthorId() == uid) {
						comment.setAdopted(true);
					} else {
						comment.setAdopted(false);
					}
				} else if (comment.getAutherUser().getUid() == uid) {
					comment.setAdopted(true);
				} else {
					comment.setAdopted(false);
				}
				// Later entries are read with the same rules as the first, so the current comment
				// can be compared field for field.
				for (int i = 1; i < json.length(); i++) {
					Comment newComment = new Comment();
					JSONObject newNode = json.getJSONObject(i);
					newComment.setId(newNode.getInt(NODE_ID));
					newComment.setAuthor(newNode.getString(NODE_NICKNAME));
					newComment.setAppClient(0);
					newComment.setAuthorId(newNode.getInt(NODE_USERID));
					if (newNode.has(NODE_FORMATCONTENT)) {
						newComment.setContent(pText(newNode
								.getString(NODE_FORMATCONTENT)));
					} else {
						newComment.setContent(pText(newNode
								.getString(NODE_CONTENT)));
					}
					if (newNode.has(NODE_PHOTOHEAD)) {
						newComment.setFace(newNode.getString(NODE_PHOTOHEAD));
					} else if (newNode.has(NODE_HEADPHOTO)) {
						newComment.setFace(newNode.getString(NODE_HEADPHOTO));
					} else {
						newComment.setFace("http://static.assets.example/gameplus/app/ask/pic/head/1.jpg");
					}
					newComment
							.setPubDateObject(StringUtils.ConvertJSONDateToJSDateObject(newNode
									.getString(NODE_CREATEDATE)));

					newComment.setGM(newNode.getBoolean("IsGM"));
					newComment.setExpertGameNo(newNode.getString("ExpertGameNo"));
					newComment.setUserUploadImg(newNode.getString(NODE_IMGURL2));
					if (newNode.has(NODE_BIGIMGURL)) {
						newComment.setUserUploadImgBig(newNode
								.getString(NODE_BIGIMGURL));
					}
					if (uid == 0) {
						newComment.setShowAdopteBtn(true);
					} else {
						newComment.setShowAdopteBtn(false);
					}
					if (newComment.getAutherUser() == null) {
						if (newComment.getAuthorId() == uid) {
							newComment.setAdopted(true);
						} else {
							newComment.setAdopted(false);
						}
					} else if (newComment.getAutherUser().getUid() == uid) {
						newComment.setAdopted(true);
					} else {
						newComment.setAdopted(false);
					}
					// ------------------结构化 开始-----------------------------
					if (StringUtils.isEmpty(newComment.getUserUploadImg())
							&& newComment.getAuthorId() == comment
									.getAuthorId()
							&& newComment.getPubDateObject().getTime()
									- comment.getPubDateObject().getTime() < MERGE_TIME) { // 同一人发表
						// A merge needs all three: the later entry has no uploaded image, it has
						// the same author id, and its date minus the current date is below
						// MERGE_TIME.
						String conetNew = comment.getContent();
						// The current id is saved in containIds before it is replaced, so after
						// merging ids 7 then 8 the comment has id 8 and containIds [7].
						comment.getContainIds().add(comment.getId());// 增加 合并Ids

						comment.setId(newComment.getId());
						// Contents are joined with a line break, keeping the earlier text first.
						comment.setContent(conetNew + "<br/>"
								+ newComment.getContent());// 这里是直接追加
					} else {
						// When there is no merge, the current comment is complete, so it is added
						// and the new one becomes current.
						commentList.getCommentlist().add(comment);
						comment = newComment;
					}
					// ------------------结构化 结束-----------------------------
				}
				// The last current comment is never added inside the loop, so it is added here.
				commentList.getCommentlist().add(comment);
			}
		} catch (Exception e) {
			commentList.pageSize = 0;
		}
		return commentList;
	}

	/**
	 * Turns HTML paragraphs into line breaks. A leading <p> is cut off together with the last four
	 * characters, which assumes a closing </p>. Any remaining <p> becomes <br/>, each </p> is
	 * dropped and each newline becomes <br/>. For example, "<p>a</p><p>b</p>" is trimmed to
	 * "a</p><p>b" and then becomes "a<br/>b". Content that starts with <p> but is shorter than
	 * seven characters throws StringIndexOutOfBoundsException.
	 */
	public static String pText(String content) {
		if (content.startsWith("<p>")) {
			content = content.substring(3, content.length() - 4);
		}
		content = content.replace("<p>", "<br/>").replace("</p>", "");
		content = content.replace("\n", "<br/>");
		return content;
	}

	public String getUserUploadImgBig() {
		return userUploadImgBig;
	}

	public void setUserUploadImgBig(String userUploadImgBig) {
		this.userUploadImgBig = userUploadImgBig;
	}

	public User getAutherUser() {
		return autherUser;
	}

	/**
	 * Attaching a user changes what isGM, getExpertGameNo, getFace, getAuthor and getAuthorId
	 * return.
	 */
	public void setAutherUser(User autherUser) {
		this.autherUser = autherUser;
	}

	public String getPublishIp() {
		return publishIp;
	}

	public void setPublishIp(String publishIp) {
		this.publishIp = publishIp;
	}

	public int getQuestionUserId() {
		return questionUserId;
	}

	public void setQuestionUserId(int questionUserId) {
		this.questionUserId = questionUserId;
	}

	public boolean isShowAdopteBtn() {
		return showAdopteBtn;
	}

	public void setShowAdopteBtn(boolean showAdopteBtn) {
		this.showAdopteBtn = showAdopteBtn;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
