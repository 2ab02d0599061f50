/*
 * Adds one head-image id, headImgId, to the Response fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class UploadHeadImgResponse extends Response {
	private String headImgId;

	public String getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(String headImgId) {
		this.headImgId = headImgId;
	}
}
