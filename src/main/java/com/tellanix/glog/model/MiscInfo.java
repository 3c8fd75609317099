/*
 * Records the user's locale country and language and the time zone offset for logging. The
 * constructor resolves the locale from the system configuration, falling back to the JVM default
 * locale. It resolves the locale once for country and language and again for the time zone.
 * toKvList then emits the three values under fixed keys.
 */
package com.tellanix.glog.model;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;
import com.tellanix.glog.util.GLog;
import com.tellanix.glog.util.ToString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MiscInfo implements Kvable {
    private static final String TAG = "MiscInfo";

    public static final class Key {
        public static final String country = "country";
        public static final String language = "language";
        public static final String time_zone = "time_zone";
    }

    public String country;

    public String language;

    public int time_zone;

    public MiscInfo(Context context) {
        // Both entries can be null if getCountryAndLanguage threw before filling the array.
        String[] locale = getCountryAndLanguage(context);
        this.country = locale[0];
        this.language = locale[1];
        this.time_zone = getTimeZone(context);
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> kvs = new ArrayList<>();
        kvs.add(new Kv(Key.country, country));
        kvs.add(new Kv(Key.language, language));
        kvs.add(new Kv(Key.time_zone, time_zone));
        return kvs;
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }

    /**
     * Returns {country, language}, and empty parts become Unknown; for example, a locale with only
     * the language en gives {Unknown, en}.
     */
    public static String[] getCountryAndLanguage(Context context) {
        String countryAndLanguage[] = new String[2];
        String country = null;
        String language = null;
        try {
            Locale locale = getLocaleFromUserConfig(context);
            if (locale != null) {
                country = locale.getCountry();
                language = locale.getLanguage();
            }

            if (TextUtils.isEmpty(country)) {
                country = "Unknown";
            }

            if (TextUtils.isEmpty(language)) {
                language = "Unknown";
            }

            countryAndLanguage[0] = country;
            countryAndLanguage[1] = language;
        } catch (Exception e) {
            GLog.e(TAG, "error in getLocaleInfo", e);
        }
        return countryAndLanguage;
    }

    /**
     * Fills a default Configuration from the system settings and takes its locale. If reading
     * fails or leaves the locale null, the default locale is used, so this never returns null.
     */
    private static java.util.Locale getLocaleFromUserConfig(
            Context context) {
        Locale locale = null;
        try {
            Configuration conf = new Configuration();
            conf.setToDefaults();
            Settings.System.getConfiguration(context.getContentResolver(), conf);
            locale = conf.locale;
        } catch (Exception e) {
            GLog.e(TAG, "fail to read user config locale");
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Returns the raw offset of the default time zone in whole hours, without daylight saving; the
     * locale picks only the calendar, not the zone. Integer division truncates toward zero, so
     * +5:30 gives 5 and -3:30 gives -3. Falls back to 8 if anything throws.
     */
    public static int getTimeZone(Context context) {
        int timeZone = 8;
        try {
            Locale locale = getLocaleFromUserConfig(context);
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar != null) {
                return calendar.getTimeZone().getRawOffset() / (3600 * 1000);
            }
        } catch (Exception e) {
            GLog.i(TAG, "error in getTimeZone", e);
        }
        return timeZone;
    }
}
