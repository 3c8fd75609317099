/*
 * Sends one HTTP GET per connect call and wraps the outcome in an HttpResult, choosing between a
 * direct URL and a WAP proxy based on the active mobile APN. connect first calls getHttpUrl, which
 * sets cmnet, cmwapDoCmnet and apnType. sendData then reads those flags to decide whether to add
 * the X-Online-Host header, so the URL must be built before sending. The current request lives in
 * the http field and is aborted and cleared after every connect, so one instance must not run two
 * connect calls at once. Success is code 0 with the body; failures carry negative codes with a
 * message.
 */
package com.quararex.woa24.util.httpclient;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientTools {

	/**
	 * request host
	 */
	private String host;
	private static final String TAG = "HttpClientTools";
	
	/**
	 * response encoding
	 */
	public static String encoding = "GB2312";
	/**
	 * http
	 */
	private HttpGet http;

	
	/**
	 * is cmnet ?
	 */
	private boolean cmnet = true;
	/**
	 * cmwap need cmnet ?
	 */
	private boolean cmwapDoCmnet = false;

	/**
	 * current apn
	 */
	private String apnType = null;
	
	/**
	 * HttpClientTools Constructor
	 * @param host host
	 * @param encoding
	 */
	public HttpClientTools(String host,String encoding) {
		if (host.startsWith("http://")) {
			this.host = host.substring(7);
		} else {
			this.host = host;
		}
		HttpClientTools.encoding = encoding;
	}
	
	/**
	 * get http url
	 * @param ctx
	 * @return
	 */
	private String getHttpUrl(Context ctx, StringBuilder log) {
		String httpUrl = httpPrefix() + host;
		// Reset on each call so an earlier proxy choice does not carry over. The direct URL is
		// returned whenever ctx is null, no network is available, or detection throws.
		cmnet = true;
		if (ctx == null) {
			LogUtil.e(TAG, "ctx is null");
		} else {
			try {
				ConnectivityManager cm = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					/** 网络可用 **/
					String typeName = netInfo.getTypeName();
					String extra = netInfo.getExtraInfo();
					if (typeName.equalsIgnoreCase("MOBILE")) {
						if (extra == null) {
							apnType = "unknown";
						} else {
							apnType = extra;
						}
						if (extra != null) {
							// APNs whose names start with these WAP prefixes go through the given
							// proxy unless getCmwapUrl chooses the direct URL.
							if (extra.toLowerCase().startsWith("cmwap") || extra.toLowerCase().startsWith("uniwap") ||
									extra.toLowerCase().startsWith("3gwap")) {
								httpUrl = getCmwapUrl(ctx, "http://10.0.0.172:80");
								cmnet = false;
								LogUtil.i(TAG, "切换到cmwap/uniwap/3gwap网络");
							} else if(extra.startsWith("#777")){					
								Uri apn_uri = Uri.parse("content://telephony/carriers/preferapn");  
								 ctx.getContentResolver();
								 Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), apn_uri, null, null, null, null);
								 if(cursor.getCount() >0){  
								   cursor.moveToFirst();
								   String ctapn = cursor.getString(cursor.getColumnIndex("user"));
									if(ctapn!=null && !ctapn.equals("")){
										if(ctapn.startsWith("ctwap")){
											httpUrl = getCmwapUrl(ctx, "http://10.0.0.200:80");
											cmnet = false;
											LogUtil.i(TAG, "切换到ctwap网络");
										}else if(ctapn.toLowerCase().startsWith("wap")){
											httpUrl = getCmwapUrl(ctx, "http://10.0.0.200:80");
											cmnet = false;
											LogUtil.i(TAG, "切换到ctwap网络");
										}else if(ctapn.startsWith("ctnet")){
											cmnet = true;
										} else if(ctapn.toLowerCase().startsWith("card")){
										}
									}
								 }
							}
						}
					} else if (typeName.equalsIgnoreCase("WIFI") || typeName.equalsIgnoreCase("WI FI")) {
						apnType = "wifi";
					} 
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "error", e);
			}

			log.append("apntype:" + apnType).append("\n\t\t\t\t\t");
		}

		return httpUrl;
	}
	
	/**
	 * Returns the direct host URL when StorageUtil.isCmwapDoCmnet is true. Otherwise it returns
	 * the proxy from the woa24.wap_proxy system property, falling back to url. The proxy URL does
	 * not name the target host; sendData supplies it in X-Online-Host.
	 */
	private String getCmwapUrl(Context ctx, String url) {
		String httpUrl = "";
		
		if (StorageUtil.isCmwapDoCmnet(ctx)) {
			cmwapDoCmnet = true;
			httpUrl = httpPrefix() + host;
		} else {
			cmwapDoCmnet = false;
			httpUrl = System.getProperty("woa24.wap_proxy", url);
		}
		
		return httpUrl;
	}
	
	/**
	 * get http client
	 * @return
	 */
	private HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	private String httpPrefix() {
		return "http://";
	}
	
	/**
	 * send http request
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse sendData()
			throws ClientProtocolException, IOException {
		//cmnet || cmwapDoCmnet -> cmnet
		if (!cmnet && !cmwapDoCmnet) {
			// Through a proxy, the URL names the proxy, so the real host travels in this header.
			http.addHeader("X-Online-Host", host);
		}
		
		// Creates a new client for each request, with 30-second connect and read timeouts. http
		// must already be set by connectToServer.
		HttpClient client = getHttpClient();
	
        HttpParams params = client.getParams();
			
		//connection timeout set to 30s
		HttpConnectionParams.setConnectionTimeout(params, 30000);
			
		//connection so timeout set to 30s
		HttpConnectionParams.setSoTimeout(params, 30000);
        HttpResponse response=client.execute(http);
		
		return response;
	}
	
	/**
	 * 联网交互
	 * @param ctx
	 * @param path
	 * @param req
	 * @return
	 */
	public HttpResult connect(Context ctx, String path, String req) {
		
		StringBuilder log = new StringBuilder("\n\t\t\t\t\t");
		String url = getHttpUrl(ctx, log) + path + "?" + req;

		log.append("URL:" + url).append("\n\t\t\t\t\t");
		log.append("encoding " + encoding).append("\n\t\t\t\t\t");
	
		HttpResult result = null;
		try {
			result = connectToServer(ctx, url, log);
			log.append("code=" + result.getCode() + ",http_response = " + result.getResp()
					+ " ").append("\n\t\t\t\t\t");
			
			return result;
		} catch (Exception e) {
			log.append("error: " + e.getMessage()).append("\n\t\t\t\t\t");
			return new HttpResult(-10801307, e.getMessage());
		} finally {
			LogUtil.i(TAG, log.toString());
			// The request is aborted and cleared on every path, which releases its connection; the
			// next connect creates a new request.
			if (http != null) {
				try {
					http.abort();
				} catch (Exception e) {
					LogUtil.i(TAG, "发生异常：", e);
				}
			}
			http = null;
		}
	}
	
	private HttpResult connectToServer(Context ctx, String url, StringBuilder log) {
		log.append("当前接入方式为:").append("\n\t\t\t\t\t");
		
		log.append("网络连接中...").append("\n\t\t\t\t\t");
		
		try {
			http = new HttpGet(url);

			 HttpResponse httpResponse = sendData();

			 // 过滤移动资费页面
			 String contentType = null;
			 if (httpResponse != null
					 	&& httpResponse.getFirstHeader("Content-Type") != null) {
				 contentType = httpResponse.getFirstHeader("Content-Type").getValue();
			 }
		
			 // A WML content type is treated as an interposed carrier page rather than the server
			 // reply. The request is dropped and sent once more, and the second reply is not
			 // checked for WML.
			 if (contentType != null && contentType.indexOf("text/vnd.wap.wml") != -1) {
				 log.append("移动资费页面，过滤！").append("\n\t\t\t\t\t");
			 	 http.abort();
			 	 http = null;
			 
			 	 http = new HttpGet(url);
			 	 httpResponse = sendData();
			 }
		
			 // A null response or status line leaves code 0, which is not 200, so it ends in the
			 // failure branch.
			 int code = 0;
			 if (httpResponse != null && httpResponse.getStatusLine() != null) {
				 code = httpResponse.getStatusLine().getStatusCode();
			 }
			 log.append("HTTP Code :" + code).append("\n\t\t\t\t\t");
			 
			 if (code == HttpStatus.SC_OK) {
				 log.append("数据接收完毕").append("\n\t\t\t\t\t");
				
				 return new HttpResult(0, EntityUtils.toString(httpResponse.getEntity(), encoding));
			 } else {
				 log.append("访问失败").append("\n\t\t\t\t\t");
				 // Status 499 on the proxy path is recorded through StorageUtil.cmwapFail.
				 if (code == 499) {
					 if (!cmnet && !cmwapDoCmnet) {
						 StorageUtil.cmwapFail(ctx);
					 }
				 }

				 // For example, a 404 with body "x" gives "http_code_404_resp_x"; an unreadable
				 // body shows as "null".
				 return new HttpResult(-10801305, "http_code_"+code+"_resp_"+getEntity(httpResponse));
			 }
		 } catch (IOException e) {
			 // An IO failure while a WAP APN connects directly is recorded through
			 // cmwapDoCmnetFail.
			 if (!cmnet && cmwapDoCmnet) {
				 StorageUtil.cmwapDoCmnetFail(ctx);
			 }
			 log.append("联网发生异常").append("\n\t\t\t\t\t");
			 return new HttpResult(-10801304, e.getMessage());
		 } catch (Exception e) {
			 log.append("发生异常").append("\n\t\t\t\t\t");
			 return new HttpResult(-10801307, e.getMessage());
		 }
	}
	
	
	/**
	 * Reads the body in the static encoding and returns null instead of throwing.
	 */
	private String getEntity(HttpResponse httpResponse) {
		String content = null;

		try {
			content = EntityUtils.toString(httpResponse.getEntity(), encoding);  
		} catch (Exception e) {
			//NOP
		}
	
		return content;
	}
	
}
