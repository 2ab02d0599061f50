/*
 * Builds a new HTTP client on each call and re-registers the http and https schemes so they use
 * the ports from Constants, while keeping each scheme's existing socket factory.
 */
package com.rallarel.remote_call;

import com.rallarel.common.Constants;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 创建HttpClient：每次一个新的DefaultHttpClient，http/https端口取Constants。
 * 沿用默认的套接字工厂（android-all中的同名旧版SSLSocketFactory等类不直接引用）。
 */
public class HttpClientHelper {

	public HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
		// Registering under an existing name replaces that scheme, so only the port changes.
		registry.register(new Scheme("http", Constants.httpPort, registry.getScheme("http").getSchemeSocketFactory()));
		registry.register(new Scheme("https", Constants.httpsPort, registry.getScheme("https").getSchemeSocketFactory()));
		return client;
	}
}
