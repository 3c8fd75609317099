package com.quararex.woa.util.httpclient;

import android.content.Context;

import com.quararex.woa.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与SDK服务端的一次联网交互：把请求参数以表单形式POST到 host + path，按encoding读取响应
 */
public class HttpClientTools {

	private static final String TAG = "HttpClientTools";

	/** 连接及读取超时 30s */
	private static final int TIMEOUT = 30000;

	/**
	 * response encoding
	 */
	public static String encoding = "GB2312";

	/** 服务器地址，如 https://woa.example */
	private String host;

	/** 请求头中的Host，与地址中的主机名不同时才设置 */
	private String headHost;

	public HttpClientTools(String host, String headHost, String encoding) {
		if (host.startsWith("http://") || host.startsWith("https://")) {
			this.host = host;
		} else {
			this.host = "https://" + host;
		}
		this.headHost = headHost;
		HttpClientTools.encoding = encoding;
	}

	/**
	 * 联网交互
	 * @param ctx
	 * @param path 接口路径
	 * @param req 请求参数(a=1&b=2)
	 * @return 0:成功并带响应内容 -10801305:HTTP状态不是200 -10801304:联网异常 -10801307:其它异常
	 */
	public HttpResult connect(Context ctx, String path, String req) {
		StringBuilder log = new StringBuilder(LogUtil.APPEND);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(host + path);
			log.append("URL:").append(url).append(LogUtil.APPEND);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (headHost != null && headHost.length() > 0 && !headHost.equalsIgnoreCase(url.getHost())) {
				conn.setRequestProperty("Host", headHost);
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			byte[] body = (req == null ? "" : req).getBytes(encoding);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			int code = conn.getResponseCode();
			log.append("HTTP Code :").append(code).append(LogUtil.APPEND);
			if (code == HttpURLConnection.HTTP_OK) {
				return new HttpResult(0, read(conn.getInputStream()));
			}
			String err = conn.getErrorStream() != null ? read(conn.getErrorStream()) : null;
			return new HttpResult(-10801305, "http_code_" + code + "_resp_" + err);
		} catch (IOException e) {
			log.append("error: ").append(e.getMessage()).append(LogUtil.APPEND);
			return new HttpResult(-10801304, e.getMessage());
		} catch (Exception e) {
			log.append("error: ").append(e.getMessage()).append(LogUtil.APPEND);
			return new HttpResult(-10801307, e.getMessage());
		} finally {
			LogUtil.i(TAG, log.toString());
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String read(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), encoding);
		} finally {
			is.close();
		}
	}
}
