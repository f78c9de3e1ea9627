/*
 * Signs a parameter map by concatenating its values in the map's own iteration order, so
 * repeatable signatures need an order-preserving map.
 */
package com.rd.bld.view;

import java.util.Map;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;

public class BaseUtil {

	/**
	 * 按顺序拼接参数值，用商户私钥签名
	 */
	public static String getSignString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (String value : map.values()) {
			sb.append(value);
		}
		return RSAUtil.getInstance().signData(sb.toString(), Conts.getMddPrivateKey());
	}
}
