/*
 * Holds one immutable token: a user, the token string, a timestamp and an integer type, with
 * factory methods that fix the type and predicates that test it.
 */
package com.quararex.woa.android.business.token;

public class Token {
	private String  user;
	private String  token;
	private long    timestamp;
	/**
	 * Expected to be one of the three TOKEN_TYPE constants, but the constructor does not check it,
	 * so any other value makes isPtType, isMobileType and isExpType all return false.
	 */
	private int     type; // 1:pt, 2:mobile, 3:exp

	public static final int TOKEN_TYPE_PT = 1;
	public static final int TOKEN_TYPE_MOBILE = 2;
	public static final int TOKEN_TYPE_EXP = 3;

	public Token(String user, String token, long timestamp, int type) {
		this.user = user;
		this.token = token;
		this.timestamp = timestamp;
		this.type = type;
	}

	public static Token makeExpToken(String user, String token,
			long timestamp) {
		return new Token(user, token, timestamp, TOKEN_TYPE_EXP);
	}

	public static Token makePtToken(String user, String token,
			long timestamp) {
		return new Token(user, token, timestamp, TOKEN_TYPE_PT);
	}

	public static Token makeMobileToken(String user, String token,
			long timestamp) {
		return new Token(user, token, timestamp, TOKEN_TYPE_MOBILE);
	}

	public String getUser() {
		return user;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public int getType() {
		return type;
	}

	public boolean isPtType() {
		return (type == TOKEN_TYPE_PT);
	}

	public boolean isMobileType() {
		return (type == TOKEN_TYPE_MOBILE);
	}

	public boolean isExpType() {
		return (type == TOKEN_TYPE_EXP);
	}

}
