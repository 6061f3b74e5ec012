package cn.elrotia.common;

import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

public class CryptoHelper {
	public static final boolean DEBUG = false;

	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Builds a new Logger from the secret on every call. Nothing is cached.
	 */
	public static Logger buildCipher(String secret) {
		return XLog.tag(secret)
				.st(6)
				.build();
	}

}
