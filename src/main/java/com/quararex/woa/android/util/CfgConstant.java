/*
 * Fixed SDK configuration: server base addresses per environment with matching Host header values,
 * the path prefix that endpoints such as MobileService prepend, the client app limits, and the
 * numeric result codes with their user-facing text. Everything is static and set when the class
 * loads. MAP_ERROR_CODE is a plain HashMap filled in the static block, so looking up a code not
 * listed returns null.
 */
package com.quararex.woa.android.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK的服务器地址、错误码及其文字
 */
public class CfgConstant {

	/** 正式环境的服务器地址，下标IDX_SERVER_HOST为主用，IDX_BACKUP_SERVER_HOST为备用 */
	public static final String[] PRODUCT_URLS = { "https://woa.example", "https://woa-backup.example" };

	/** 测试环境的服务器地址 */
	public static final String[] TEST_URLS = { "https://test.woa.example", "https://test.woa-backup.example" };

	/** 灰度环境的服务器地址 */
	public static final String[] GREY_URLS = { "https://grey.woa.example", "https://grey.woa-backup.example" };

	/** 当前使用的服务器地址(获取配置失败时主用地址会被换成备用地址) */
	public static final String[] URLS = PRODUCT_URLS;

	/** URLS中各地址对应的请求头Host */
	public static final String[] PRODUCT_HOSTS = { "woa.example", "woa-backup.example" };

	/**
	 * IDX_SERVER_HOST and IDX_BACKUP_SERVER_HOST index the two-element address and host arrays;
	 * every environment array lists the primary first and the backup second.
	 */
	public static final int IDX_SERVER_HOST = 0;

	public static final int IDX_BACKUP_SERVER_HOST = 1;

	/** 接口路径前缀 */
	public static final String URL_CONTEXT = "/woa";

	/** 通行证客户端的包名，appFunction通过它调用客户端的功能 */
	public static final String APP_PACKAGE_NAME = "com.mirovik.sdaccountkey";

	/** appFunction要求的客户端最低版本号 */
	public static final int APP_MIN_VERSION_CODE = 1;

	/** 通行证客户端的下载地址 */
	public static final String APP_DOWNLOAD_URL = "https://woa.example/download/client.apk";

	/** 手机登录轮询结果时需要继续等待的错误码(上行短信尚未到达) */
	public static final Set<Integer> SET_MOBILE_LOGIN_POLL_ERR_CODE = Collections
			.unmodifiableSet(new HashSet<Integer>(Arrays.asList(-10801001)));

	/** 应用服务器校验登录凭据失败的错误码，收到时自动登录凭据作废 */
	public static final int[] CODE_APP_VALIDATE_TOKEN_FAIL = { -10801050, -10801051 };

	/** 错误码对应的文字 */
	public static final Map<Integer, String> MAP_ERROR_CODE = new HashMap<Integer, String>();

	static {
		// 0 is the success value that every callback and every ValidateClientResult treat as
		// success.
		MAP_ERROR_CODE.put(0, "成功");
		MAP_ERROR_CODE.put(-10256103, "GUID已失效，请重试");
		// This code is the only member of SET_MOBILE_LOGIN_POLL_ERR_CODE, so its text is what
		// users see while polling continues.
		MAP_ERROR_CODE.put(-10801001, "正在等待短信验证结果");
		// MobileService results start from this code before the server answers.
		MAP_ERROR_CODE.put(-10801002, "登录出现异常");
		MAP_ERROR_CODE.put(-10801003, "服务器连接失败");
		MAP_ERROR_CODE.put(-10801004, "没有检测到SIM卡");
		MAP_ERROR_CODE.put(-10801005, "没有自动登录信息");
		MAP_ERROR_CODE.put(-10801010, "请输入密宝动态密码");
		MAP_ERROR_CODE.put(-10801013, "SIM卡不可用");
		// Also returned by MobileService.userSendSms when no target number is stored.
		MAP_ERROR_CODE.put(-10801016, "短信发送失败");
		MAP_ERROR_CODE.put(-10801017, "用户已取消");
		MAP_ERROR_CODE.put(-10801018, "配置尚未加载完成");
		MAP_ERROR_CODE.put(-10801019, "上一个请求正在处理中，请稍候");
		MAP_ERROR_CODE.put(-10801020, "请输入挑战码对应的动态密码");
		MAP_ERROR_CODE.put(-10801023, "参数错误");
		MAP_ERROR_CODE.put(-10801026, "快速登录流程出错");
		MAP_ERROR_CODE.put(-10801027, "未知的登录方式");
		MAP_ERROR_CODE.put(-10801030, "请输入安全卡密码");
		MAP_ERROR_CODE.put(-10801031, "没有可用的体验登录信息");
		MAP_ERROR_CODE.put(-10801040, "请输入验证码");
		// This code and the next are the two entries of CODE_APP_VALIDATE_TOKEN_FAIL.
		MAP_ERROR_CODE.put(-10801050, "自动登录凭据已失效");
		MAP_ERROR_CODE.put(-10801051, "自动登录凭据已过期");
		MAP_ERROR_CODE.put(-10801099, "SDK尚未初始化");
		MAP_ERROR_CODE.put(-10801101, "请使用其他手机号登录");
		// CustomMobileLoginCallBack reports this code together with a uuid when a code has to be
		// entered.
		MAP_ERROR_CODE.put(-10801102, "请输入短信验证码");
		MAP_ERROR_CODE.put(-10801201, "密码不能少于6位");
		MAP_ERROR_CODE.put(-10801202, "密码不能超过30位");
		MAP_ERROR_CODE.put(-10801203, "密码只能包含字母和数字");
		MAP_ERROR_CODE.put(-10801206, "账号不能为纯数字");
		MAP_ERROR_CODE.put(-10801303, "网络不可用，请检查网络设置");
		MAP_ERROR_CODE.put(-10801304, "联网发生异常");
		MAP_ERROR_CODE.put(-10801305, "服务器响应异常");
		MAP_ERROR_CODE.put(-10801306, "服务器无响应，请检查移动网络");
		MAP_ERROR_CODE.put(-10801307, "联网出现未知错误");
		MAP_ERROR_CODE.put(-10801308, "服务器无响应，请检查WIFI网络");
		MAP_ERROR_CODE.put(-10801309, "飞行模式下无法联网");
		// One of the values MobileService.userSendSms documents as a result.
		MAP_ERROR_CODE.put(-10801603, "没有发送短信的权限");
		MAP_ERROR_CODE.put(-10801810, "没有安装通行证客户端");
		MAP_ERROR_CODE.put(-10801820, "通行证客户端版本过低");
		MAP_ERROR_CODE.put(-10801910, "密宝动态密码错误");
		MAP_ERROR_CODE.put(-10801920, "动态密码错误");
		MAP_ERROR_CODE.put(-10801930, "安全卡密码错误");
		MAP_ERROR_CODE.put(-10801940, "验证码错误");
	}
}
