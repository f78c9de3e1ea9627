// Stand-in for the payment platform SDK's HTTP client (a billing service, not rebuilt): it connects to nothing.
package com.zentetec.more.basil;

public class BaseHttpClient {
	/**
	 * Holds no connection or settings in this stub.
	 */
	private static final BaseHttpClient client = new BaseHttpClient();

	public static BaseHttpClient getHttpClient() {
		return client;
	}
}
