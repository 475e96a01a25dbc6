/*
 * Routes app-wide broadcasts by their action string: boot completion starts CommonService, while
 * the SIP login failure, call-state, network-state and timeout actions are re-sent as new
 * broadcasts under other action names. An incoming call opens NewChatActivity. SIP message and
 * send-status broadcasts are handed to the SipMessageReceiver singleton, and received messages are
 * handed on only while a login token is stored. The voice and bytesviawwan actions are only
 * logged. Every re-broadcast and the activity start go through ApplicationBase.instance rather
 * than the receiver's context, so that static must be set before any of these actions arrive.
 */
package com.dalleno.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.service.IICallService;
import com.dorrerel.service.CommonService;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;

public class AppCommonReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			context.startService(new Intent(context,CommonService.class));
		} else if("com.dalleno.login.sip.failed.action".equals(action)) {
			
			Context ctxt = ApplicationBase.instance;
			Intent it = new Intent("com.dalleno.login.web.action");
			ctxt.sendBroadcast(it);
			
		} else if("com.dalleno.call.coming.action".equals(action)) {
			
			// The extras are renamed on the way through: "callerID" becomes userid and is also
			// sent as called_userid, while "incomingCallId" becomes called_callid.
			String userid = intent.getStringExtra("callerID");
			String userNumber = intent.getStringExtra("userNumber");
			String callerID = intent.getStringExtra("incomingCallId");
			int communicationType = intent.getIntExtra("communicationType", 0);
			String callDesc = intent.getStringExtra("callDesc");
			String type = intent.getStringExtra("type");
			
			AppLogs.printLog("pjsua", "收到来电:"+userid+"电话号码："+userNumber);
			
			// backIncome is true only when IICallService.backgroundState is exactly 0; any other
			// value sends false.
			boolean state = (IICallService.backgroundState == 0);
			
			Context ctxt = ApplicationBase.instance;
			Intent it = new Intent(ctxt, NewChatActivity.class);
			it.putExtra("userid", userid);
			it.putExtra("fromMatch", DrawableUtil.isMatchChat(type));
			it.putExtra("called_userid", userid);
			it.putExtra("called_callid", callerID);
			it.putExtra("type", type);
			it.putExtra("callDesc", callDesc);
			it.putExtra("communicationType", communicationType);
			it.putExtra("backIncome", state);
			// An activity started from the application context rather than from an Activity must
			// carry FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctxt.startActivity(it);
			
		} else if("com.dalleno.call.net.state.action".equals(action)) {
			
			// A missing netState extra is forwarded as 5.
			int netState = intent.getIntExtra("netState", 5);
			AppLogs.printLog("pjsua", "通话中的网络状态:"+netState);
			Context ctxt = ApplicationBase.instance;
			Intent it = new Intent("com.dalleno.calling.state.net.acaion");
			it.putExtra("calling_net_state", netState);
			ctxt.sendBroadcast(it);
			
		} else if("com.dalleno.call.state.action".equals(action)) {
			
			// A missing callState extra is forwarded as 0.
			int callState = intent.getIntExtra("callState", 0);
			AppLogs.printLog("pjsua", "呼叫状态:"+callState);
			Context ctxt = ApplicationBase.instance;
			Intent it = new Intent("com.dalleno.calling.state.acaion");
			it.putExtra("calling_state", callState);
			ctxt.sendBroadcast(it);
			
		}  else if("com.dalleno.call.timeout.action".equals(action)) {
			
			AppLogs.printLog("pjsua", "呼叫超时");
			Context ctxt = ApplicationBase.instance;
			Intent it = new Intent("com.dalleno.calling.time.out.state.acaion");
			ctxt.sendBroadcast(it);
			
		}  else if("com.dalleno.calling.voice.action".equals(action)) {
			
			// No extras are read for this action; it only leaves a log line.
			AppLogs.printLog("pjsua", "麦克风被禁");
			
		} else if("com.dalleno.receive.bytesviawwan.action".equals(action)) {
			
			Integer bytes = intent.getIntExtra("bytes", 0);
			AppLogs.printLog("pjsua", "通话一次消耗的移动流量:"+bytes);
			
		} else if("com.dalleno.sip.message.action".equals(action)) {
			
			String sipMessage = intent.getStringExtra("sipMessage");
			String from = intent.getStringExtra("from");
			String to = intent.getStringExtra("to");
			
			AppLogs.printLog("pjsua", "收到的Sip消息from:"+from);
			AppLogs.printLog("pjsua", "收到的Sip消息to:"+to);
			AppLogs.printLog("pjsua", "收到的Sip消息:"+sipMessage);
			
			// If the stored token is blank or absent, incoming SIP messages are logged and then
			// dropped instead of being passed to SipMessageReceiver.
			String token = SharePreferenceHelp.getInstance(
					ApplicationBase.instance).getStringValue("token");
			
			if(!ConstellationUtil2.isBlank(token)) {
				SipMessageReceiver receiver = SipMessageReceiver.getInstance();
				receiver.onReceive(context, intent);
			}
			
		} else if("com.dalleno.send.sip.message.state.action".equals(action)) {
			
			String call_id = intent.getStringExtra("call_id");
			String to = intent.getStringExtra("to");
			String body = intent.getStringExtra("body");
			// A missing status extra is logged as -1.
			int status = intent.getIntExtra("status", -1);
			String scode = intent.getStringExtra("scode");
			
			AppLogs.printLog("pjsua", "call_id:"+call_id);
			AppLogs.printLog("pjsua", "to:"+to);
			AppLogs.printLog("pjsua", "body:"+body);
			AppLogs.printLog("pjsua", "status:"+status);
			AppLogs.printLog("pjsua", "scode:"+scode);
			
			// Send-status results skip the token check and always reach SipMessageReceiver, which
			// gets the original intent unchanged.
			SipMessageReceiver receiver = SipMessageReceiver.getInstance();
			receiver.onReceive(context, intent);
			
		}
		
	}
}
