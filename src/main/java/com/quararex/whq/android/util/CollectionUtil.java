/*
 * Static helpers that join collections into a separator-delimited string, plus one that swaps the
 * keys and values of a map. All join helpers return an empty string for null input. All but
 * collection2String skip elements whose text is empty after trimming, and
 * convertSet2StringExceptOne also skips elements whose text equals a given value.
 */
package com.quararex.whq.android.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {

	/**
	 * 将一个Map的key和value值调换，原key作为新value，原value作为新key
	 * 如果多个key的value一样，那么只会取得最后一次放入的key（因为Map不允许重复）
	 * @param source
	 * @return
	 */
	public static <K,V> Map<V,K> convertKey2Value(Map<K,V> source) {
		if(source == null) return null;
		// LinkedHashMap keeps the source's iteration order; when two keys share a value, the later
		// key in that order overwrites the earlier one, so {a=1, b=1} becomes {1=b}.
		Map<V,K> result = new LinkedHashMap<V,K>();
		for (K key : source.keySet()) {
			result.put(source.get(key),key);
		}
		return result;
	}
	
	
	
	/**
	 * source中将内容为value的数据去除后拼成以seperator为分隔符的字符串
	 * @param source
	 * @param seperator
	 * @param value
	 * @return
	 */
	public static String convertSet2StringExceptOne(Set source, String seperator, String value){
        StringBuffer text = new StringBuffer("");
        if(source == null)  return text.toString();
           
        int counter =0;
        Iterator iterator  = source.iterator();
        while(iterator.hasNext()){
        	Object o = iterator.next();
    		// Matching on value uses the element's toString text, and an element that is only
    		// whitespace is dropped as well.
    		if(o.toString().equals(value)||o.toString()==null||o.toString().trim().isEmpty()){
    			continue;
    		}
    		// The counter grows only for elements that are kept, so separators fall only between
    		// kept items; for example, {"a", " ", "b"} with "," gives "a,b".
    		if(counter++>0) text.append(seperator);
            text.append(o.toString());
        }
         
        return text.toString();
        
	}
	
	/**
	 * source中的数据拼成以seperator为分隔符的字符串
	 * @param source
	 * @param seperator
	 * @return
	 */
	public static String convertList2String(List source, String seperator){
        StringBuffer text = new StringBuffer("");
        if(source == null)  return text.toString();
           
        int counter =0;
        Iterator iterator  = source.iterator();
        while(iterator.hasNext()){
        	Object o = iterator.next();
    		// Elements whose text is empty after trimming are left out, so the list [x, "", y]
    		// joined with "-" gives "x-y".
    		if(o.toString()==null||o.toString().trim().isEmpty()){
    			continue;
    		}
    		if(counter++>0) text.append(seperator);
            text.append(o.toString());
        }
         
        return text.toString();
        
	}
	
	/**
	 * source中的数据拼成以seperator为分隔符的字符串
	 * @param source
	 * @param seperator
	 * @return
	 */
	public static String convertSet2String(Set source, String seperator){
        StringBuffer text = new StringBuffer("");
        if(source == null)  return text.toString();
           
        int counter =0;
        Iterator iterator  = source.iterator();
        while(iterator.hasNext()){
        	Object o = iterator.next();
    		if(o.toString()==null||o.toString().trim().isEmpty()){
    			continue;
    		}
    		if(counter++>0) text.append(seperator);
            text.append(o.toString());
        }
         
        return text.toString();
        
	}

	/**
	 * Unlike the helpers above, this one keeps blank elements, so [a, "", b] with "," gives
	 * "a,,b"; an empty collection gives "".
	 */
	public static String collection2String(Collection col, String seperator) {
		if(col == null) return "";
		StringBuilder result = new StringBuilder();
		int counter = 0;
		Iterator iterator = col.iterator();
		while(iterator.hasNext()) {
			if(counter++ > 0) {
				result.append(seperator);
			}
			result.append(iterator.next().toString());
		}
		return result.toString();
	}

}
