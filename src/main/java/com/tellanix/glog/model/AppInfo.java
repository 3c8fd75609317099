/*
 * Describes the host app and SDK identity that goes with each log. The constructor copies
 * configuration values from a map and the package name from the context, and setters later add the
 * hashed phone IDs, device_id_server, the OAID and the user ID. toKvList turns these fields into
 * an ordered list of named entries. getMD5 hashes the JSON form of that list once and caches the
 * result.
 */
package com.tellanix.glog.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;
import com.tellanix.glog.util.MD5;
import com.tellanix.glog.util.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppInfo implements Kvable {

    public int gameId;

    public int sdkAppId;

    public String sdkVersion;

    public String packageName;

    public String channelId;

    public String subChannelId;

    public String phoneMd5;

    public String midMd5;

    public String sndaIdMd5;

    public String deviceId;

    public String version;

    public String device_id_server,user_id="";

    public String device_imei;

    public String android_id;
    public String android_oaid;

    public String app_appid;

    public String app_version;

    public String productId;
    /**
     * Cached digest for getMD5; null until the first call.
     */
    private String md5=null;
    private Context context;

    /**
     * Keys are read in this order with unchecked casts. A missing gameId or sdkAppId throws on
     * unboxing, and a value of the wrong type throws ClassCastException. Either stops the copy at
     * that key, leaves the later fields at their defaults and logs the message. productId is
     * optional and is read only when present.
     */
    public AppInfo(Context context,Map<String ,?> map){
        this.context=context;
        try {
            gameId=(int)map.get("gameId");
            sdkAppId=(int)map.get("sdkAppId");
            sdkVersion=(String) map.get("sdkVersion");
            channelId=(String)map.get("channelId");
            subChannelId=(String)map.get("subChannelId");
            app_appid=(String) map.get("app_appid");
            app_version=(String) map.get("app_version");
            if(map.containsKey("productId"))
                productId = (String) map.get("productId");
        }catch (Exception e){
            Log.e("GLog",e.getMessage());
        }

        // Kept outside the try so the package name is set even when the map copy fails.
        packageName=context.getPackageName();
    }
    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context context){
        int code=0;
        try {
            code=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    public static String getVersionName(Context context){
        String code="";
        try {
            code=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    /**
     * The digest is built from the JSON of toKvList on the first call and reused afterwards, so
     * setters called later do not change it. It is recomputed only while the cached value is null
     * or empty.
     */
    public String getMD5(){
        if(TextUtils.isEmpty(md5)){
            md5= MD5.digest(ToString.toJsonString(toKvList()));
        }
        return md5;
    }

    public void setPhoneMd5(String phoneMd5,String midMd5,String sndaIdMd5) {
        this.phoneMd5 = phoneMd5;
        this.midMd5 = midMd5;
        this.sndaIdMd5 = sndaIdMd5;
    }
    public void setDeviceIdServer(String deviceIdServer) {
        this.device_id_server = deviceIdServer;
    }
    public void setOaidKey(String oaidKey) {
        this.android_oaid = oaidKey;
    }
    public void setUserId(String userId) {
        this.user_id = userId;
    }
    /**
     * Entries keep this fixed order, which also fixes the JSON that getMD5 hashes. platform is
     * always 1, and product_id is added only when non-empty.
     */
    public List<Kv> toKvList() {
        List<Kv> kvs = new ArrayList<>();

        kvs.add(new Kv("game_id", gameId));
        kvs.add(new Kv("sdk_appid", sdkAppId));
        kvs.add(new Kv("sdk_version", sdkVersion));
        kvs.add(new Kv("phone_md5", phoneMd5));
        kvs.add(new Kv("mid_md5", midMd5));
        kvs.add(new Kv("sndaid_md5", sndaIdMd5));
        kvs.add(new Kv("package_name", packageName));
        kvs.add(new Kv("channel_id", channelId));
        kvs.add(new Kv("sub_channel_id", subChannelId));
        kvs.add(new Kv("platform", 1));
        kvs.add(new Kv("device_id_server", device_id_server));
        kvs.add(new Kv("android_oaid", android_oaid));
        kvs.add(new Kv("app_appid", app_appid));
        kvs.add(new Kv("app_version", app_version));
        kvs.add(new Kv("user_id", user_id));
        if (!TextUtils.isEmpty(productId)) {
            kvs.add(new Kv("product_id",productId));
        }
        return kvs;
    }

    @Override
    public String toString(){
        return ToString.of(this);
    }

}
