/*
 * Background service that drives SIP login. On creation it registers a receiver for the re-login
 * broadcast and starts two worker threads. One thread runs GetVoipBiz.getVoiceAdapter; the other
 * waits for checkVoipInfo and then calls loginSip when SipManager.isLoginSipNow is false.
 * START_STICKY and the restart requested from onDestroy keep the service running.
 */
package com.dorrerel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.GetVoipBiz;
import com.calmevik.sip.SipManager;

public class CommonService extends Service {



	Object isLogining = false;
	
	SharePreferenceHelp help=SharePreferenceHelp.getInstance(this);
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onCreate() {
		AppLogs.printLog("pjsua", "service执行oncreate");
		// The receiver is registered before the worker threads start, so a login broadcast sent
		// during startup is already handled.
		registerBoardCast();
		getVoiceAdapter();
		checkLoginSip();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		
		// The receiver was registered in onCreate and must be unregistered before the service goes
		// away; after that a new start of this same class is requested.
		unregisterReceiver(broadcastReceiver);
		restartService();
		super.onDestroy();
	}

	/**
	 * 重启service
	 */
	public void restartService() {

		Intent localIntent = new Intent();
		localIntent.setClass(this, CommonService.class); // 销毁时重新启动Service
		this.startService(localIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogs.printLog("pjsua", "service已经onStart");

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and repeats the registration and both threads.
		return START_STICKY;
	}
	
	/**
	 * 注册广播监听 用于重新登录sip
	 */
	public void registerBoardCast() {
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.dalleno.loginsip.action");
		registerReceiver(broadcastReceiver, intfilter);
	}
	/**
	 * 广播接受监听
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// This is the only action added to the filter in registerBoardCast, and each receipt
			// triggers a fresh SipManager login.
			if ("com.dalleno.loginsip.action".equals(intent.getAction())) {
				SipManager.getInstance().loginSip();
			} 

		}
	};
	
	/**
	 * 执行登录sip 操作
	 */
	public void loginSip() {
		
		AppLogs.printLog("pjsua", "service执行登录sip");
				
		SipManager.getInstance().loginSip();
	}
	/**
	 * 启动service后检查voip接口是否回调完了
	 */
	public void checkLoginSip() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread so that waiting on checkVoipInfo does not block onCreate;
				// the login is skipped when checkVoipInfo returns false or isLoginSipNow is
				// already true.
				if (new GetVoipBiz().checkVoipInfo()) {// 一直取到voip sip信息后
					if (SipManager.isLoginSipNow == false) {
						loginSip();
					} 
				}
			}
		}).start();
	}
	
	public void checkIsLogin(){
		// Logs in only when SipManager reports that no login is active.
		if(!SipManager.getInstance().isLogin()){
			SipManager.getInstance().loginSip();
		}
	}
	
	public void getVoiceAdapter(){
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				GetVoipBiz adapter=new GetVoipBiz();
				adapter.getVoiceAdapter();
				
				
			}
		}).start();
		
	}
}
