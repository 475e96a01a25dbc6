package com.dorrerel.http;

import com.dorrerel.tools.AppLogs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SIP 模块自己的 HTTP 请求
 */
public class HttpJarNet {

	/** 一次请求的结果 */
	public static class RequestCallBackInfo {
		/** 得到了 HTTP 200 的回复 */
		public boolean success = false;
		/** HTTP 状态码，没有连上时为 -1 */
		public int code = -1;
		/** 回复的内容(UTF-8) */
		public String content = "";
	}

	/** GET 请求，在调用的线程上执行 */
	public RequestCallBackInfo runGetHttp(String url) {
		RequestCallBackInfo info = new RequestCallBackInfo();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			info.code = conn.getResponseCode();
			InputStream in = info.code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				info.content = out.toString("UTF-8");
			}
			info.success = info.code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			AppLogs.printException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return info;
	}
}
