/*
 * Sends locally recorded log, error and ANR records to HTTP endpoints chosen by a track type, and
 * removes a stored record once the server answers 200. The three entry points all go through
 * upload. It checks the shared isUploading flag and the network state, asks FileHelper for
 * uploadable file names, then posts each file in turn through the file-based doUpload. That
 * overload builds its body with getReportContent, which drops the first character of the file and
 * wraps the joined lines in a JSON array. Another overload posts a single JSON record given as a
 * string, and every doUpload clears isUploading in its finally block.
 */
package com.tellanix.glog;

import android.content.Context;

import com.tellanix.glog.util.GLog;
import com.tellanix.glog.util.NetworkChecker;
import com.tellanix.glog.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

  /**
   * Monitor for the double-checked creation in getInstance.
   */
  private static final Object lock = new Object();
  private static UploadManager instance;
  private Context context;
  /**
   * Set by upload before posting and cleared in the finally block of each doUpload overload, so it
   * is false again after any attempt ends, failed ones included.
   */
  private boolean isUploading;

  /**
   * Used as the connect timeout: 10,000 ms.
   */
  private static final int UPLOAD_WRITE_TIMEOUT = 10 * 1000;
  /**
   * Read timeout of 1,000 ms, bounding the wait for the response once the body is sent.
   */
  private static final int UPLOAD_READ_TIMEOUT = 1000;


  /**
   * Posts the fixed body built below to the URL picked by trackType; the response is only logged
   * and no stored record is removed on either outcome.
   */
  private void doUpload(int trackType, List<String> feelingItem) {
    HttpURLConnection connection = null;
    try {
      URL url=null;
      // ANR and error URLs append the app id read from manifest meta-data to a configured prefix;
      // the GLOG type and any unknown type go to the fixed UPLOAD_URL.
      switch (trackType){
        case Key.UPLOAD_ANR_RECORD:
          url = new URL(GLogConfig.UPLOAD_URL_ANR+Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_ERROR_RECORD:
          url= new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX + Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_RECORD_GLOG:
        default:
          url = new URL(GLogConfig.UPLOAD_URL);
      }
      connection = (HttpURLConnection) url.openConnection();
      // 设置connection的请求方法
      connection.setRequestMethod("POST");
      // 设置connection最大连接时间
      connection.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
      // 设置connection最大读取时间
      connection.setReadTimeout(UPLOAD_READ_TIMEOUT);
      // 设置settings的connection头部参数
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Charset", "UTF-8");
      // 获得connection的关口输出流
      OutputStream out = new BufferedOutputStream(connection.getOutputStream());
      String post_param = "log=[{\"body\" : \"gamex_newbie_guide_glog|2017-01-16 10:00:48|99000255|101|2|1263299020|0FEB999268EF9|5|G10|1|5\"},\n"
          +"{\"body\" : \"gamex_newbie_guide_glog|2019-01-14 10:04:30|99000255|101|1|3502549231|1ABC1C01947A6|7|A1|1|11\"}\n]";
      // 写数据
      out.write(post_param.getBytes());
      out.flush();
      out.close();
      // The first getResponseCode call completes the request and later calls return the cached
      // code, so the repeated calls here make one request.
      GLog.w("GLog", "upload returned:" + connection.getResponseCode());
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        //请求返回后得处理
        GLog.d("GLog", "upload success");
      } else {
        //上传失败处理
        GLog.w("GLog", "upload fail:" + connection.getResponseCode());
      }
    } catch (IOException e) {
      // An IOException from building the URL, connecting or writing is printed and swallowed; the
      // finally block still disconnects and clears the flag.
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      isUploading = false;
    }
  }


  /**
   * Uploads one stored record file of trackType. Only a 200 reply deletes the file and its
   * SharedPreferences entry through FileHelper; any other code, or an IOException, leaves the file
   * for a later upload call.
   */
  private void doUpload(int trackType, String recordFileName) {
    HttpURLConnection connection = null;
    try {
      URL url=null;
      switch (trackType){
        case Key.UPLOAD_ANR_RECORD:
          url = new URL(GLogConfig.UPLOAD_URL_ANR+Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_ERROR_RECORD:
          url= new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX + Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_RECORD_GLOG:
        default:
          url = new URL(GLogConfig.UPLOAD_URL);
      }
      connection = (HttpURLConnection) url.openConnection();
      // 设置connection的请求方法
      connection.setRequestMethod("POST");
      // 设置connection最大连接时间
      connection.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
      // 设置connection最大读取时间
      connection.setReadTimeout(UPLOAD_READ_TIMEOUT);
      // 设置settings的connection头部参数
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

      // The body is the file content as a JSON array; see readWithoutFirstLineFirstChar.
      String post_param = getReportContent(trackType,recordFileName);
      GLog.v("GLog", "reportContent: " +post_param);
      // 获得connection的关口输出流
      OutputStream out = connection.getOutputStream();

      // No charset is given, so the platform default is used, which on Android is UTF-8 and
      // matches the Content-Type header.
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);

      // 写数据
      outputStreamWriter.write(post_param);
      outputStreamWriter.flush();
      outputStreamWriter.close();
      out.close();


      GLog.w("GLog", "upload returned:" + connection.getResponseCode());
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        //请求返回后得处理
        GLog.d("GLog", "upload success");
        //上传成功后清除
        FileHelper.removeRecordFilesAndClearSp(context,trackType,recordFileName);
      } else {
        //上传失败处理
        GLog.w("GLog", "upload fail code :" + connection.getResponseCode()
            + "response message: "+connection.getResponseMessage());
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      isUploading = false;
    }
  }


  /**
   * Posts one record passed as JSON object text and stored under key. Parsing through JSONObject
   * rejects malformed text with a JSONException, caught below, before any byte is written. Valid
   * text is re-serialized and wrapped, so {"a":1} is sent as [{"a":1}]. A 200 reply removes the
   * record under key.
   */
  void doUpload(int trackType, String key, String recordContent) {
    HttpURLConnection connection = null;
    try {
      URL url=null;
      switch (trackType){
        case Key.UPLOAD_ANR_RECORD:
          url = new URL(GLogConfig.UPLOAD_URL_ANR+Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_ERROR_RECORD:
          url= new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX + Utils.getAppIdFromMetaData(context));
          break;
        case Key.UPLOAD_RECORD_GLOG:
        default:
          url = new URL(GLogConfig.UPLOAD_URL);
      }
      connection = (HttpURLConnection) url.openConnection();
      // 设置connection的请求方法
      connection.setRequestMethod("POST");
      // 设置connection最大连接时间
      connection.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
      // 设置connection最大读取时间
      connection.setReadTimeout(UPLOAD_READ_TIMEOUT);
      // 设置settings的connection头部参数
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
      // 获得connection的关口输出流
      BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());

      JSONObject jsonObject = new JSONObject(recordContent);
      String jsonString = jsonObject.toString();
      jsonString = "["+jsonString+"]";
      GLog.v("GLog", "uploadRecord: " +jsonString);
      // 写数据
      out.write(jsonString.getBytes());
      out.flush();
      out.close();
      //获得HTTP响应码
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        //请求返回后得处理
        GLog.d("GLog", "upload success 200");
        FileHelper.removeRecordFilesAndClearSp(context,trackType,key);
      } else {
        //上传失败处理
        GLog.w("GLog", "upload fail:" + connection.getResponseCode());
      }

    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      isUploading = false;
    }
  }

  private UploadManager(Context context) {
    this.context = context;
  }

  /**
   * Only the ctx from the call that creates the instance is kept; contexts passed later are
   * ignored. The lock is taken only while instance is still null.
   */
  static UploadManager getInstance(Context ctx) {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new UploadManager(ctx);
        }
      }
    }
    return instance;
  }


  void uploadErrorRecordsIfNeeded(){
    upload(Key.UPLOAD_ERROR_RECORD);
  }

  void uploadRecordsIfNeeded(){
    upload(Key.UPLOAD_RECORD_GLOG);
  }

  void uploadAnrRecordsIfNeeded(){
    upload(Key.UPLOAD_ANR_RECORD);
  }

  /**
   * Returns without touching the flag when an upload is marked as running, the device is offline
   * or FileHelper lists no file. Each doUpload blocks on network I/O on the calling thread, and
   * Android throws NetworkOnMainThreadException for that on the main thread.
   */
  private void upload(int trackType) {
    if (isUploading) {
      return;
    }
    if (NetworkChecker.isOffline(context)) {
      return;
    }
    List<String> uploadFileNames = FileHelper.getCanUploadExistsFile(context, trackType);
    if(uploadFileNames.size()==0){
      return;
    }
    isUploading = true;
    // Each file goes out in its own request, one after another.
    for (String recordFileName:uploadFileNames
        ) {
      doUpload(trackType,recordFileName);
    }
  }

  /**
   * Resolves recordFileName inside the record directory that matches trackType.
   */
  private String getReportContent(int trackType, String recordFileName) throws IOException {
    File reportFile=null;
    switch (trackType){
      case Key.UPLOAD_ANR_RECORD:
        reportFile = new File(FileHelper.getAnrRecordDir(context),recordFileName);
        break;
      case Key.UPLOAD_ERROR_RECORD:
        reportFile = new File(FileHelper.getErrorRecordDir(context),recordFileName);
        break;
      case Key.UPLOAD_RECORD_GLOG:
        reportFile = new File(FileHelper.getRecordDir(context),recordFileName);
    }
    String reportContent = readWithoutFirstLineFirstChar(reportFile);
    return reportContent;
  }



  // Reads the file, drops the first character of its first line and wraps the rest in a JSON array.
  private String readWithoutFirstLineFirstChar(File reportFile) throws IOException{
    FileInputStream fis = new FileInputStream(reportFile);
    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
    String line;
    StringBuilder builder = new StringBuilder();
    boolean isFirstLine=true;
    // readLine strips line terminators, so lines are joined with no separator. For example, file
    // lines "x{a}," and "{b}" give "[{a},{b}]".
    while ((line=reader.readLine())!=null){
      if(isFirstLine){
        // An empty first line has no character to drop and is kept as it is.
        if (line.length() > 0) {
          line = line.substring(1);
        }
        isFirstLine=false;
      }
      GLog.d("GLog", "line: " +line);

      builder.append(line);
    }
    GLog.d("GLog", "-------------------------111");
    GLog.d("GLog", builder.toString());
    GLog.d("GLog", "-------------------------222");

    // Closing the reader also closes the wrapped streams, fis included.
    reader.close();
    fis.close();
    return "["+builder.toString()+"]";
  }

  /**
   * Copies every line of reportFile to the writer with line breaks dropped; the writer is neither
   * flushed nor closed here, which is left to the caller.
   */
  private void write(OutputStreamWriter outputStreamWriter, File reportFile) throws IOException{
    FileInputStream fis = new FileInputStream(reportFile);
    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
    String line;
    while ((line=reader.readLine())!=null){
      outputStreamWriter.write(line);
    }
    reader.close();
    fis.close();
  }

}
