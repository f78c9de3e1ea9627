// Stand-in for the payment platform SDK's request parameters (a billing service, not rebuilt).
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

public class ParamMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
