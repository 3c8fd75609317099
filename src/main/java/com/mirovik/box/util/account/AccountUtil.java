/*
 * Masks account text for display using only string checks: a mobile number is tried first, then an
 * e-mail address, and otherwise the trimmed text is returned.
 */
package com.mirovik.box.util.account;

/**
 * 账号显示工具类
 */
public class AccountUtil {

    /**
     * 获取用于显示的账号（手机号、邮箱打码）
     * Never returns null: a null or blank account gives "". An 11-digit mobile number keeps its
     * first 3 and last 4 digits ("13812345678" → "138****5678", a leading +86/86 is kept in
     * front); an e-mail keeps the first character of the name and the domain
     * ("abc@mail.example" → "a***@mail.example"). Anything else, including text that is already
     * masked, is returned trimmed.
     */
    public static String getDisplayAccount(String account) {
        if (account == null) {
            return "";
        }
        String value = account.trim();
        if (value.length() == 0 || value.indexOf('*') >= 0) {
            return value;
        }
        if (value.matches("(\\+?86)?1\\d{10}")) {
            // start is 0 for a bare 11-digit number, 2 for "86…" and 3 for "+86…", so the prefix
            // stays in front of the first three digits.
            int start = value.length() - 11;
            return value.substring(0, start + 3) + "****" + value.substring(value.length() - 4);
        }
        int at = value.indexOf('@');
        // at > 0 needs at least one character before '@'; "@x" has at == 0 and is returned
        // unmasked.
        if (at > 0) {
            return value.charAt(0) + "***" + value.substring(at);
        }
        return value;
    }
}
