/*
 * Sends one request object to the pay service and returns its typed reply. post fills in the
 * token, getIMEI value, phone number and customer id, serializes the request to JSON, encrypts it
 * and posts it as the form field message with the cookie string kept in preferences. The reply is
 * decrypted and parsed into the class Constant.resultMap gives for the request type. getCookie
 * then stores the client's cookies, the login user data and any new token for the next call. Any
 * exception becomes a failure reply with a fixed network-error message.
 */
package com.rallarel.remote_call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.common.AppStringUtils;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.bean.LoginResponse;
import com.rallarel.remote_call.bean.base.Request;
import com.rallarel.remote_call.bean.base.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HttpClientService
 * description Http请求服务  
 */

public class HttpClientService {
	private Context ctx = null;
	
	public HttpClientService(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 执行Post请求
	 * 
	 * @param request
	 * @return
	 */
	public Response post(Request request) {
		HttpPost httpPost = null;
		HttpEntity resEntity = null;
		// LoginRequest gives Login. This name picks the reply class and, through transToUnderline,
		// the static RequestPath field read reflectively for the URL path; a missing field throws
		// and ends in the failure reply.
		String requestType = request.getClass().getSimpleName().replace("Request", "");
		// Cast to DefaultHttpClient because getCookie needs its cookie store.
		DefaultHttpClient httpClient=(DefaultHttpClient)new HttpClientHelper().getHttpClient();
		Response response = null;
		try {
			// The base URL comes from the payservice.url system property when it is set.
			String path = System.getProperty("payservice.url", "https://www.payservice.example")+ (String) RequestPath.class.getDeclaredField(AppStringUtils.transToUnderline(requestType)).get(null);
			httpPost = new HttpPost(path);			
			
			// 设置请求参数
			request.setToken(AppUtil.getToken(ctx));
			request.setMac(AppUtil.getIMEI(ctx));
			request.setDeviceMobile(AppUtil.getPhoneNum(ctx));
			request.setCustId(AppUtil.getCustId(ctx));
			String requestMsg = encript(JSONObject.toJSONString(request));
			List<NameValuePair> lnvp = new ArrayList<NameValuePair>();
			lnvp.add(new BasicNameValuePair("message",requestMsg));
			httpPost.setEntity(new UrlEncodedFormEntity(lnvp));
			
			//添加cookie
			httpPost.addHeader(new BasicHeader("Cookie",
					AppUtil.getPreference(ctx, "DXCFG_SEVENPAY_HTTP_COOKIE")));
			HttpResponse httpResponse =httpClient.execute(httpPost);
			response = getResponse(httpResponse,
					getResultResponse(requestType));
			//获取cookies
			getCookie(httpClient, response, requestType);
			
		} catch (Exception e) {
			e.printStackTrace();
			// With no resultMap entry for the type, newInstance is called on null and throws, so
			// post returns null.
			try {
				response = getErrorResponse("网络异常，请稍后重试！",
						getResultResponse(requestType));
				return response;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		} finally {
			if(resEntity != null){
				try {
					resEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * 获取响应类型
	 * @param type
	 * @return
	 */
	public Class<? extends Response> getResultResponse(String type){
		return Constant.resultMap.get(type);
	}
	/**
	 * 获取请求字符串
	 * 
	 * @param requestMsg
	 * @return
	 * @throws Exception
	 */
	private String encript(String requestMsg) throws Exception {		
			byte[] aesBytes = CipherUtils.encryptAes(CipherUtils.encryptMd5(requestMsg)+requestMsg
					, KeysTool.getAESKey());
			byte[] rsaBytes = CipherUtils.encryptRsaPublicKey(aesBytes, KeysTool.getRSAPublicKey());
			return CipherUtils.parseByte2HexStr(rsaBytes);
	}
	
	/**
	 * Returns null when the HTTP response has no entity. Otherwise it drops the first 32
	 * characters of the decrypted text, the MD5 digest, before fastjson parsing.
	 */
	private <T extends Response> T getResponse(HttpResponse response,
			Class<T> clazz) throws Exception {
		T result = null;
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
				String resultStr = EntityUtils.toString(response.getEntity());
				byte[] resultBytes = CipherUtils.parseHexStr2Byte(resultStr);
				byte[] resultRsaBytes = CipherUtils.decryptRsaPublicKey(
						resultBytes, KeysTool.getRSAPublicKey());
				byte[] resultAesBytes = CipherUtils.decryptAes(resultRsaBytes,
						KeysTool.getAESKey());
				String plainText = new String(resultAesBytes, "UTF-8");
				String json = plainText.substring(32);
				result = JSONObject.parseObject(json, clazz);
		}
		return result;
	}
	

	/**
	 * The reply class needs a no-argument constructor reachable by newInstance; the return code is
	 * set to the name of ResponseCode.FAILURE.
	 */
	private <T extends Response> T getErrorResponse(String errMsg,
			Class<T> clazz) throws Exception {
		T res = clazz.newInstance();
		res.setReturnCode(ResponseCode.FAILURE.name());
		res.setReturnMessage(errMsg);
		return res;
	}
	
	/**
	 * 保存用户信息
	 * @param response
	 */
	private void saveUserInfo(LoginResponse response) {
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_ID", response.getCustId());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_TOKEN", response.getToken());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_NAME", response.getCustName());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_EMAIL", response.getEmail());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_MOBILE", response.getMobile());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_ACCT_ID", response.getAcctId());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_ID", response.getLoginId());
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_OLD_CUST_ID", response.getCustId());
	}
	
	/**
	 * 获取cookie
	 * @param httpClient
	 */
	private void getCookie(DefaultHttpClient httpClient, Response response, String requestType){
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		
		Log.e("获取登录cookies：", String.valueOf(cookies.size()));
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_HTTP_COOKIE", sb.toString());
		
		// Compared case-insensitively, so success in any letter case counts.
		if ("Login".equalsIgnoreCase(requestType)
				&& "SUCCESS"
						.equalsIgnoreCase(response.getReturnCode())) {//登陆成功则保存用户信息
			saveUserInfo((LoginResponse) response);
		}
		
		// Runs after saveUserInfo, so a new token overrides the login token just saved.
		if (response.getNewToken() != null
				&& !"".equals(response.getNewToken())) { //保存并更新token
			AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_TOKEN", response.getNewToken());
		}
	}
}
