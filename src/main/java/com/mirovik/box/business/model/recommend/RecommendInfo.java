/*
 * Holds one recommended entry (game, app, topic or activity) as string fields plus one nested
 * HotActInfo. It also defines shared string constants for page markers, ordering, game types and
 * action-button types. Values go in only through setters and come out through getters. The one
 * derived value is the download name, whose getter falls back to download_package_name when
 * download_name is blank. Most String fields start as "" or a numeric-looking default such as "0"
 * or "1", but several start as null, so readers must know which kind they are using.
 */
package com.mirovik.box.business.model.recommend;

import com.quararex.whq.android.util.StringUtil;

/**
 * Has only the implicit no-argument constructor, so every instance, including the RecommendInfo_
 * subclass, starts with the field defaults declared below.
 */
public class RecommendInfo {
	/**
	 * Exposed through the static getTag. toString does not use it.
	 */
	private final static String TAG = RecommendInfo.class.getSimpleName();
    //页面标识
    public final static String RECOMMEND_NOT_NULL = "not null";
	/**
	 * The page markers are plain text. RECOMMEND_NULL is the four-letter string "null", so it must
	 * be compared with equals, and it never matches a Java null reference.
	 */
	public final static String RECOMMEND_NULL = "null";
	public final static String RECOMMEND_ALL = "all";
	public final static String RECOMMEND_FIRST = "first";
	public final static String RECOMMEND_NEW = "new";
	public final static String RECOMMEND_RECOM = "recom";
	public final static String RECOMMEND_HOT = "hot";
	//列表排序方式
	public final static String ORDER = "1";
	//缓存还是重新请求服务器
	public final static String CHACHE = "1";
	//游戏类型
	public final static String PHONE_GAME = "1";
	/**
	 * PC_GAME is "2". The preceding ORDER, CHACHE and PHONE_GAME all hold "1", as does
	 * ACT_TYPE_WEBVIEW. A raw value therefore does not tell which group it belongs to; compare it
	 * only against the constants of the group its field uses.
	 */
	public final static String PC_GAME = "2";
	//动作按钮类型
	public static final String ACT_TYPE_WEBVIEW="1";
	/**
	 * Values "4" to "6" repeat the webview, app and OS-browser kinds of "1" to "3" in their
	 * _BY_SNDA form, so each kind has two codes. For example, webview is "1" or "4", and a check
	 * for one kind alone misses the other code.
	 */
	public static final String ACT_TYPE_APP="2";
	public static final String ACT_TYPE_OS_BROWSE="3";
	public static final String ACT_TYPE_WEBVIEW_BY_SNDA ="4";
	public static final String ACT_TYPE_APP_BY_SNDA = "5";
	public static final String ACT_TYPE_OS_BROWSE_BY_SNDA="6";
	private String gameid=""; //游戏id
	private String game_name=""; //游戏名称
	private String game_img=""; //游戏图标
    /**
     * Starts at 0, read as not followed until setFocus_state runs. Any nonzero value, such as 2 or
     * -1, counts as followed.
     */
    private int focus_state;    //关注状态 0：未关注，非0：已关注
	private String os_type=""; //游戏所处操作系统
	private String download_name=""; //游戏安装包名
	/**
	 * Has no initializer, so it is null until set. getDownload_name returns it whenever
	 * download_name is blank, which means getDownload_name can return null.
	 */
	private String download_package_name; //download_name为空时使用的安装包名
	private String download_url=""; //游戏安装包下载地址
	/**
	 * download_count, size and focus_count hold numbers as text with default "0". Callers that
	 * need arithmetic must parse them and handle text that is not numeric.
	 */
	private String download_count = "0"; // 游戏下载次数
	private String size="0"; 
	private String version=""; //游戏版本
	private String intro=""; //游戏介绍
	private String developer=""; //开发商
	private String game_logo="";//游戏logo
	private String focus_count = "0"; //关注人数
	private String content = "";// 出现在智能推荐．用户可能喜欢//
	private String share_url = "";//游戏分享URL
	private String topic_pic = "";// 专题图片
	private String recommend_no="";//排行数目
	private String app_id=""; //应用id
	private String in_version="";//应用所需系统版本
	/**
	 * Defaults to "0", not "", so an entry never given a type or limit still reads as a zero
	 * value.
	 */
	private String game_type="0";//游戏类型或应用数量上限
	private String label ="";//不同模块游戏列表标签
	private String topic_id="";//专题id
	private String topic_no="";//专题条数
	private String flag="";//是否有更新
	private String tool_id=""; //应用id 
	private String tool_name=""; //应用名称
	private String area_url = "";
	private String index_no = "";//排序规则
	private String game_bg_img = "";//游戏背景图
	private String img="";//活动图片地址
	private String url="";//处理图片后得到的大图下载地址或活动URL
	/**
	 * Both url_type and activity_url_type default to "1". An entry whose type was never set
	 * therefore takes the big-image-download or native path rather than having no type.
	 */
	private String url_type="1";//"1"为大图下载；"2"为网页，WebView打开；"3"为应用，及该应用商店链接
	private String activity_url_type="1";//活动类型，“1”为native，“2”为网页，WebView打开；“3”为应用，及该应用商店链接
	private String title ="";//活动标题
    private String app_entrance="";//网页代码内的按钮跳转目标
    private String schema_info="";//网页代码内的按钮跳转目标某应用的入口URL
    private String appstore_url="";//网页代码内的按钮跳转目标某应用的应用市场链接
    private String pack_name="";//网页代码内的按钮跳转目标应用的包名或者链接
	/**
	 * entry_url, account_type, hot_act_info and game_image_lable have no initializer, so they are
	 * null until their setters run. Callers must null-check them, unlike the "" defaults
	 * elsewhere.
	 */
	private String entry_url;
	private String account_type;
	/**
	 * Stays null until setHot_act_info. When set, toString prints it through HotActInfo.toString.
	 */
	private HotActInfo hot_act_info;
	/**
	 * The three label fields and type and active_remark default to "", so an unset label reads as
	 * empty text rather than null.
	 */
	private String label_1 = "";
	private String label_2 = "";
	private String label_3 = "";
	private String type ="";
	private String active_remark="";
	private String game_image_lable;
    public String getPack_name() {
        return pack_name;
    }
    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl_type() {
        return url_type;
    }
    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }
    public String getActivity_url_type() {
        return activity_url_type;
    }
    public void setActivity_url_type(String activity_url_type) {
        this.activity_url_type = activity_url_type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getApp_entrance() {
        return app_entrance;
    }
    public void setApp_entrance(String app_entrance) {
        this.app_entrance = app_entrance;
    }
    public String getSchema_info() {
        return schema_info;
    }
    public void setSchema_info(String schema_info) {
        this.schema_info = schema_info;
    }
    public String getAppstore_url() {
        return appstore_url;
    }
    public void setAppstore_url(String appstore_url) {
        this.appstore_url = appstore_url;
    }

	public String getDownload_package_name() {
		return download_package_name;
	}

	public void setDownload_package_name(String download_package_name) {
		this.download_package_name = download_package_name;
	}

	public String getGame_bg_img() {
		return game_bg_img;
	}

	public void setGame_bg_img(String game_bg_img) {
		this.game_bg_img = game_bg_img;
	}

	public String getEntry_url() {
        return entry_url;
    }

    public void setEntry_url(String entry_url) {
        this.entry_url = entry_url;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getArea_url() {
		return area_url;
	}

	public void setArea_url(String area_url) {
		this.area_url = area_url;
	}

	public String getIndex_no() {
		return index_no;
	}

	public void setIndex_no(String index_no) {
		this.index_no = index_no;
	}
	
	public String getTopic_pic() {
		return topic_pic;
	}

	public void setTopic_pic(String topic_pic) {
		this.topic_pic = topic_pic;
	}

	public String getTool_id() {
		return tool_id;
	}

	public String getTool_name() {
		return tool_name;
	}

	public void setTool_id(String tool_id) {
		this.tool_id = tool_id;
	}

	public void setTool_name(String tool_name) {
		this.tool_name = tool_name;
	}

	public void setRecommend_no(String recommend_no) {
		this.recommend_no = recommend_no;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setIn_version(String in_version) {
		this.in_version = in_version;
	}

	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setTopic_no(String topic_no) {
		this.topic_no = topic_no;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setHot_act_info(HotActInfo hot_act_info) {
		this.hot_act_info = hot_act_info;
	}
	
	/**
	 * Static, so it returns the simple name "RecommendInfo" even when called in the context of a
	 * RecommendInfo_ instance.
	 */
	public static String getTag() {
		return TAG;
	}

	public String getRecommend_no() {
		return recommend_no;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getIn_version() {
		return in_version;
	}

	public String getGame_type() {
		return game_type;
	}

	public String getLabel() {
		return label;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_no() {
		return topic_no;
	}

	public String getFlag() {
		return flag;
	}
	
	public HotActInfo getHot_act_info() {
		return hot_act_info;
	}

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
	public String getShare_url() {
		return share_url;
	}
	
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

    public int getFocus_state() {
        return focus_state;
    }

    /**
     * Stores any int unchanged. Only 0 means not followed, so setting 1 or 5 both read as
     * followed.
     */
    public void setFocus_state(int focus_state) {
        this.focus_state = focus_state;
    }

    public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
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
	
	/**
	 * Uses StringUtil.isBlank to pick the value. For example, download_name "" with
	 * download_package_name "pkgA" returns "pkgA". If download_name is "appB", it returns "appB"
	 * regardless of the package name. If neither is set, it returns null.
	 */
	public String getDownload_name() {
		if (StringUtil.isBlank(download_name)) {
			return download_package_name;
		}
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

	/**
	 * Prints the raw download_name field, not the getter's fallback, so the log can show '' while
	 * getDownload_name returns a package name. Several fields are left out entirely, including
	 * download_package_name, img, url, url_type, activity_url_type, title, pack_name, entry_url
	 * and account_type. focus_state is printed in quotes even though it is an int.
	 */
	@Override
	public String toString() {
		return "RecommendInfo{" +
			"gameid='" + gameid + '\'' +
			", game_name='" + game_name + '\'' +
			", game_img='" + game_img + '\'' +
			", os_type='" + os_type + '\'' +
			", download_name='" + download_name + '\'' +
			", download_url='" + download_url + '\'' +
			", download_count='" + download_count + '\'' +
			", size='" + size + '\'' +
			", version='" + version + '\'' +
			", intro='" + intro + '\'' +
			", developer='" + developer + '\'' +
			", game_logo='" + game_logo + '\'' +
			", focus_count='" + focus_count + '\'' +
			", content='" + content + '\'' +
			", share_url='" + share_url + '\'' +
			", recommend_no='" + recommend_no + '\'' +
			", app_id='" + app_id + '\'' +
			", in_version='" + in_version + '\'' +
			", game_type='" + game_type + '\'' +
			", label='" + label + '\'' +
			", topic_id='" + topic_id + '\'' +
			", topic_no='" + topic_no + '\'' +
			", flag='" + flag + '\'' +
			", tool_id='" + tool_id + '\'' +
			", tool_name='" + tool_name + '\'' +
			", hot_act_info=" + hot_act_info +
			", label_1='" + label_1 + '\'' +
			", label_2='" + label_2 + '\'' +
			", label_3='" + label_3 + '\'' +
			", type='" + type + '\'' +
			", active_remark='" + active_remark + '\'' +
			", focus_state='" + focus_state + '\'' +
			", game_image_lable='" + game_image_lable + '\'' +
			'}';
	}
}
