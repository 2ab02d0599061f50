/*
 * Describes one place the update can be downloaded from. UpdateManager's dialog labels the row
 * with storeName, or with name when storeName is null, and opens url when that row is chosen.
 */
package com.rallarel.update;

/**
 * 更新文件中的一个下载地址（应用商店或官网），由XMLParser填充
 */
public class AppUpdateBean {
	private String name;
	private String appType;
	private String storeName;
	private String urlType;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	/**
	 * Passed to Uri.parse and opened with ACTION_VIEW, so it must be a complete URI.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
