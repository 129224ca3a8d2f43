package com.sdk.data;

import com.sdk.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields every report sends. Setters fill them; build() takes them into the report, so a field
 * set after build() is sent only after the next build().
 */
public class ReportTarget {
	private String appKey;
	private String channel;
	private String productId;
	private String sdkVersion;
	private String deviceId;
	private String macAddress;
	private String androidId;
	private String config;

	private Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public void build() {
		Map<String, String> built = new LinkedHashMap<String, String>();
		built.put("appkey", appKey);
		built.put("channel", channel);
		built.put("productid", productId);
		built.put("sdkversion", sdkVersion);
		built.put("deviceid", deviceId);
		built.put("mac", macAddress);
		built.put("androidid", androidId);
		built.put("config", config);
		fields = built;
	}

	/**
	 * New params holding the built fields; empty before the first build().
	 */
	public RequestParams toParams() {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			params.put(field.getKey(), field.getValue());
		}
		return params;
	}
}
