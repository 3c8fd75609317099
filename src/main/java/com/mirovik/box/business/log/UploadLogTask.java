/*
 * Uploads the local log table to a server, one tag at a time, on a background thread. For each
 * distinct tag it reads records in batches of 20, joins their contents with '$' behind an MD5 of
 * the joined text, zlib-compresses and base64-encodes the result, and posts it synchronously. A
 * reply with return_code 0 deletes the batch's rows; otherwise each row's upload-attempt count is
 * increased. Network availability is checked before starting and again before each batch.
 */
package com.mirovik.box.business.log;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.db.TblLogHandler;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.model.LogRecord;
import com.quararex.whq.android.util.DeviceUtil;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.code.Base64;
import com.quararex.whq.android.util.http.HttpResult;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UploadLogTask extends AsyncTask<String, Integer, String> {
	
	private static final String TAG = "UploadLogTask";
	
	/** 日志发送数量 */
	private static final int UPLOAD_LOG_COUNT_PER_TIME = 20;
	
	private Context ctx;
	public UploadLogTask(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	protected String doInBackground(String... params) {
		Log.i(TAG, "----- begin upload logs -----");
		// 网络检查
    	if(StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
    		Log.i(TAG, "----- end upload logs: network is invalid -----");
    		return null;
    	}
		
		Set<String> tags = TblLogHandler.getDistinctTags();
		if(tags != null && !tags.isEmpty()) {
			for(String tag : tags) {
				if(tag == null) {
					continue;
				}
				
				sendOneTagLogs(tag);
			}
		}
		
		Log.i(TAG, "----- end upload logs -----");
		return null;
	}
	
	/**
	 * 发送某个tag的日志
	 * @param tag
	 */
	private void sendOneTagLogs(String tag) {
		// 用于循环查询每次生成压缩包发送到服务器
		long lastId = 0;
		List<LogRecord> logList = null;
		// 上传成功的数据记录
		boolean isUploadSuccess = false;
		do {
			// 日志集合
			logList = TblLogHandler.getRecordsByTag(tag, lastId, UPLOAD_LOG_COUNT_PER_TIME);
			isUploadSuccess = false;
			List<String> logs = new ArrayList<String>(0);
			if(logList == null || logList.isEmpty()) {
				break;
			}
			for(LogRecord log : logList) {
				if(log == null) {
					continue;
				}
				
				// Keeping the maximum rather than the last id gives the right cursor whatever
				// order the records arrive in.
				if(log.getId() > lastId) {
					lastId = log.getId();
				}
				logs.add(log.getContent());
			}

			// Blank contents are dropped when joining, so a batch whose contents are all blank
			// yields "" and is still sent.
			String sendContent = generateSendLogContent(logs);
			// 由于请求需要多次，故，此处需再次做检测
	    	if(StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
	    		// Returning here leaves this batch's rows untouched: they are neither deleted nor
	    		// counted as a failed attempt.
	    		return;
	    	}
			
			HttpResult httpResult = send2Server(tag, sendContent);
			if(httpResult != null && httpResult.checkCode()) {
				// 解析结果：{"return_code":0}  0表示成功
				try {
					JSONObject json = new JSONObject(httpResult.getResp());
					// A missing return_code defaults to -1 and counts as failure; a malformed body
					// is caught below and also leaves isUploadSuccess false.
					int retCode = json.optInt("return_code", -1);
					isUploadSuccess = (retCode == 0);
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + httpResult.getResp() + "] error: ", e);
				}
			}
			
			if(isUploadSuccess) {
				// 发送成功的删除
				for(LogRecord log : logList) {
					if(log == null) {
						continue;
					}
					TblLogHandler.removeOneLog(log.getId());
				}
			} else {
				// 发送失败的更新发送次数
				for(LogRecord log : logList) {
					if(log == null) {
						continue;
					}
					TblLogHandler.updTryUploadTimes(log.getId());
				}
			}
		} while(logList != null && logList.size() >= UPLOAD_LOG_COUNT_PER_TIME);
	}
	
	
	private HttpResult send2Server(String type, String content) {
		Log.i(TAG, "orig str: " + content);
		// 压缩
		byte[] resultByte = CollectLogUtil.zLib(content.getBytes());
		// 转化为base64
		String base64Str = Base64.encodeToString(resultByte);
		Log.i(TAG, "base64 str: " + base64Str);
		
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("type", type);
		datas.put("content", base64Str);
		// ImFlag is the device IMEI encrypted through AkTokenGenerater.encryptByStaticKey.
		datas.put("ImFlag", AkTokenGenerater.encryptByStaticKey(
				DeviceUtil.getImei(AkApplication.getApplication())));
		
		// A synchronous request is used because this runs on the task's background thread, and
		// each batch creates its own query object.
		BaseTxzHttpQuery query = new BaseTxzHttpQuery(ctx);
		HttpResult result = query.syncRequestByPostWithHttpURLConnection(
				"https://service.example/fk/app/mobileLogServer/sendZipLog",
				936, datas);
		
		return result;
	}
	
	private String generateSendLogContent(List<String> contents) {

		if(contents == null || contents.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		boolean append = false;
		for(String content : contents) {
			if(StringUtil.isBlank(content)) {
				continue;
			}
			
			if(append) {
				// The separator is added before every item except the first, so ["a","b"] becomes
				// "a$b".
				sb.append("$");
			}
			append = true;
			String s = "$";
			// Any '$' inside a record is replaced by a space so that the separator marks only
			// record boundaries.
			content = content.replaceAll("\\" + s, " ");
			sb.append(content);
		}
		String md5StrTemp = sb.toString();
		if(StringUtil.isBlank(md5StrTemp)) {
			return "";
		}
		Log.i(TAG, "before md5: " + md5StrTemp);
    	String md5StrTemp1 = toMd5(md5StrTemp);
		Log.i(TAG, "md5: " + md5StrTemp1);
		// The MD5 is computed over the joined body before the prefix is added, giving "<md5 of
		// a$b>$a$b". The receiver can recompute the hash over everything after the first '$'.
		sb.insert(0, md5StrTemp1 + "$");
		
		return sb.toString();
	}
	

	/**
	 * 生成md5字符串
	 * @param original
	 * @return
	 */
	private static String toMd5(String original) {

		char hexDigits[] = {
			'0','1','2','3','4','5','6','7',
			'8','9','a','b','c','d','e','f'
		};
		
		try {
			byte[] strTemp = original.getBytes();

			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;

			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each digest byte becomes two lowercase hex digits. >>> promotes the byte to an
				// int with sign extension, so & 0xf keeps only the high nibble; for example byte
				// -1 gives "ff", and a 16-byte MD5 gives 32 characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			return new String(str);
		} catch (Exception e) {
		}
		
		return null;
    }
}
