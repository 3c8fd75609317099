/*
 * Holds one supported country's dialing code, Chinese and English names, ISO code and name
 * initial, with getters only for the code and Chinese name; toString gives e.g. 中国(China,cn,Z)
 * +86.
 */
package com.quararex.woa.android;

/**
 * 支持的国家
 */
public class Country {

	/** 国际电话区号，如 "86" */
	private String code;
	/** 中文名 */
	private String cnName;
	/** 英文名 */
	private String enName;
	/** ISO 3166-1 代码，如 "cn" */
	private String iso;
	/** 中文名拼音首字母 */
	private String initial;

	public Country(String code, String cnName, String enName, String iso, String initial) {
		this.code = code;
		this.cnName = cnName;
		this.enName = enName;
		this.iso = iso;
		this.initial = initial;
	}

	public String getCode() {
		return code;
	}

	public String getCnName() {
		return cnName;
	}

	@Override
	public String toString() {
		return cnName + "(" + enName + "," + iso + "," + initial + ") +" + code;
	}
}
