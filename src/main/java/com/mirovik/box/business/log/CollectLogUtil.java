/*
 * Builds '|'-separated log lines for upload and compresses bytes with zlib. Each builder starts
 * with the literal "android", then the OS release and device model. Most builders then add network
 * status, a timestamp and the IMEI before the caller's content. The set of fields differs per
 * builder, so a reader of a line must know which builder produced it. zLib produces the bytes that
 * UploadLogTask base64-encodes before posting.
 */
package com.mirovik.box.business.log;

import android.util.Log;

import com.jcraft.jzlib.ZOutputStream;
import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.quararex.whq.android.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 业务相关的日志生成工具类
 */
public class CollectLogUtil {

	private static final String TAG = "CollectLogUtil";
	
	/**
	 * 生成充值转账日志内容
	 * @param content
	 * @return
	 */
	public static String generateDqRechargeTransferLogContent(String content) {
		// 1-android
		StringBuffer sb = new StringBuffer("android");
		// 2-手机系统
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.VERSION.RELEASE);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-网络状态
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + AkCommonUtils.getNetworkStatus());
		// 5-时间
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss").format(new Date()));
		// 6-独立标志IMEI
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + DeviceUtil.getImei(AkApplication.getApplication()));
		// 7-content
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + content);
		
		// Produces seven fields. For example, release "10", model "M1" and content "abc" give
		// "android|10|M1|<net>|<time>|<imei>|abc"; a null content appends the text "null".
		return sb.toString();
	}
	
	/**
	 * 生成 Woa 日志内容
	 * @param content
	 * @return
	 */
	public static String generateWoaLogContent(String content) {
		// 1-android
		StringBuffer sb = new StringBuffer("android");
		// 2-手机系统
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.VERSION.RELEASE);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-网络状态
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + AkCommonUtils.getNetworkStatus());
		// 5-时间
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss").format(new Date()));
		// 6-独立标志IMEI
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + DeviceUtil.getImei(AkApplication.getApplication()));
		// 7-content
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + content);
		
		// Same seven-field layout as generateDqRechargeTransferLogContent.
		return sb.toString();
	}
	
	/**
	 * Six fields: like the seven-field builders but with no IMEI between the timestamp and the
	 * content.
	 */
	public static String generateShortcutLogContent(String content) {
		// 1-android
		StringBuffer sb = new StringBuffer("android");
		// 2-手机系统
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.VERSION.RELEASE);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-网络状态
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + AkCommonUtils.getNetworkStatus());
		// 5-时间
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss").format(new Date()));
		// 6-content
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + content);
		
		return sb.toString();
	}
	
	/**
	 * Same six-field layout as generateShortcutLogContent.
	 */
	public static String generateBindAccountLogContent(String content) {
		// 1-android
		StringBuffer sb = new StringBuffer("android");
		// 2-手机系统
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.VERSION.RELEASE);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-网络状态
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + AkCommonUtils.getNetworkStatus());
		// 5-时间
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss").format(new Date()));
		// 6-content
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + content);
		
		return sb.toString();
	}
	
	/**
	 * Only four fields, with no network status, timestamp or IMEI. Any '|' in the content is
	 * replaced by a space so the content stays one field; for example "a|b" gives "android|10|M1|a
	 * b".
	 */
	public static String generateClientTokenErrorLogContent(String content) {
		// 1-android
		StringBuffer sb = new StringBuffer("android");
		// 2-手机系统
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.VERSION.RELEASE);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-content
		String contentTemp = content;
		if(content != null) {
			String s = "|";    
			// replaceAll takes a regex, and "\\" + "|" forms the pattern \| that matches a literal
			// pipe. An unescaped | would be an alternation of empty patterns.
			contentTemp = content.replaceAll("\\" + s, " "); 
		}
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + contentTemp);
		
		return sb.toString();
	}
	/**
	 * 生成异常日志内容
	 * @return
	 */
	public static String generateExceptionContent(Throwable t) {
		// 1-android
		String contentTemp = "android";
		StringBuffer sb = new StringBuffer(contentTemp);
		// 2-手机系统
		contentTemp = android.os.Build.VERSION.RELEASE;
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + contentTemp);
		// 3-手机型号
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + android.os.Build.MODEL);
		// 4-网络状态
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + AkCommonUtils.getNetworkStatus());
		// 5-时间
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss").format(new Date()));
		//6-异常描述
		sb.append(CollectLogConstants.LOG_CONTENT_SPLIT);
		// A null throwable leaves the line ending in the separator, so the sixth field is empty.
		if(null != t) {
			sb.append(getErrorInfo(t));
		}
		
		return sb.toString();
	}

	/**
	 * 获取异常堆栈信息
	 * @param t
	 * @return
	 */
	private static String getErrorInfo(Throwable t) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// Printing into a PrintWriter over a StringWriter captures the full trace text, including
		// any "Caused by" sections.
		t.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		
		// 将$分隔符替换为空格
		if(error != null) {
			// "\\$" escapes the regex end anchor so a literal dollar sign is matched. Nested class
			// names such as Outer$Inner become "Outer Inner", keeping '$' free for UploadLogTask's
			// record separator.
			error = error.replaceAll("\\$", " "); 
		}
		
		return error;
	}
	
	/**
	 * zlib 压缩
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] zLib(byte[] data)  {	
		byte[] tmp = null;
		try {	
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			// -1: 默认压缩级别
			ZOutputStream zo = new ZOutputStream(bos, -1);
			DataOutputStream dos = new DataOutputStream(zo);
			dos.write(data);
			dos.flush();
			// Closing the zlib stream finishes the deflate data and writes its trailer; reading
			// bos before this would give truncated output.
			zo.close();
			tmp = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			Log.e(TAG, TAG + " zlib 压缩出错: ", e);
		}
		// Returns null if any step throws, so the caller gets either the whole compressed array or
		// null.
		return tmp;
	}
}
