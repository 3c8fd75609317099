/*
 * Records app lifecycle, page, event, web-event and crash messages as JSON objects stamped with a
 * shared session id and time, and delivers them to a report endpoint. Each public call builds a
 * message and hands it to a ReportMessageThread, which calls back into sendErrorMessage,
 * tryToSendMessage or sendUpdateRequest. Depending on reportPolicy, a message is either posted at
 * once or stored through MessageBodyRecordUtil, and flush later posts every stored record in one
 * request from a background thread. All state is static, so onResume must run before other calls
 * for messages to carry a session id. Some earlier call must also have supplied a context before
 * onWebEvent can send anything.
 */
package com.quararex.woa.analyze;

import android.content.Context;
import android.util.Log;

import com.quararex.woa.analyze.protocol.MessageHeader;
import com.quararex.woa.analyze.protocol.imp.MobileMessageHeader;
import com.quararex.woa.analyze.storage.MessageBodyRecord;
import com.quararex.woa.analyze.storage.MessageBodyRecordUtil;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.RandomUtil;
import com.quararex.woa.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 分析agent：记录启动、退出、页面、事件及崩溃，按上报策略把消息POST到APPLOG_URL。
 * 上报的内容为 {"header": 消息头, "body": [消息...]}，HTTP 200表示上报成功；
 * 未上报成功的消息缓存在数据库中，下次flush时再发。
 * APPLOG_URL没有设置时，从AndroidManifest.xml的meta-data AnalyzeAgent_Url读取。
 */
public class SDOAnalyzeAgent {

	private static final String LOG_TAG = "SDOAnalyzeAgent";

	/** 日志上报地址 */
	public static String APPLOG_URL = null;

	/** 更新请求地址 */
	public static String UPDATE_URL = null;

	/**
	 * Single instance handed to ReportMessageThread and used by flush, since the send methods are
	 * instance methods while the public API is static.
	 */
	static final SDOAnalyzeAgent agent = new SDOAnalyzeAgent();

	/** 连接及读取超时 */
	private static final int TIMEOUT = 30000;

	/** 同一条缓存消息最多尝试上报的次数 */
	private static final int MAX_TRY_SEND_TIMES = 5;

	/** 退出后在此时间内再启动算同一次会话 */
	private static final long SESSION_CONTINUE_MILLIS = 30 * 1000;

	/**
	 * Builds the "header" object of every posted request from the context; a null result is sent
	 * as an empty object.
	 */
	private static final MessageHeader header = new MobileMessageHeader();

	/**
	 * Read on each onResume, onDestroy and tryToSendMessage, so a change takes effect from the
	 * next such call.
	 */
	private static int reportPolicy = ReportPolicy.BATCH_AT_LAUNCH;

	/**
	 * Null until the first onResume; message() leaves the field out while it is null.
	 */
	private static String sessionId = null;

	private static long resumeTime = 0;

	/**
	 * Stays 0 until the first onPause, so before any pause only a null sessionId can start a new
	 * session.
	 */
	private static long pauseTime = 0;

	/** 最近一次传入的上下文，供不带上下文的Web事件使用 */
	private static Context lastContext = null;

	/**
	 * Guards onError so the default handler is wrapped only once, however many times onError is
	 * called.
	 */
	private static boolean errorHandlerInstalled = false;

	private SDOAnalyzeAgent() {
	}

	public static MessageHeader getMessageHeader() {
		return header;
	}

	public static void setReportPolicy(int nPolicy) {
		reportPolicy = nPolicy;
	}

	/**
	 * A new session starts on the first resume, or when the last pause was more than
	 * SESSION_CONTINUE_MILLIS ago. Paused at 100000 and resumed at 120000 keeps the session;
	 * resumed at 140000 starts a new one. Only a new session sends a launch message and, under the
	 * launch or mixed policies, flushes the cache.
	 */
	public static void onResume(Context context) {
		remember(context);
		long now = System.currentTimeMillis();
		boolean newSession = sessionId == null || (pauseTime > 0 && now - pauseTime > SESSION_CONTINUE_MILLIS);
		resumeTime = now;
		if (newSession) {
			// The id is the current millis followed by the text from RandomUtil.generate(8), since
			// a long plus a String concatenates.
			sessionId = now + RandomUtil.generate(8);
			JSONObject json = message(Def.str_launch);
			put(json, Def.str_context, context.getClass().getName());
			report(context, json);
			if (reportPolicy == ReportPolicy.BATCH_AT_LAUNCH || reportPolicy == ReportPolicy.BATCH_AT_MIXEDMODE) {
				flush(context);
			}
		}
	}

