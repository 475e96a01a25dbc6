package com.dorrerel.http;

import android.content.Context;

/**
 * HTTP请求的一些接口
 */

public class HttpJarInterface {

	public static HttpJarInterface INSTANCE;

	public static HttpJarInterface getInstance(Context mContext) {
		if (INSTANCE == null) {
			INSTANCE = new HttpJarInterface();
			
		}
		return INSTANCE;
	}

	private static String getGkUrl() {
		return "http://a.gateway.example/";
	}

	public HttpJarNet.RequestCallBackInfo getVoipList() {
		HttpJarNet mContact = new HttpJarNet();
		String geturl = "http://sys.voipservice.example/sipserv.php";
		HttpJarNet.RequestCallBackInfo infoSub = mContact.runGetHttp(geturl);
		return infoSub;
	}

	public HttpJarNet.RequestCallBackInfo getVoiceAdapter() {
		HttpJarNet mContact = new HttpJarNet();
		String geturl = "http://sys.voipservice.example/gkconfig.php";
		HttpJarNet.RequestCallBackInfo infoSub = mContact.runGetHttp(geturl);
		return infoSub;
	}
	public static final String httpGKUrl = getGkUrl();
}
