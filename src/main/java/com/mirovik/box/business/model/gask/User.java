/*
 * Holds a question-and-answer user's profile, counters, expert flags and login details. Two static
 * factories build it from a JSON object. parse reads the full profile, including counters and the
 * ptuserid and ptusername keys, while parseSimple reads only the id, nickname, head photo, GM and
 * expert fields. Both pass the ExpertGameNo string to the comma-splitting setter, and isGameExpert
 * later checks a game number against the list that setter builds. Login fields such as account,
 * tokens and validate are set only through setters.
 */
package com.mirovik.box.business.model.gask;

import com.mirovik.box.business.StringUtils;
import com.quararex.whq.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网游问问用户
 */
public class User extends Base {

	private static final long serialVersionUID = 1L;

	public static final String NODE_USERID = "UserId";
	public static final String NODE_NICKNAME = "NickName";
	public static final String NODE_PHOTOHEAD = "PhotoHead";
	public static final String NODE_COUNTASK = "CountAsk";
	public static final String NODE_COUNTACCEPT = "CountAccept";
	public static final String NODE_COUNTANSWER = "CountAnswer";
	public static final String NODE_COUNTPARTICIPATION = "CountParticipation";
	public static final String NODE_COUNTACCEPTED = "CountAccepted";
	public static final String NODE_COUNTMARK = "CountMark";
	public static final String NODE_ISGM = "IsGM";
	public static final String NODE_ISEXPERT = "IsExpert";
	public static final String NODE_EXPERTGAMENO = "ExpertGameNo";
	/**
	 * These two keys are lower-case, unlike the others; parse reads them but parseSimple does not.
	 */
	private static final String NODE_PTUSERID = "ptuserid";
	private static final String NODE_PTUSERNAME = "ptusername";

	/**
	 * Filled from IsGM by both factories and false until then.
	 */
	private boolean isGM;

	/**
	 * 用户是不是GM
	 * 
	 * @return
	 */
	public boolean isGM() {
		return isGM;
	}

	public void setGM(boolean isGM) {
		this.isGM = isGM;
	}

	/**
	 * <pre>
	 * 是否为专家
	 * </pre>
	 */
	private boolean isExpert;

	/**
	 * 是否为专家
	 * 
	 * @return
	 */
	public boolean isExpert() {
		return isExpert;
	}

