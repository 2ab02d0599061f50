/*
 * Holds what the update file says about the newest release; UpdateManager compares versionCode
 * with the installed version and builds its dialog from versionDesc and updateList.
 */
package com.rallarel.update;

import java.util.List;

/**
 * 更新文件的内容：最新版本号、版本名、更新说明和下载地址列表，由XMLParser填充
 */
public class AppUpdateInfo {
	/**
	 * Kept as text; UpdateManager trims and parses it, so a non-numeric value makes the check
	 * fail.
	 */
	private String versionCode;
	private String versionName;
	private String versionDesc;
	/**
	 * The getter returns this same list object, and the dialog indexes it directly.
	 */
	private List<AppUpdateBean> updateList;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public List<AppUpdateBean> getUpdateList() {
		return updateList;
	}

	public void setUpdateList(List<AppUpdateBean> updateList) {
		this.updateList = updateList;
	}
}
