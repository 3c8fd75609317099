/*
 * Holds an ANR report's text with the app's package name, and turns only the text into one
 * key-value entry, and only when it is non-empty.
 */
package com.tellanix.glog.model;

import android.content.Context;

import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;

import java.util.ArrayList;
import java.util.List;

public class AnrInfo implements Kvable {
    public String package_name;
    public String anr_content = "";
    public AnrInfo(Context context){
        package_name=context.getPackageName();
    }
    public static final class Key
    {
        public static final String anr_content="anr_content";
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> list=new ArrayList<>();
        // The field starts as the empty string, so a report never filled in yields an empty list;
        // package_name is not added here.
        if(!"".equals(anr_content)){
            list.add(new Kv(Key.anr_content,anr_content));
        }
        return list;
    }
}