	public void setExpert(boolean isExpert) {
		this.isExpert = isExpert;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in isGameExpert.
	 */
	public List<Integer> getExpertGameNo() {
		return expertGameNo;
	}

	/**
	 * Stores the given list as is, so passing null here makes isGameExpert return false.
	 */
	public void setExpertGameNo(List<Integer> expertGameNo) {
		this.expertGameNo = expertGameNo;
	}

	/**
	 * Parses a comma-separated number list, skipping entries the blank check rejects; for example
	 * "3,,12" gives [3, 12]. A single unparsable entry, such as in "3,x", discards the whole list
	 * and leaves it empty. An input the emptiness check rejects also yields an empty list rather
	 * than null.
	 */
	public void setExpertGameNo(String blackList) {
		expertGameNo = new ArrayList<Integer>();
		if (!StringUtils.isEmpty(blackList)) {
			try {
				String[] bls = blackList.split(",");
				for (int i = 0; i < bls.length; i++) {
					if (!StringUtil.isBlank(bls[i]))
						expertGameNo.add(Integer.parseInt(bls[i]));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Throws away any numbers added before the failure, so a partial list is never
				// kept.
				expertGameNo = new ArrayList<Integer>();
			}
		}
	}

	/**
	 * Returns false when the list was never set; the int argument is boxed, so contains matches by
	 * numeric value.
	 */
	public boolean isGameExpert(int gameNo) {
		if (expertGameNo == null) {
			return false;
		}

		return expertGameNo.contains(gameNo);
	}

	/**
	 * <pre>
	 * 是否为专家的游戏编号
	 * </pre>
	 */
	private List<Integer> expertGameNo;

	/**
	 * 登录用户名
	 */
	private String account;

	/**
	 * 用户登录用户名和密码
	 */
	private String pwd;

	/**
	 * 登录验证结果
	 */
	private Result validate;

	/**
	 * 在用户登录时得到的盛大通行证的用户标记
	 */
	private String ptusername;

	/**
	 * 用户盛大ptusername 下的 puserid
	 */
	private String ptuserid;

	/**
	 * 用户登录盛大账户访问令牌
	 */
	private String accessToken;

	/**
	 * 用户登录盛大账户Session信息
	 */
	private String sessionToken;

	/**
	 * 校验结果码
	 */
	private int flag;

	/**
	 * 用户id(数据保存在本地时需同步）
	 */
	private int uid;

	/**
	 * 用户使用绑定的通行证账户
	 */
	private boolean isRememberMe;

	/**
	 * 用户当前登陆的服务器
	 */
	private String loginGameInfo;

	/**
	 * 用户所在地区
	 */
	private String location;

	/**
	 * 用户昵称
	 */
	private String name;

	/**
	 * 用户友好的昵称
	 */
	private String friendlyNickName;

	/**
	 * 用户头像
	 */
	private String face;

	/**
	 * 提问数
	 */
	private int countAsk;

	/**
	 * <pre>
	 * 被选中回答次数
	 * </pre>
	 */
	private int countAccept;

	/**
	 * 回答数
	 */
	private int countAnswer;

	/**
	 * 参与数
	 */
	private int countParticipation;

	/**
	 * 采纳数
	 */
	private int countAccepted;

	/**
	 * 处罚次数
	 */
	private int countMark;

	/**
	 * 登录IP
	 */
	private String ip;
	/**
	 * 首次登录时间
	 */
	private Date dateFirstLogin;
	/**
	 * 最后登录时间
	 */
	private Date dateLastLogin;
	/**
	 * 封黑时间
	 */
	private Date dateBlackList;
	/**
	 * 屏蔽状态（0正常，1屏蔽留言，2屏蔽提问）
	 */
	private int status;

	public String getLoginGameInfo() {
		return loginGameInfo;
	}

	public void setLoginGameInfo(String loginGameInfo) {
		this.loginGameInfo = loginGameInfo;
	}

	public String getPtusername() {
		return ptusername;
	}

	public void setPtusername(String ptusername) {
		this.ptusername = ptusername;
	}

	public String getPtuserid() {
		return ptuserid;
	}

	public void setPtuserid(String ptuserid) {
		this.ptuserid = ptuserid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getFriendlyNickName() {
		return friendlyNickName;
	}

	public void setFriendlyNickName(String friendlyNickName) {
		this.friendlyNickName = friendlyNickName;
	}

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}

	public Result getValidate() {
		return validate;
	}

	public void setValidate(Result validate) {
		this.validate = validate;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getCountAsk() {
		return countAsk;
	}

	public void setCountAsk(int countAsk) {
		this.countAsk = countAsk;
	}

	public int getCountAccept() {
		return countAccept;
	}

	public void setCountAccept(int countAccept) {
		this.countAccept = countAccept;
	}

	public int getCountAnswer() {
		return countAnswer;
	}

	public void setCountAnswer(int countAnswer) {
		this.countAnswer = countAnswer;
	}

	public int getCountParticipation() {
		return countParticipation;
	}

	public void setCountParticipation(int countParticipation) {
		this.countParticipation = countParticipation;
	}

	public int getCountAccepted() {
		return countAccepted;
	}

	public void setCountAccepted(int countAccepted) {
		this.countAccepted = countAccepted;
	}

	public int getCountMark() {
		return countMark;
	}

	public void setCountMark(int countMark) {
		this.countMark = countMark;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getDateFirstLogin() {
		return dateFirstLogin;
	}

	public void setDateFirstLogin(Date dateFirstLogin) {
		this.dateFirstLogin = dateFirstLogin;
	}

	public Date getDateLastLogin() {
		return dateLastLogin;
	}

	public void setDateLastLogin(Date dateLastLogin) {
		this.dateLastLogin = dateLastLogin;
	}

	public Date getDateBlackList() {
		return dateBlackList;
	}

	public void setDateBlackList(Date dateBlackList) {
		this.dateBlackList = dateBlackList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Builds a full user; the returned object has no credentials, tokens or validate result set.
	 */
	public static User parse(JSONObject jsonold) throws IOException,
			JSONException {
		User info = new User();
		// Each get call below throws JSONException when its key is absent or cannot be converted,
		// so every listed key, counters and ptusername included, is required by parse.
		info.setUid(jsonold.getInt(NODE_USERID));
		info.setName(jsonold.getString(NODE_NICKNAME));
		info.setFace(jsonold.getString(NODE_PHOTOHEAD));

		info.setCountAsk(jsonold.getInt(NODE_COUNTASK));
		info.setCountAccept(jsonold.getInt(NODE_COUNTACCEPT));
		info.setCountAnswer(jsonold.getInt(NODE_COUNTANSWER));
		info.setCountParticipation(jsonold.getInt(NODE_COUNTPARTICIPATION));
		info.setCountAccepted(jsonold.getInt(NODE_COUNTACCEPTED));
		info.setCountMark(jsonold.getInt(NODE_COUNTMARK));

		// The org.json getBoolean accepts a JSON boolean or the strings "true" and "false" in any
		// case; other values throw.
		info.setGM(jsonold.getBoolean(NODE_ISGM));
		info.setExpert(jsonold.getBoolean(NODE_ISEXPERT));

		// ExpertGameNo is read as a string and split by setExpertGameNo(String), so "5,9" becomes
		// [5, 9].
		info.setExpertGameNo(jsonold.getString(NODE_EXPERTGAMENO));

		// An empty ptuserid is stored as an empty string; a missing key has already thrown before
		// this check.
		if (StringUtils.isEmpty(jsonold.getString(NODE_PTUSERID))) {
			info.setPtuserid("");
		} else
			info.setPtuserid(jsonold.getString(NODE_PTUSERID));
		info.setPtusername(jsonold.getString(NODE_PTUSERNAME));
		return info;
	}

	/**
	 * Reads fewer keys than parse, leaving the counters at 0 and the login fields null; IsExpert
	 * is optional here and stays false when absent.
	 */
	public static User parseSimple(JSONObject jsonold) throws IOException,
			JSONException {
		User info = new User();
		info.setUid(jsonold.getInt(NODE_USERID));
		info.setName(jsonold.getString(NODE_NICKNAME));
		info.setFace(jsonold.getString(NODE_PHOTOHEAD));

		info.setGM(jsonold.getBoolean(NODE_ISGM));
		if (jsonold.has(NODE_ISEXPERT)) {
			info.setExpert(jsonold.getBoolean(NODE_ISEXPERT));
		}

		// Unlike IsExpert, this key is fetched without a has check, so a response without
		// ExpertGameNo throws here.
		info.setExpertGameNo(jsonold.getString(NODE_EXPERTGAMENO));
		return info;
	}

}
