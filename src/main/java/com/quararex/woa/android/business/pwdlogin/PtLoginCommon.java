/*
 * Helpers for password login. getValue pulls one key's value out of a response string, encryptPass
 * and setKeyPass go through DesSdkUtil, and URLEncode percent-escapes a fixed set of characters.
 */
package com.quararex.woa.android.business.pwdlogin;

import com.quararex.woa.android.util.RandomUtil;
import com.quararex.woa.util.encrypt1.DesSdkUtil;

public class PtLoginCommon {
	public static String getValue(String req, String reg, String split) {
		// The key is matched without regard to case, with "=" appended, and null is returned if it
		// is absent. The value ends at the next split, else at "\"}", else at the end of the
		// string. For example, getValue("a=1&B=2", "b", "&") finds "B=" at 4 and returns "2".
		int pos = req.toUpperCase().indexOf(reg.toUpperCase() + "=");

		if (pos < 0)
			return null;

		pos += reg.length() + 1;

		int i = req.indexOf(split, pos);

		if (i < 0)
			i = req.indexOf("\"}", pos);

		return (i < 0) ? req.substring(pos) : req.substring(pos, i);
	}
	
	public static String encryptPass(String password)
    {
        return DesSdkUtil.encrypt(password);
    }
	
	public static void setKeyPass(String key)
    {
        DesSdkUtil.setKey(RandomUtil.generate(8));
    }
	
	public static String URLEncode(String res) {
        StringBuffer StrUrl = new StringBuffer();
        // Each char is handled on its own, so only the listed characters are escaped, with mixed
        // hex case, and everything else passes through unchanged. For example, "a b+c" becomes
        // "a%20b%2bc". Because "%" itself is escaped, an already encoded "%20" becomes "%2520".
        for (int j = 0; j < res.length(); j++) {
            switch (res.charAt(j)) {
            case ' ':
                StrUrl.append("%20");
                break;
            case '+':
                StrUrl.append("%2b");
                break;
            case '&':
                StrUrl.append("%26");
                break;
            case '/':
                StrUrl.append("%2F");
                break;
            case '.':
                StrUrl.append("%2E");
                break;
            case '<':
                StrUrl.append("%3c");
                break;
            case '>':
                StrUrl.append("%3e");
                break;
            case '\\':
                StrUrl.append("%5c");
                break;
            case '^':
                StrUrl.append("%5e");
                break;
            case '~':
                StrUrl.append("%7e");
                break;
            case '#':
                StrUrl.append("%23");
                break;
            case '%':
                StrUrl.append("%25");
                break;
            case '[':
                StrUrl.append("%5b");
                break;
            case ']':
                StrUrl.append("%5d");
                break;
            case '{':
                StrUrl.append("%7b");
                break;
            case '}':
                StrUrl.append("%7d");
                break;
            case '\'':
                StrUrl.append("%27");
                break;            
            case '=':
                StrUrl.append("%3d");
                break;            
            default:
                StrUrl.append(res.charAt(j));
            }

        }
        return StrUrl.toString();
    }
	
}
