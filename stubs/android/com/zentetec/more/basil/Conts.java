// Stand-in for the payment platform SDK's settings (a billing service, not rebuilt): the app sets the keys it got from its server.
package com.zentetec.more.basil;

public class Conts {
	private static String serviceUrl;
	/** 签名私钥 */
	private static String mddPrivateKey;
	/** 加密公钥 */
	private static String mddPublicKey;

	public static String getServiceUrl() {
		return serviceUrl;
	}

	public static void setServiceUrl(String url) {
		serviceUrl = url;
	}

	public static String getMddPrivateKey() {
		return mddPrivateKey;
	}

	public static void setMddPrivateKey(String key) {
		mddPrivateKey = key;
	}

	public static String getMddPublicKey() {
		return mddPublicKey;
	}

	public static void setMddPublicKey(String key) {
		mddPublicKey = key;
	}

	/** 提现确认的接口名（替身不访问网络） */
	public static String getWidthdrawEnterAction() {
		return "withdrawEnter";
	}
}
