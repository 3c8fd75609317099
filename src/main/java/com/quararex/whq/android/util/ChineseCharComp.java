package com.quararex.whq.android.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 中文内容自定义排序方法
 */
public class ChineseCharComp implements Comparator<Object>{
	/**
	 * Both arguments must be Strings, or the cast throws ClassCastException.
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		Collator collator = Collator.getInstance(java.util.Locale.CHINA);
		String obj3 = (String)obj2;
		String obj4 = (String)obj1;
		// Text containing "Bambook" gets the prefix "布". It then collates under Chinese rules as
		// if it began with that character.
		int i = obj3.indexOf("Bambook");
		int j = obj4.indexOf("Bambook");
		if(i>=0){
			obj3 = "布"+obj3;
		}
		if(j>=0){
			obj4 = "布"+obj4;
		}
		
	   if(collator.compare(obj4, obj3)<0){
		   return -1;
	   }else if(collator.compare(obj4, obj3)>0){
		   return 1;
	   }else{
			   return 0;
	   }	
	}
}
