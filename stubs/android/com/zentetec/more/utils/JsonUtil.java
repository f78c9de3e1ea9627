// Stand-in for the payment platform SDK's reply parser (a billing service, not rebuilt).
package com.zentetec.more.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
	/** 提现确认的答复：status(Integer)、message */
	public static Map<String, Object> paraseEnterWithdraw(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject o = new JSONObject(json);
			map.put("status", o.getInt("status"));
			map.put("message", o.optString("message"));
		} catch (JSONException e) {
			map.put("status", 100);
			map.put("message", "服务器数据返回异常");
		}
		return map;
	}
}
