/*
 * Shows the signed-in user's recent conversations in a list that RecentMessageAdapter draws from
 * the recentMessages field. loadRecentMessages refills that list from the per-user recent-message
 * store, and updateEmptyState toggles the empty placeholder and notifies the adapter. Message
 * callbacks from the base activity and the registered broadcast receiver both reload the list and
 * then redraw it. Tapping a row clears its unread count and opens the chat; a long press offers to
 * delete one conversation or all of them. Users missing from the local cache are fetched with
 * UserInfoTask and merged in onResult, which also redraws the ad banner when the ad task reports
 * back.
 */
package com.dalleno.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.adapter.RecentMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AdLoadTask;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 最近联系人
 */
public class RecentChatActivity extends ChatBaseActivity implements View.OnClickListener,ResultCallback {

	private ListView listView;
	private RelativeLayout emptyLayout;
	private RecentMessageAdapter adapter;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so the adapter always holds the same instance.
	 */
	private LinkedList<RecentMessage> recentMessages = new LinkedList<RecentMessage>();
	/**
	 * Ad parsed from preferences by loadAdBanner; it is null when nothing could be parsed.
	 */
	private AdInfo adInfo=null;
	/**
	 * Both stores are set in onCreate only for a non-blank user id and stay null otherwise.
	 */
	ChatMessageDao chatMessageDao=null;
	RecentMessageDao recentMessageDao=null;
	String currentUserid="";
	private Handler handler=new Handler();
	private SharePreferenceHelp prefs=SharePreferenceHelp.getInstance(ApplicationBase.instance);
	private TextView topicTipView;
	private UserSet userSet=null;
	private View headerView;
	/**
	 * True when the loaded settings have Not_Disturb_Start_Boolean equal to 1; it decides whether
	 * the header row is shown, and the disturb broadcast updates it.
	 */
	boolean notDisturbOpen=false;
	String userid="";
	/**
	 * Sent as a string argument to AdLoadTask on every resume.
	 */
	private Integer taskType=2;
	private WebView adWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chat_recent_message_layout);
		
		emptyLayout=(RelativeLayout) findViewById(R.id.rl_empty_layout);
		getStatusBar().setStatusBarTintEnabled(false);
		 View header=findViewById(R.id.layout_header);
		 ViewGroup.LayoutParams params =header.getLayoutParams();
		 int height=params.height;
		 // Adds the status bar height to the header only when the status bar is translucent, so
		 // the header content sits below it; otherwise the layout height stays as it is.
		 height=height+(getStatusBar().isStatusBarTranslucent()?getStatusBarHeight(this):0);
		 params.height=height;
		 header.setLayoutParams(params);
		 userid=SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		 currentUserid=userid;
		 // With a blank id both stores stay null, and loadRecentMessages then leaves the list
		 // unchanged.
		 if(!ConstellationUtil2.isBlank(userid)){
			 chatMessageDao=ChatMessageDao.getInstance(userid);
			 recentMessageDao=RecentMessageDao.getInstance(userid);
		 }
		 // If no settings are stored, a fresh UserSet is used and notDisturbOpen stays false.
		 userSet=UserSettingsDao.loadUserSet(userid);
		 if(userSet==null){
			 userSet=new UserSet();
		 }
		 else{
			if(userSet.Not_Disturb_Start_Boolean==1){
				notDisturbOpen=true;
			}
		 }
		 
		 // Runs before the ListView is looked up; it only needs emptyLayout, which is already set,
		 // for its empty cases.
		 loadRecentMessages();
		 listView=(ListView) findViewById(R.id.plv_datalist);
		 adWebView=(WebView) findViewById(R.id.top_tv);
		 headerView=LayoutInflater.from(this).inflate(R.layout.nearby_set_notdisturb_headview, null);
		 
		 listView.setDivider(null);
		 listView.setFadingEdgeLength(0);
		 listView.setFooterDividersEnabled(true);
		 listView.setSelector(R.drawable.more_item_selector);
		 listView.setCacheColorHint(0); // 防止抖动
		 adapter=new RecentMessageAdapter(this, recentMessages);
		// The header goes in before setAdapter because ListView on older platform versions rejects
		// headers added after an adapter is set.
		if(notDisturbOpen){
			 listView.addHeaderView(headerView);
		}
		// Shows or hides the banner using the ad saved in preferences; onResult repeats this when
		// new ad data arrives.
		loadAdBanner();

		listView.setAdapter(adapter);
		
		//消息列表的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				// Positions count the optional header row, whose item is null, so a tap on the
				// header returns here.
				RecentMessage rm=(RecentMessage) arg0.getItemAtPosition(arg2);
				if(rm==null){
					return;
				}
				// The conversation is fetched before it is marked read; the loop below sends
				// receipts for the messages in this list.
				LinkedList<ChatMessage> list=chatMessageDao.getMessages(rm.getUserid());
				chatMessageDao.markRead(rm.getUserid());
				recentMessageDao.clearUnread(rm.getUserid());
				rm.setUnreadCount(0);
				// Distances under 0.01 are raised to it, so 0.004 becomes "0.01km" while 1.5 gives
				// "1.5km".
				String distance=(rm.getDistance()<0.01?0.01:rm.getDistance())+"km";
				// Ids in UserConstants.secretaryID open ChatActivity directly with the same three
				// extras; every other id goes through ActivityLauncher.openChat.
				if(rm.getUserid()!=null&&UserConstants.secretaryID.contains(rm.getUserid()))
				{
					Intent intent=new Intent();
					intent.setClass(RecentChatActivity.this, ChatActivity.class);
					intent.putExtra("userid", rm.getUserid());
					intent.putExtra("friendShowName", rm.getNickname());
					intent.putExtra("distance", distance);
					startActivity(intent);
				}
				else
				{
					ActivityLauncher.openChat(RecentChatActivity.this, rm.getUserid(), distance, rm.getNickname());
				}
				// Redraws the list so the cleared unread count shows.
				updateEmptyState();
				if(list!=null){
					for(ChatMessage cm:list){
						// The test reads the row's state, not each message's state: when it is 2,
						// 9 or 10 no receipt goes out, and otherwise one ReadMsg is sent for every
						// message in the conversation.
						if(rm.getMsgState()!=2&&rm.getMsgState()!=10&&rm.getMsgState()!=9){
							String jsonStr = ChatMessageUtils.buildReadPayload(cm, currentUserid);
							ChatMessageUtils.sendPlain("ReadMsg", jsonStr, rm.getUserid());
						}
					}
				}
				
				// Tells other screens to recount unread messages.
				RecentChatActivity.this.sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				RecentMessage rm=(RecentMessage) arg0.getItemAtPosition(arg2);
				showRecentMenu(rm,arg2);
				return true;
			}
		
		});
		
		// Only these five actions reach refreshReceiver; it is unregistered in onDestroy.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dalleno.msg.refresh.chat.list");
		filter.addAction("com.dalleno.friend.black.action");
		filter.addAction("com.dalleno.friend.black.recover.action");
		filter.addAction("com.dalleno.user.info.refresh.action");
		filter.addAction("com.dalleno.setting.disturb.action");
		registerReceiver(refreshReceiver, filter);
		
		topicTipView=(TextView) findViewById(R.id.textView1);
		topicTipView.setOnClickListener(this);
		// The font tag colours only the call to action inside the hint.
		topicTipView.setText(Html.fromHtml("没消息？快去<font color='#ff6418'>发布话题</font>约起来"));
		
	}

	@Override
	protected void onResume() {
		// Starts a fresh ad load on every resume; its result comes back through onResult.
		new AdLoadTask(this).execute(new String[]{String.valueOf(taskType)});
		super.onResume();
	}
