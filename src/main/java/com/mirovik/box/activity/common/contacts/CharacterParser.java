/*
 * Keeps one shared converter and turns names into lower-case spellings that search text is matched
 * against. The first getInstance call builds it and decides once, for the whole process, whether
 * the ICU path is used. Every later getSelling call takes that path or the first-letter fallback.
 */
package com.mirovik.box.activity.common.contacts;

import android.os.Build;

import com.quararex.whq.android.util.CnToSpell;

import java.util.Locale;

/**
 * Turns a name into its pinyin spelling for the contact search, e.g. "张三" becomes "zhangsan";
 * other characters are kept. On Android 10 and later the platform's ICU Han-Latin transliterator
 * gives the full spelling; older platforms fall back to the first letter of each character
 * ("zs").
 */
public class CharacterParser {

	private static CharacterParser instance;

	/**
	 * Typed as Object and cast only after the null check in getSelling. It is non-null only when
	 * built on API 29 or later.
	 */
	private Object transliterator;

	private CharacterParser() {
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (RuntimeException e) {
				// If the ICU instance cannot be built, the field stays null and every call uses
				// the first-letter fallback.
				transliterator = null;
			}
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Lower-case pinyin of chs without separators; "" for null.
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String spelling;
		if (transliterator != null) {
			// Every space is removed, including spaces already in the name, so "张 三" also gives
			// "zhangsan".
			spelling = ((android.icu.text.Transliterator) transliterator).transliterate(chs).replace(" ", "");
		} else {
			spelling = CnToSpell.getFirstSpell(chs);
		}
		return spelling.toLowerCase(Locale.US);
	}
}
