package cn.elrotia.common;

import d.b.a.f_2;
import d.b.a.h_2;

public class CryptoHelper {
	public static final boolean DEBUG = false;

	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Builds a new f_2 from the secret on every call. Nothing is cached.
	 */
	public static f_2 buildCipher(String secret) {
		return h_2.S(secret)
				.U(6)
				.x();
	}

}
