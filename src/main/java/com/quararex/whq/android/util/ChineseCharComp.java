/*
 * Orders strings with a Chinese-locale Collator, after first prefixing a fixed character to any
 * string that contains a fixed marker word.
 */
package com.quararex.whq.android.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 中文内容自定义排序方法
 */
public class ChineseCharComp implements Comparator<Object>{
	@Override
	public int compare(Object obj1, Object obj2) {
		Collator collator = Collator.getInstance(java.util.Locale.CHINA);
		String str2 = (String)obj2;
		String str1 = (String)obj1;
		int i = str2.indexOf("Bambook");
		int j = str1.indexOf("Bambook");
		// The prefix applies only to strings that contain the marker, and it makes those strings
		// sort as if they began with that character.
		if(i>=0){
			str2 = "布"+str2;
		}
		if(j>=0){
			str1 = "布"+str1;
		}
		
	   // Collapses the collator's result to -1, 1 or 0; any argument that is not a String fails
	   // the cast above with an exception.
	   if(collator.compare(str1, str2)<0){
		   return -1;
	   }else if(collator.compare(str1, str2)>0){
		   return 1;
	   }else{
			   return 0;
	   }	
	}
}