	public static void onPause(Context context) {
		remember(context);
		pauseTime = System.currentTimeMillis();
		JSONObject json = message(Def.str_terminate);
		put(json, Def.str_context, context.getClass().getName());
		// Duration since the last resume, e.g. resumed at 5000 and paused at 12000 gives 7000; it
		// is 0 if onResume was never called.
		put(json, Def.str_duration, resumeTime > 0 ? pauseTime - resumeTime : 0);
		report(context, json);
	}

	/**
	 * Only flushes under the terminate or mixed policies; it sends no message of its own.
	 */
	public static void onDestroy(Context context) {
		if (reportPolicy == ReportPolicy.BATCH_AT_TERMINATE || reportPolicy == ReportPolicy.BATCH_AT_MIXEDMODE) {
			flush(context);
		}
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null, 0);
	}

	public static void onEvent(Context context, String eventId, int duration) {
		onEvent(context, eventId, null, duration);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 0);
	}

	/**
	 * The three shorter overloads pass a null label, which put() leaves out, and a duration of 0.
	 */
	public static void onEvent(Context context, String eventId, String label, int duration) {
		remember(context);
		JSONObject json = message(Def.str_event);
		put(json, Def.str_event_id, eventId);
		put(json, Def.str_label, label);
		put(json, Def.str_duration, duration);
		report(context, json);
	}

	public static void onWebEvent(String eventId) {
		onWebEvent(eventId, null, 1);
	}

	public static void onWebEvent(String eventId, int accumulation) {
		onWebEvent(eventId, null, accumulation);
	}

	public static void onWebEvent(String eventId, String label) {
		onWebEvent(eventId, label, 1);
	}

	/**
	 * Web events carry no context, so they reuse the one saved by the last other call; until then
	 * they are dropped with a warning. The shorter overloads use an accumulation of 1.
	 */
	public static void onWebEvent(String eventId, String label, int accumulation) {
		Context context = lastContext;
		if (context == null) {
			LogUtil.w(LOG_TAG, "onWebEvent before any context was given");
			return;
		}
		JSONObject json = message(Def.str_web_event);
		put(json, Def.str_event_id, eventId);
		put(json, Def.str_label, label);
		put(json, Def.str_acc, accumulation);
		report(context, json);
	}

	/**
	 * 开始记录崩溃：未捕获的异常作为错误消息缓存，之后交给原来的处理器
	 */
	public static synchronized void onError(Context context) {
		remember(context);
		if (errorHandlerInstalled) {
			return;
		}
		errorHandlerInstalled = true;
		// Captured once at install time, so every crash is stored with the context known when
		// onError first ran.
		final Context appContext = lastContext;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					JSONObject json = message(Def.str_error);
					put(json, Def.str_error, sw.toString());
					// Stored directly and synchronously rather than through report(), so the
					// record is written before the previous handler gets the exception; it goes
					// out with the next flush.
					MessageBodyRecordUtil.saveOneRecord(appContext, json.toString());
				} catch (Exception e) {
					Log.e(LOG_TAG, "save error", e);
				}
				// Chaining keeps whatever handling the earlier default handler did; with no
				// earlier handler the exception stops here.
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	public static void enterPage(Context context, String pageId) {
		remember(context);
		JSONObject json = message(Def.str_page);
		put(json, Def.str_page_id, pageId);
		report(context, json);
	}

	/**
	 * 在后台线程上报所有缓存的消息
	 */
	public static void flush(final Context context) {
		remember(context);
		// The thread receives the application context saved by remember rather than the caller's
		// context.
		final Context appContext = lastContext;
		new Thread(new Runnable() {
			@Override
			public void run() {
				agent.sendCachedMessages(appContext);
			}
		}).start();
	}

	// ------------------------------------------------------------ 由ReportMessageThread调用

	/**
	 * 更新请求：发往UPDATE_URL，不缓存
	 */
	void sendUpdateRequest(Context context, JSONObject json) {
		// Update requests are posted once and dropped on failure; the boolean result of post is
		// ignored.
		initUrls(context);
		JSONArray body = new JSONArray();
		body.put(json);
		post(context, UPDATE_URL, body);
	}

	/**
	 * 错误消息：立即上报，失败时缓存
	 */
	void sendErrorMessage(Context context, JSONObject json) {
		sendOrCache(context, json);
	}

	/**
	 * 普通消息：实时策略立即上报(失败时缓存)，其它策略先缓存，等flush时上报
	 */
	void tryToSendMessage(Context context, JSONObject json) {
		// Under every policy but REALTIME the message waits in the database until flush posts it.
		if (reportPolicy == ReportPolicy.REALTIME) {
			sendOrCache(context, json);
		} else {
			MessageBodyRecordUtil.saveOneRecord(context, json.toString());
		}
	}

	private void sendOrCache(Context context, JSONObject json) {
		initUrls(context);
		JSONArray body = new JSONArray();
		body.put(json);
		// A false return covers a blank URL, a non-200 answer and any exception, so all of them
		// leave the message cached.
		if (!post(context, APPLOG_URL, body)) {
			MessageBodyRecordUtil.saveOneRecord(context, json.toString());
		}
	}

	/**
	 * Sends every cached record in one request, then settles each one. On success all are removed.
	 * On failure a record's try count is raised, or the record is removed once this attempt is its
	 * MAX_TRY_SEND_TIMES-th: a record at 4 tries is deleted after this fifth failure.
	 */
	private void sendCachedMessages(Context context) {
		initUrls(context);
		List<MessageBodyRecord> records = MessageBodyRecordUtil.getAllRecords(context);
		if (records.isEmpty()) {
			return;
		}
		JSONArray body = new JSONArray();
		for (MessageBodyRecord record : records) {
			try {
				// Unparseable records are left out of the body but are still removed or counted
				// below like the rest.
				body.put(new JSONObject(record.getBodyContent()));
			} catch (Exception e) {
				// 无法解析的消息不上报
			}
		}
		boolean ok = post(context, APPLOG_URL, body);
		for (MessageBodyRecord record : records) {
			if (ok || record.getTrySendTimes() + 1 >= MAX_TRY_SEND_TIMES) {
				MessageBodyRecordUtil.removeOneRecord(context, record.getId());
			} else {
				MessageBodyRecordUtil.updRecordSendTimes(context, record.getId());
			}
		}
	}

	/**
	 * POST {"header":..,"body":[..]} 到url
	 * @return HTTP 200时为true
	 */
	private boolean post(Context context, String url, JSONArray body) {
		if (StringUtils.isBlank(url)) {
			LogUtil.w(LOG_TAG, "no report url");
			return false;
		}
		HttpURLConnection conn = null;
		try {
			JSONObject message = new JSONObject();
			JSONObject head = header.getMessageHeader(context);
			// Request shape is {"header": {...}, "body": [message, ...]}, written as UTF-8.
			message.put(Def.str_header, head == null ? new JSONObject() : head);
			message.put(Def.str_body, body);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(message.toString().getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			// The response, taken from the error stream on non-200 codes, is read only to log it;
			// getErrorStream can return null, hence the check.
			InputStream is = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			if (is != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				is.close();
				LogUtil.i(LOG_TAG, "report " + code + " " + bos.toString("UTF-8"));
			}
			// Only HTTP 200 counts as delivered; any other code, including other 2xx codes, makes
			// callers cache the message or count a retry.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "report failed: " + e.getMessage());
			return false;
		} finally {
			// Disconnect runs on every path, including the returns inside try.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ------------------------------------------------------------ 工具

	private static void initUrls(Context context) {
		// URLs are loaded lazily on the first send; once APPLOG_URL is set, this never reloads
		// them.
		if (APPLOG_URL == null && context != null) {
			SDOAnalyzeTools.initAnalyzeParameters(context);
		}
	}

	private static void remember(Context context) {
		if (context != null) {
			// Keeping the application context means the static field does not hold on to an
			// Activity.
			lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/**
	 * Every message carries its type, the session id and the current time.
	 */
	private static JSONObject message(String type) {
		JSONObject json = new JSONObject();
		put(json, Def.str_type, type);
		put(json, Def.str_session_id, sessionId);
		put(json, Def.str_time, System.currentTimeMillis());
		return json;
	}

	/**
	 * Null values are skipped so absent fields don't appear in the JSON; put errors are only
	 * logged, leaving the message without that field.
	 */
	private static void put(JSONObject json, String key, Object value) {
		if (value == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * One thread per message, so the order in which closely spaced messages are handled is not
	 * fixed.
	 */
	private static void report(Context context, JSONObject json) {
		new Thread(new ReportMessageThread(agent, context, json)).start();
	}
}