/**
 * Opens a two-item menu for a long-pressed row and does nothing for a null row, such as the
 * header. The row and its position are stored on the dialog and read back in the click listener.
 */
public void showRecentMenu(RecentMessage recentMessage,int position){
		
		if(recentMessage!=null){
			ArrayList<DialogItem> longMenuList=new ArrayList<DialogItem>(4);
			longMenuList.add(new DialogItem(0,"删除该消息"));
			longMenuList.add(new DialogItem(1,"清空消息列表"));
			ListDialog gmlist=new ListDialog(this);
			gmlist.setTitle(recentMessage.getNickname());
			gmlist.setCanceledOnTouchOutside(true);
			gmlist.setMenuItems(longMenuList);
			gmlist.setData(recentMessage);
			gmlist.setPosition(position);
			gmlist.setCanceledOnTouchOutside(true);
			gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener()
			{
				
				@Override
				public void onMenuClick(int menuID, ListDialog menuList)
				{
					((Integer) menuList.getPosition()).intValue();
					
					// Reads the row back from the dialog rather than from the outer parameter.
					RecentMessage rm=(RecentMessage) menuList.getData();
					switch (menuID)
					{
						// Removes the conversation from both stores and from the in-memory list,
						// then redraws the list and asks for an unread recount.
						case 0://删除最近联系人
							recentMessageDao.deleteRecent(rm.getUserid());
							chatMessageDao.deleteConversation(rm.getUserid());
							recentMessages.remove(rm);
							updateEmptyState();
							RecentChatActivity.this.sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));
							break;
						case 1:
							// Loops over a copy because removing from recentMessages while
							// iterating it directly would throw ConcurrentModificationException.
							List<RecentMessage> temp=new ArrayList<RecentMessage>();
							temp.addAll(recentMessages);
							for(RecentMessage rmx:temp){
								recentMessageDao.deleteRecent(rmx.getUserid());
								chatMessageDao.deleteConversation(rmx.getUserid());
								recentMessages.remove(rmx);
							}
							updateEmptyState();
							temp.clear();
							RecentChatActivity.this.sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));
							break;
					}
					
				}
			});
			gmlist.show();
		}
	}
	/**
	 * Replaces recentMessages with the store's rows and fills in state and user details for each
	 * one. It can show the placeholder but never hides it, so most callers follow it with
	 * updateEmptyState. A null result only shows the placeholder and keeps the old rows.
	 */
	private void loadRecentMessages(){
		if(recentMessageDao!=null){
			LinkedList<RecentMessage> temp=recentMessageDao.loadRecent();
			if(temp==null){
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			AppLogs.warnWithTag("recentlog", "最近消息列表数目:"+temp.size());
			recentMessages.clear();
			recentMessages.addAll(temp);
			if(recentMessages.size()>0){
				for(int i=0;i<temp.size();i++){
					RecentMessage message=temp.get(i);
					AppLogs.warnWithTag("recentlog", message.getNickname()+":"+message.getDistance());
					// A row in state 3 takes the stored message's state when that is 12 through
					// 18; for example a stored 14 makes the row 14. State 16 also copies the
					// message body, and any other stored state leaves the row at 3.
					if(message.getMsgState()==3){
						ChatMessage cm=ChatMessageDao.getInstance(userid).findMessage(message.getMsgId());
						if(cm.getState()==12){
							message.setMsgState(12);
						}else if(cm.getState()==13){
							message.setMsgState(13);
						}else if(cm.getState()==14){
							message.setMsgState(14);
						}else if(cm.getState()==15){
							message.setMsgState(15);
						}else if(cm.getState()==16){
							message.setMsgState(16);
							message.setBody(cm.getBody());
						}else if(cm.getState()==17){
							message.setMsgState(17);
						}else if(cm.getState()==18){
							message.setMsgState(18);
						}
					}
					// Cached user info is attached at once; otherwise UserInfoTask with id 3 is
					// started for that user, and onResult attaches the answer later.
					UserManager um=new UserManager();
					UserInfo info=um.findUser(message.getUserid());
					if(info==null){
						String s = message.getUserid();
						Double[] ds=ApplicationBase.getLocation();
						// Passes the user id, then location element 1, then element 0.
						new UserInfoTask(this, 3).execute(new String[] { s, String.valueOf(ds[1]), String.valueOf(ds[0])});
					}
					else{//否则从缓存中读取
						message.setUserInfo(info);
					}
				}
				
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}		
	}
	
	/**
	 * Shows the placeholder only when the list is null or empty, then always notifies the adapter
	 * so the list redraws.
	 */
	public void updateEmptyState(){
		if(recentMessages!=null&&recentMessages.size()>0){
			emptyLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMessageReceived(final ChatMessage chatMessage) {
		super.onMessageReceived(chatMessage);
		// The reload runs 200 ms later on the UI thread through the handler; each event schedules
		// its own reload.
		handler.postDelayed(new Runnable() {
			public void run() {
				loadRecentMessages();
				updateEmptyState();
			}
		}, 200);
	}
	@Override
	public void onMessageStateChanged(final String fromUserid,final String toUserid,
			final String msgID, final int status, final int msgState) {
		super.onMessageStateChanged(fromUserid, toUserid, msgID, status, msgState);
		handler.postDelayed(new Runnable() {
			public void run() {
				loadRecentMessages();
				updateEmptyState();
			}
		}, 200);
	}

	@Override
	public void onMessageRead(final String msgID) {
		super.onMessageRead(msgID);
		handler.postDelayed(new Runnable() {
			public void run() {
				loadRecentMessages();
				updateEmptyState();
			}
		}, 200);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the list-refresh and no-disturb branches reach updateEmptyState at the end. The
			// blacklist and user-info branches call it themselves before returning.
			if("com.dalleno.msg.refresh.chat.list".equals(intent.getAction())){
				loadRecentMessages();				
			}else if("com.dalleno.msg.refresh.chat.list.by.userid".equals(intent.getAction())){
				String userid=intent.getStringExtra("userid");
				return;
			}else if("com.dalleno.friend.black.action".equals(intent.getAction())){
				String userid=intent.getStringExtra("userid");
				if(recentMessageDao!=null){
					// Sets the user's black state to 1 and reloads the list; the recover action
					// below sets it back to 0.
					recentMessageDao.updateBlackState(userid, 1);
					loadRecentMessages();
					updateEmptyState();
				}
				return;
			}
			else if("com.dalleno.friend.black.recover.action".equals(intent.getAction())){
				String userid=intent.getStringExtra("userid");
				if(recentMessageDao!=null){
					recentMessageDao.updateBlackState(userid, 0);
					loadRecentMessages();
					updateEmptyState();
				}
				return;
			}
			else if("com.dalleno.user.info.refresh.action".equals(intent.getAction())){
				String userid=intent.getStringExtra("userid");
				String avatar=intent.getStringExtra("avatar");
				String nickname=intent.getStringExtra("nickname");
				String distance=intent.getStringExtra("distance");
				// The distance is written only when the extra is non-blank, and the reload that
				// follows picks it up.
				if(!com.dalleno.common.util.ConstellationUtil2.isBlank(distance))
				{
					recentMessageDao.updateDistance(userid,distance);
				}
				
					if(recentMessageDao!=null){
						loadRecentMessages();
						updateEmptyState();
					}
				return;
			}
			else if("com.dalleno.setting.disturb.action".equals(intent.getAction()))
			{
				//isopen值为0时,不显示，显示不打扰消息提醒
				if(intent.getIntExtra("isopen", 0) == 1)
				{
					notDisturbOpen=true;
					if(notDisturbOpen){
						
						// The header is removed first so it is never added twice, and the adapter
						// is detached around addHeaderView to meet the same ordering rule as in
						// onCreate.
						listView.removeHeaderView(headerView);
						listView.setAdapter(null);
						listView.addHeaderView(headerView);
						listView.setAdapter(adapter);
					}
					
				}
				else
				{
					notDisturbOpen=false;
					listView.removeHeaderView(headerView);

				}
			
			}
			else
			{
				return;
			}
			updateEmptyState();
		}
	};

	
	@Override
	public void onResult(int taskID, Map<String, Object> result) {
		// Task 3 is the user lookup started in loadRecentMessages. The user is saved so the next
		// reload finds it in the cache, and every row with that user id gets the info.
		if(taskID==3){
			UserInfo info=(UserInfo) result.get("userInfo");
			if(info!=null){
				UserManager um=new UserManager();
				um.saveUser(info);
				for(int i=0;i<recentMessages.size();i++){
					if(recentMessages.get(i).getUserid().equals(info.getUserid())){
							recentMessages.get(i).setUserInfo(info);
					}
				}
				updateEmptyState();
			}
		}else if(taskID == 2){
			// New ad data was stored, so the banner is rebuilt from preferences.
			loadAdBanner();
		}
	}
	
	@Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back opens the home screen in a new task instead of finishing, so this activity stays
		// alive; every other key goes to the base class.
		boolean result=false;
		    if (keyCode == KeyEvent.KEYCODE_BACK) { 
		        	Intent intent = new Intent(Intent.ACTION_MAIN);  //另启一个Task
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		            intent.addCategory(Intent.CATEGORY_HOME);   
		            startActivity(intent);
		            result=true;
		    }else{
		    	result=super.onKeyDown(keyCode, event);
		    }
			return result;
  
		    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webView_ad: {
			ActionLogger.logEvent(11);
			Uri uri = Uri.parse(adInfo.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
		case R.id.iv_close_ad_tip: //关闭广告
			ActionLogger.logEvent(12);
			// Saves the closed ad's id under chat_ad_id.
			prefs.setStringValue("chat_ad_id", adInfo.getAid());
			break;
		case R.id.textView1: 
			BroadcastSender.sendShowTab2();
			break;
		case R.id.rl_set_nodisturb: { //设置不打扰消息
			Intent intent = new Intent(this,SetNotDisturbActivity.class);	
				// Reloads the settings with the id from ApplicationBase.userInfo so the editor
				// opens with the latest values.
				userSet= UserSettingsDao.loadUserSet(ApplicationBase.userInfo.getUserid());
				intent.putExtra("userSet",userSet);
				startActivity(intent);
			break;
		}
		default:
			break;
		}
		
	}
	
@SuppressLint("SetJavaScriptEnabled") 
private void loadAdBanner(){
		
		// The banner shows only when the saved ad parses and has a non-blank URL; otherwise the
		// WebView is hidden.
		adInfo=new ResponseParser().parseAdInfo(UserPrefs.getString("chatAdInfo", ""));

		if(adInfo!=null&&ConstellationUtil2.isBlank(adInfo.getUrl())==false)
		{
			adWebView.getSettings().setJavaScriptEnabled(true);
			adWebView.loadUrl(adInfo.getUrl());
			// A transparent colour plus zero alpha lets the screen behind show through the banner.
			adWebView.setBackgroundColor(0); // 设置背景色   
			adWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255   
	        adWebView.setVisibility(View.VISIBLE);
			adWebView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl)
				{
					// Any load error hides the banner.
					adWebView.setVisibility(View.GONE);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Links tapped inside the banner go to UrlRouter, and returning true keeps the
					// WebView from loading them itself.
					UrlRouter.handleUrl(url, RecentChatActivity.this);
					return true;
				}
			});
		}else{
			adWebView.setVisibility(View.GONE);
		}
		
	}


	}
