/*
 * Mirrors a response with a return code, message and data holding recent and all city lists; the
 * inner classes are non-static, so each needs an enclosing CityList.
 */
package com.mirovik.box.business.model;

import java.util.List;

public class CityList {
	public int return_code;
	public String return_message;
	public Data data;

	public class Data {
		public List<City> recentLoginedCityList;
		public List<City> allCityList;
	}

	public class City {
		public String cityName;
		public String cityCode;
		public String provinceName;
		public String countryName;
		public String countryCode;
		public int allowUnknownIp;
		public int loginCityProtectStatus;

	}
}
