package com.mirovik.box.business.constants;

/**
 * Has only static members and declares no constructor, so Java supplies an implicit public
 * no-argument one.
 */
public class UrlConstants {
    /**
     * Base for every `AK_URL_*` constant below. It ends with a slash, so each appended suffix
     * starts without one; a suffix with a leading slash would produce a double slash in the path.
     * It must stay declared above those constants, because Java rejects a simple-name use of a
     * static field in an initializer placed before the field's declaration.
     */
    private static final String AK_URL_BASE = "https://yaoshi.mirovik.com/fk/yaoshi/";
    /**
     * The int `*_SERVICE` and `MSG_*` codes in this class are values from 930 to 967, and no two
     * are equal, so any one of them can stand as a unique key. A new code should keep that
     * uniqueness.
     */
    public static final int ANNOUNCE_SERVICE = 966;
    public static final String APIPOOLURL_BASE = "https://yaoshi.mirovik.com/apipool";
    public static final String API_HTTPS_SERVER_HOST = "https://yaoshi.mirovik.com";
    public static final String API_HTTP_SERVER_HOST = "http://yaoshi.mirovik.com";
    public static final String APP_SERVER_HOST = "https://yaoshi.mirovik.com";
    public static final String CDN_3_URL_PREFIX = "http://cdn.g.mirovik.com";
    /**
     * Ends with a slash, but the `CRM_URL_*` constants further down are written as full literals
     * and are not built from it. Editing this prefix leaves them unchanged.
     */
    public static final String CRM_URL_PREFIX = "https://yaoshi.mirovik.com/";
    public static final String DAOYU_HTTP_SERVER_HOST = "http://daoyu.mirovik.com";
    public static final int ES_2XCODE_SERVICE = 933;
    public static final int ES_APP_REGISTER_SERVICE = 946;
    public static final int ES_CHK_SECURITY_SERVICE = 964;
    public static final int ES_CHK_UPDATE_SERVICE = 947;
    public static final int ES_CONNECT_SERVICE = 935;
    public static final int ES_DYNAMICPASS_SERVICE = 932;
    public static final int ES_GASK_USER_INFO_SERVICE = 961;
    public static final int ES_G_COIN_SERVICE = 959;
    public static final int ES_HISTORYQUERY_SERVICE = 930;
    public static final int ES_KICK_SERVICE = 945;
    public static final int ES_LOG_SERVICE = 936;
    public static final int ES_MULTIACCOUNT_SERVICE = 938;
    public static final int ES_QUERY_SERVICE = 937;
    public static final String GAME_ACTFOCUS = "https://yaoshi.mirovik.com/toc/recommend/game/actFocus";
    public static final String GAME_DETAIL = "https://yaoshi.mirovik.com/toc/recommend/game/getGameDetail";
    public static final String GAME_DOWNLOAD_COUNT = "https://yaoshi.mirovik.com/toc/recommend/game/downloadCount";
    public static final String GAME_GAMEFOCUS = "https://yaoshi.mirovik.com/toc/recommend/game/gameFocus";
    public static final String GAME_GAMES = "https://yaoshi.mirovik.com/toc/recommend/game/getGames";
    public static final String GAME_GETACTLIST = "https://yaoshi.mirovik.com/toc/recommend/getActList";
    public static final String GAME_MEDIA = "https://yaoshi.mirovik.com/toc/recommend/game/getGameMedias";
    public static final String GAME_PACKAGE_DETAIL = "https://yaoshi.mirovik.com/toc/recommend/evn/getPackageDetail";
    public static final String GAME_TOOL = "https://yaoshi.mirovik.com/toc/recommend/game/getGameTool";
    public static final int GASKDIAPLAY_SERVICE = 967;
    public static final String GET_UNREAD_ACTIVITY = "https://yaoshi.mirovik.com/toc/recommend/game/getUnreadActivity";
    private static final String G_API_PREFIX = "https://yaoshi.mirovik.com/toc/recommend/";
    public static final int LOCATION_SERVICE = 965;
    public static final int MSG_BALCK_WHITE = 939;
    public static final int MSG_CONFIRM_LOGIN = 943;
    public static final int MSG_PUSH = 940;
    /**
     * The three `TXZ_CREATE_SNDA_ACCOUNT_URL_*` constants repeat this host in their own literals
     * instead of concatenating it. A change here does not reach them.
     */
    private static final String REGISTER_USER_URL_PREFIX = "https://reguser.mirovik.com";
    public static final int SAME_CITY_ROOMS_SERVICE = 962;
    public static final String TOPIC_INFO = "https://yaoshi.mirovik.com/toc/recommend/game/getTopicInfo";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_CHECK_EXIST = "https://reguser.mirovik.com/user/existence/username.json";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_REGISTER = "https://reguser.mirovik.com/user/register/username.json";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_VALIDATE_CODE = "https://reguser.mirovik.com/user/validate-code.json";
    public static final String TXZ_FEEDBACK = "https://yaoshi.mirovik.com/fk/yaoshi/mobile/recommand";
    public static final String TXZ_GASK_AGREEMENT = "https://g.sdoprofile.com/cdn/appFile/help/agree2.html";
    private static final String TXZ_GASK_URL_BASE = "https://yaoshi.mirovik.com/";
    public static final String TXZ_GET_ACCOUNT_LIST = "https://yaoshi.mirovik.com/fk/yaoshi/batchquery";
    public static final String TXZ_GET_SYSTEM_AVATARS = "https://yaoshi.mirovik.com/handler/GetDefaultHeadPicList";
    public static final String TXZ_GET_VIP_LEVEL = "https://yaoshi.mirovik.com/fk/yaoshi/query";
    public static final String TXZ_HOME_QUERY_URL = "https://yaoshi.mirovik.com/fk/yaoshi/home_query";
    public static final String TXZ_LOGOUT_URL = "https://yaoshi.mirovik.com/fk/yaoshi/loginstatus/deleteLoginStatusWithTicket";
    public static final String TXZ_MSG_ENCRYPT_MOBILE_KEY = "YOUR_KEY";
    public static final String TXZ_SERVICE_PROTOCOL = "https://g.sdoprofile.com/cdn/appFile/help/ServiceProtocol.html";
    public static final String TXZ_SETTINGS_HELP = "http://g.mirovik.com/help0615/v6_help_g.html";
    public static final String TXZ_UPDATE_AVATAR = "https://yaoshi.mirovik.com/handler/UpdatePhotoHead";
    public static final String TXZ_URL_GET_LOGIN_TYPE = "https://yaoshi.mirovik.com/fk/yaoshi/highSecurity/getIsAllow";
    /**
     * This value and `URL_REQLOG_RECEIVE` are identical strings. `URL_HTTP_DETECT` differs from
     * them only in its scheme, so the pair gives the same path over two schemes.
     */
    public static final String URL_HTTPS_DETECT = "https://yaoshi.mirovik.com/toc/txz_bs_mixed/reqlog/receive";
    public static final String URL_HTTP_DETECT = "http://yaoshi.mirovik.com/toc/txz_bs_mixed/reqlog/receive";
    public static final String URL_REQLOG_RECEIVE = "https://yaoshi.mirovik.com/toc/txz_bs_mixed/reqlog/receive";
    public static final String URL_SUBMIT_LOG = "https://yaoshi.mirovik.com/toc/recommend/log/setLog";
    private static final String CDN_URL_PREFIX = "https://g.sdoprofile.com";
    private static final String CDN_1_URL_PREFIX = "http://g.mirovik.com/";
    private static final String CDN_2_URL_PREFIX = "https://g.sdoprofile.com";
    /**
     * Not final, so any code can reassign it while the app runs. None of the URL constants in this
     * class are derived from it: each keeps the scheme written in its own literal whatever this
     * flag holds.
     */
    public static boolean IS_HTTPS = true;
    public static final String ACT_BANNER_LIST_URL = "https://yaoshi.mirovik.com/toc/recommend/game/getActBannerList";
    public static final String ACT_LIST = "https://yaoshi.mirovik.com/toc/recommend/game/getActList";
    public static final String BANNER_LIST_URL = "https://yaoshi.mirovik.com/toc/recommend/game/getBannerList";
    /**
     * Built from `DAOYU_HTTP_SERVER_HOST`, which has no trailing slash, so the suffix supplies the
     * leading slash itself. Because the host is a constant, the joined string is still a
     * compile-time constant.
     */
    public static final String DAOYU_GET_APP_CONFIG = DAOYU_HTTP_SERVER_HOST + "/api/userCommon/queryAppConfigByType";
    /**
     * `MINE_BANKS_URL` and `CONFIG_GET_TIP` each add a `method` query parameter to the same base
     * as `APIPOOLURL_BASE`. `MINE_PROPRIETARY_COIN` carries no query at all, so a request to it
     * must name its method some other way.
     */
    public static final String MINE_BANKS_URL = "https://yaoshi.mirovik.com/apipool?method=txz_mix.getBankCards";
    public static final String MINE_PROPRIETARY_COIN = "https://yaoshi.mirovik.com/apipool";
    public static final String CONFIG_GET_TIP = "https://yaoshi.mirovik.com/apipool?method=txz_bs_mixed.getConfs";
    public static final String CONFIRM_MODAL_GETMSG = "https://yaoshi.mirovik.com/fk/yaoshi/onekeylogin/getMsg";
    public static final String MSG_CONFIRMLOGIN = "https://yaoshi.mirovik.com/fk/pushlogin/login_confirm";
    public static final String AK_PLUGIN_LOGIN = "http://woa3.mirovik.com/";
    public static final String AK_RECHARGE_OPTIONS = "https://yaoshi.mirovik.com/fk/txz/yaoshi/recharge/option/list";
    public static final String MSG_URL_SET_PUSH_MSG_HINT_STATUS = "https://yaoshi.mirovik.com/fk/yaoshi/msgcentersetting/client_msg_type_set";
    public static final String MSG_BLACK_WHITE_QUERY = "https://yaoshi.mirovik.com/fk/yaoshi/msgcentersetting/client_get";
    public static final String MSG_BLACK_WHITE_SET = "https://yaoshi.mirovik.com/fk/yaoshi/msgcentersetting/client_roll_set";
    public static final String MSG_LIST_QUERY = "https://yaoshi.mirovik.com/fk/yaoshi/msgcenter/QueryMessage";
    public static final String MSG_DELETE_BY_OIDS = "https://yaoshi.mirovik.com/fk/yaoshi/msgcenter/DeleteMessageByOids";
    public static final String MSG_MODIFY_BY_OID = "https://yaoshi.mirovik.com/fk/yaoshi/msgcenter/ModifyMessageByOid";
    public static final String MSG_TALK_QUERY_MESSAGE_COUNT = "https://yaoshi.mirovik.com/fk/yaoshi/msgcenter/QueryMessageCount";
    /**
     * Each `AK_URL_*` value is `AK_URL_BASE` followed by a relative path. For example,
     * `AK_URL_KICK_GAME` appends a two-segment path, `miscserver/kick_game`, to the base's
     * existing path. Since both parts are constants, javac folds each sum into a single string at
     * compile time.
     */
    public static final String AK_URL_REGISTER = AK_URL_BASE + "Register";
    public static final String AK_URL_QUERY_ACCOUNT_INFO = AK_URL_BASE + "query";
    public static final String AK_URL_KICK_GAME = AK_URL_BASE + "miscserver/kick_game";
    public static final String AK_URL_LOGIN = AK_URL_BASE + "login";
    public static final String AK_URL_CHANGE_SUBACCOUNT_KEY = AK_URL_BASE + "resetpwd";
    public static final String AK_URL_ACCOUNT_UPDATE = AK_URL_BASE + "update";
    public static final String AK_URL_DYNAMICPASS_INIT = AK_URL_BASE + "dongmi_init";
    public static final String AK_URL_DYNAMICPASS_SET_AFFFIX = AK_URL_BASE + "dongmi_setprefix";
    public static final String AK_URL_UNBIND_SUBACCOUNT = AK_URL_BASE + "multiaccount/unbindacnt";
    public static final String AK_URL_MERGE_SUBACCOUNT = AK_URL_BASE + "multiaccount/bindbegin";
    public static final String AK_URL_QUERY_SUBACCOUNT = AK_URL_BASE + "queryaccountlist";
    public static final String AK_URL_HISTORY_QUERY = AK_URL_BASE + "historyQuery/queryPtLoginHistory";
    public static final String AK_URL_JM_STATUS = AK_URL_BASE + "queryJMstatus";
    public static final String AK_URL_ZIP_LOG_SEND = AK_URL_BASE + "mobileLogServer/sendZipLog";
    public static final String AK_URL_UPDATE = AK_URL_BASE + "check_update";
    public static final String AK_URL_MERGE_SENDMSM = AK_URL_BASE + "multiaccount/sendsms";
    public static final String AK_URL_MERGE_VERIFYCODE = AK_URL_BASE + "multiaccount/verifysmscode";
    public static final String AK_URL_MERGE_CHANGEPWD = AK_URL_BASE + "multiaccount/changepwd";
    public static final String AK_URL_MERGE_COMMIT = AK_URL_BASE + "multiaccount/bindcommit";
    public static final String AK_URL_LOGIN_NOTIFICATION = AK_URL_BASE + "xcode_pub/loginNotification";
    /**
     * Host with no trailing slash, shared by the five `TXZ_*` payment-page constants that follow.
     * Each of them appends a path that starts with a slash.
     */
    private static final String TXZ_GCOIN_BASE_URL = "https://dianquanbao.mirovik.com";
    /**
     * The `target` query value here is percent-encoded, while `TXZ_URL_MANAGE_PAY_PWD` and
     * `TXZ_URL_ADD_BANK_CARD` pass their `target` with literal slashes. Keep each form as written
     * when editing.
     */
    public static final String TXZ_PLUGIN_TRANSFOR_URL = TXZ_GCOIN_BASE_URL + "/enter.aspx?target=%2ftransfer%2ftransfer.aspx";
    /**
     * Extends the transfer URL with a further query parameter whose value is left empty. The
     * string ends in `=`, so an identifier has to be appended for the parameter to carry a value.
     */
    public static final String TXZ_PLUGIN_TRANSFOR_ONE_ACCOUNT_URL = (TXZ_PLUGIN_TRANSFOR_URL + "&selectsdid=");
    public static final String TXZ_URL_MANAGE_PAY_PWD = (TXZ_GCOIN_BASE_URL + "/enter.aspx?target=/gbank/PasswordManager.aspx");
    public static final String TXZ_URL_ADD_BANK_CARD = (TXZ_GCOIN_BASE_URL + "/enter.aspx?target=/gbank/CardList.aspx");
    /**
     * Also ends with an empty parameter, `BindID=`, so it is only complete once a value is
     * concatenated after it.
     */
    public static final String TXZ_URL_BANK_CARD_DETAIL = (TXZ_GCOIN_BASE_URL + "/enter.aspx?target=%2fgbank%2fCardLimitInfo.aspx&BindID=");
    public static final String CRM_URL_IVR = "https://yaoshi.mirovik.com/toc/crm/callservice/ivrAutoDialService";
    public static final String CRM_URL_PREFIX_VIPINFO_BY_PHONE = "https://yaoshi.mirovik.com/toc/crm/callservice/vipInfo";
    public static final String CRM_URL_PREFIX_FILTER_ACCOUNT = "https://yaoshi.mirovik.com/toc/crm/callservice/filterAccount";
    /**
     * Like most constants in this class, this is a standalone literal on the shared host. Moving
     * that host means editing each such literal as well as the host constants above.
     */
    public static final String TXZ_LOGIN_PROMOTION_SETTING_URL = "https://yaoshi.mirovik.com/sndaApp/activity/loginJump";
    public static final String TXZ_WELCOME_URL = "https://yaoshi.mirovik.com/sndaApp/activity/welcome";
    public static final String TXZ_UPDATE_USER = "https://yaoshi.mirovik.com/handler/UpdateUser";
    public static final String TXZ_PHONECHANGE_URL = "https://yaoshi.mirovik.com/apipool?method=txz_profile.phoneChange";
    public static final String TXZ_MODIFY_NICK_NAME = "https://yaoshi.mirovik.com/handler/UpdateNickName";
}
