/*
 * An activity with two swipeable pages of visitor lists. Page 0 is filled from the "visitme"
 * request and page 1 from the "myvisit" request. onCreate starts one FetchVisitorListTask per
 * page; onResult hands each list to messageHandler, which binds it to a VisitorListAdapter and
 * picks the list or an empty or count panel from currentPage and isVip. Adapter events 100 and 101
 * start or stop a visitor's sign audio: prepareSignSound resolves the file, the handler plays it
 * on message 2023, and player state changes come back as messages 25 and 26 that toggle the
 * adapter's playing flag. currentVisitor, currentListType and currentPage are the state these
 * paths share.
 */
package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.adapter.VisitorListAdapter;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.entity.VisitorEntity;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.more.view.VipActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.adapter.GuidePagerAdapter;
import com.dalleno.view.task.FetchVisitorListTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sjb.audio.AudioPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitorRecordActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener,ResultCallback {

	ImageView myVisitorIndicator;
	ImageView visitorMeIndicator;

	private TextView myVisitorTab;
	private TextView visitorMeTab;
	/**
	 * Static, so the values outlive any one activity instance; visitCount is the number inserted
	 * into the text built by showVisitedCount, and both read "0" until something assigns them.
	 */
	public  static String visitCountMe="0";
	public  static String visitCount="0";
	private ViewPager pager;
	ImageView noVisitorHead;
	RelativeLayout myVisitorLayout;
	RelativeLayout visitorMeLayout;
	RelativeLayout noVisitorLayout; 
	LinearLayout vipNullLayout;
	LinearLayout visitorNullLayout;
	TextView nameText;
	TextView descText1;
	TextView descText;
	Button vipListButton;
	GuidePagerAdapter pagerAdapter;
	private ListView visitorMeList;
	private ListView myVisitorList;
	private VisitorListAdapter visitorMeAdapter;
	private VisitorListAdapter myVisitorAdapter;
	/**
	 * Both lists start empty rather than null, so the size checks in messageHandler and
	 * onPageSelected work before any result arrives; a non-empty result replaces the list object
	 * wholesale.
	 */
	private List<VisitorEntity> visitorMeEntities = new ArrayList<VisitorEntity>();
	private List<VisitorEntity> myVisitorEntities = new ArrayList<VisitorEntity>();
	List<View> pageViews = new ArrayList<View>();
	/**
	 * A single player serves both lists, so only one sign clip plays at a time, and
	 * currentListType records which adapter it belongs to.
	 */
	private AudioPlayer audioPlayer = new AudioPlayer();
	/**
	 * Shown in the empty and count panels for the signed-in user's avatar; the default header
	 * drawable covers both loading and failure.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header)
			.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new ImageDisplayer())
			.imageScaleType(ImageScaleType.EXACTLY).build();
	/**
	 * Mirrors the pager's selected page, written only in onPageSelected; it starts at 0 because
	 * the pager opens on its first page.
	 */
	private int currentPage=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vistore_record);
		findViewById(R.id.leftButton).setOnClickListener(tabClickListener);
		visitorMeTab = (TextView) findViewById(R.id.tv_visitor_me);
		myVisitorTab = (TextView) findViewById(R.id.tv_me_visitor);
		visitorMeIndicator = (ImageView) findViewById(R.id.img_visitor_me);
		myVisitorIndicator = (ImageView) findViewById(R.id.img_me_visitor);
		noVisitorHead=(ImageView) findViewById(R.id.img_no_visitor_head);
		myVisitorLayout=(RelativeLayout) findViewById(R.id.layout_my_visitor);
		visitorMeLayout=(RelativeLayout) findViewById(R.id.layout_visitor_me);
		myVisitorLayout.setOnClickListener(tabClickListener);
		visitorMeLayout.setOnClickListener(tabClickListener);
		noVisitorLayout=(RelativeLayout) findViewById(R.id.layout_no_visitor_view);
		vipNullLayout=(LinearLayout) findViewById(R.id.layout_vip_visitor_null);
		visitorNullLayout=(LinearLayout) findViewById(R.id.layout_visitor_null);
		nameText=(TextView) findViewById(R.id.tv_visitor_name);
		descText1=(TextView) findViewById(R.id.tv_visitor_desc1);
		descText=(TextView) findViewById(R.id.tv_visitor_desc);
		vipListButton=(Button) findViewById(R.id.btn_VipList);
		findViewById(R.id.btn_VipList).setOnClickListener(tabClickListener);
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		// The same layout is inflated twice to get two independent ListViews; the order they are
		// added to pageViews fixes page 0 as the visitorMe list and page 1 as the myVisitor list.
		View view = inflater.inflate(R.layout.activity_visitor_list, null);
		visitorMeList = (ListView) view.findViewById(R.id.lv_visitor_list);
		visitorMeList
				.setOnItemClickListener(itemClickListener);
		View view1 = inflater.inflate(R.layout.activity_visitor_list, null);
		myVisitorList = (ListView) view1.findViewById(R.id.lv_visitor_list);
		myVisitorList
				.setOnItemClickListener(itemClickListener);
		pageViews.add(view);
		pageViews.add(view1);
		pagerAdapter = new GuidePagerAdapter(pageViews, this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// The second constructor argument comes back as taskID in onResult and becomes the message
		// code, so 0 and 1 here must match the handler's cases 0 and 1.
		new FetchVisitorListTask(this, 0).execute(new String[]{"visitme"});
		new FetchVisitorListTask(this, 1).execute(new String[]{"myvisit"});
		audioPlayer.playListener = playListener;
	}

	@Override
	protected void onDestroy() {
		// Stopping first releases the player, the proximity listener and the headset receiver
		// while the activity still exists.
		stopPlayback();
		super.onDestroy();
	}

	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only VIP users may open a visitor's profile; everyone else gets a dialog offering
			// the VIP page.
			if(isVip()){
				VisitorEntity entity=(VisitorEntity) parent.getItemAtPosition(position);
				Intent intent=new Intent(VisitorRecordActivity.this,UserInfoDetailActivity.class);
				intent.putExtra("distance", "");
				intent.putExtra("userid", entity.getUserid());
				startActivityWithAnim(intent);
			}else {
				final VisitorRecordActivity act=VisitorRecordActivity.this;
				final CustomDialog d1=new CustomDialog(act);
				d1.setTitle(act.getString(R.string.wenxin_tip));
				d1.setMessage(act.getString(R.string.open_vip_dialog_msg_for_visit));
				d1.setCancelable(true);
				d1.setButtonTexts(act.getString(R.string.open_vip),
						act.getString(R.string.dialog_cancel),
						null);
				// Only the ok pick opens the VIP page; cancel or back just closes the cancelable
				// dialog.
				d1.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
					@Override
					public void onPick(SystemEnum.DialogPick result, CustomDialog dialog) {
						if(SystemEnum.DialogPick.ok.equals(result)){
							ActivityLauncher.openVip(act);
						}
					}
				});
				d1.show();
			}
		}
	};
	View.OnClickListener tabClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				 finish();
				break;
			case R.id.layout_visitor_me:
				pager.setCurrentItem(0);
				break;
			case R.id.layout_my_visitor:
				pager.setCurrentItem(1);
				break;
			// The VIP page replaces this activity, so returning from it does not come back here.
			case R.id.btn_VipList:
				startActivityWithAnim(new Intent(VisitorRecordActivity.this, VipActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Static, and holds the row whose audio was last requested; case 2023 compares incoming paths
	 * against it to drop results for earlier rows.
	 */
	static VisitorEntity currentVisitor;
	/**
	 * 0 for the visitorMe adapter, 1 for the myVisitor adapter; it routes the playing and
	 * selectedPosition updates to the right adapter.
	 */
	int currentListType=0;
	/**
	 * Created during construction on the main thread, so it runs on the main looper; task and
	 * player callbacks reach the views only through it.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ArrayList<VisitorEntity> viDataList = (ArrayList<VisitorEntity>) msg.obj;
				// A null or empty result keeps whatever list and adapter were bound before; the
				// empty panel appears here only if page 0 is showing, otherwise onPageSelected
				// shows it later.
				if (viDataList != null && viDataList.size() > 0) {
					visitorMeEntities = viDataList;
					visitorMeAdapter = new VisitorListAdapter(VisitorRecordActivity.this,
							visitorMeEntities, visitorEventListener,0);
					visitorMeList.setAdapter(visitorMeAdapter);
				} 
				if (currentPage==0 && visitorMeEntities.size()==0) {
					showNoVisitor();
				}
				break;
			case 1:
				//獲取我访问的数据
				ArrayList<VisitorEntity> meDataList = (ArrayList<VisitorEntity>) msg.obj;
				if (meDataList != null && meDataList.size() > 0) {
					myVisitorEntities = meDataList;
					myVisitorAdapter = new VisitorListAdapter(VisitorRecordActivity.this,
							myVisitorEntities, visitorEventListener,1);
					myVisitorList.setAdapter(myVisitorAdapter);
				} 
				// The "my visits" list always starts hidden. It is made visible only for a VIP
				// with at least one entry, here when page 1 is showing or later in onPageSelected.
				// Non-VIPs see the visit count instead.
				myVisitorList.setVisibility(View.INVISIBLE);
				if (currentPage==1) {
					if (isVip()) {
						if(myVisitorEntities.size()==0){
							showNoVisitor();
						}else {
							noVisitorLayout.setVisibility(View.GONE);
							myVisitorList.setVisibility(View.VISIBLE);
						}
					}else {
						// A non-VIP on page 1 gets the visit count whether or not the list has
						// entries.
						showVisitedCount();
					}
				}
				break;
			// Posted by playListener when the player reports state -1 or 2; the flag is cleared
			// before stopPlayback so the row redraws as idle.
			case 25:
				//播放结束
				if(currentListType==0){
					visitorMeAdapter.playing=false;
					visitorMeAdapter.notifyDataSetChanged();
				}else {
					myVisitorAdapter.playing=false;
					myVisitorAdapter.notifyDataSetChanged();
				}
				stopPlayback();
				break;
			// Posted by playListener on state 1; it only redraws, and playback itself was already
			// started by case 2023.
			case 26:
				//播放开始
				if(currentListType==0){
					visitorMeAdapter.playing=true;
					visitorMeAdapter.notifyDataSetChanged();
				}else {
					myVisitorAdapter.playing=true;
					myVisitorAdapter.notifyDataSetChanged();
				}
				break;
			case 2023:
				// 签名语音已就绪
				String localpath = (String) msg.obj;
				// A path that is not the last tapped visitor's local path belongs to an earlier row.
				if (currentVisitor == null || !(StorageDirs.audioDir + "/" + MediaManager.getFileBaseName(currentVisitor.getSignsound())).equals(localpath))
					break;
				// Storing the local path on the entity means the next tap on the same row passes a
				// non-http value to prepareSignSound and skips the download.
				currentVisitor.setSignsound(localpath);
				// A blank path means nothing to play, so the adapter keeps its current playing
				// flag.
				if(!ConstellationUtil2.isBlank(localpath)){
					playSignSound(localpath);
					if(currentListType==0){
						visitorMeAdapter.playing=true;
						visitorMeAdapter.notifyDataSetChanged();
					}else {
						myVisitorAdapter.playing=true;
						myVisitorAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	EventCallback visitorEventListener=new EventCallback() {
		
		@Override
		public void onEvent(int eventModel, Object ob) {
		}
		
		@Override
		public void onEvent(int eventModel, Object ob,Object position,Object type) {
			// Event 100 only records the visitor and the selected row and then prepares the audio;
			// the playing flag is set later, once message 2023 or 26 arrives.
			if (eventModel == 100) {
				// 播放
				currentVisitor = (VisitorEntity) ob;
				int po=(Integer) position;
				currentListType=(Integer) type;
				if(currentListType==0){
					visitorMeAdapter.selectedPosition = po;
				}else {
					myVisitorAdapter.selectedPosition = po;
				}
				VisitorRecordActivity.prepareSignSound(currentVisitor.getSignsound(),
						messageHandler);
			} else if (eventModel == 101) {
				// 停止播放
				currentVisitor = (VisitorEntity) ob;
				int po=(Integer) position;
				currentListType=(Integer) type;
				if(currentListType==0){
					visitorMeAdapter.selectedPosition = po;
					visitorMeAdapter.playing=false;
					visitorMeAdapter.notifyDataSetChanged();
				}else {
					myVisitorAdapter.playing=false;
					myVisitorAdapter.selectedPosition = po;
					myVisitorAdapter.notifyDataSetChanged();
				}
				stopPlayback();
			}
		}
	};
	/**
	 * The local target is always audioDir plus the URL's base name. A value not starting with
	 * "http" is assumed to be on disk already, and message 2023 is posted at once with that
	 * computed path, not with the value passed in. An http URL is handed to FileDownloader
	 * together with the same handler and save path.
	 */
	public static void prepareSignSound(String url, Handler m_handler) {
		String fileName = MediaManager.getFileBaseName(url);
		String UserImagePath = StorageDirs.audioDir + "/" + fileName;
		if (!url.startsWith("http")) {
			Message msg = Message.obtain();
			msg.what = 2023;
			msg.obj = UserImagePath;
			m_handler.sendMessage(msg);
		} else {
			FileDownloader fd = new FileDownloader(url, m_handler);
			fd.setUrl(url);
			fd.setSavePath(UserImagePath);
			fd.startDownload();
		}
	}
	/**
	 * Called from onDestroy, from message 25 and from event 101; it also sets output back to the
	 * loudspeaker so the next clip starts from a known route.
	 */
	public void stopPlayback() {
		audioPlayer.stop();
		AudioPlayer.setUseSpeaker(true);
		ProximityWakeLockManager.getInstance().stopListening();
		unregisterHeadsetReceiver();
	}
	
	/**
	 * The proximity listener is set before startListening so the first reading is handled. Routing
	 * starts on the earpiece: near keeps the earpiece, and far switches to the speaker unless a
	 * headset is plugged in.
	 */
	public void playSignSound(String filePath){
		AudioPlayer.setUseSpeaker(true);
		audioPlayer.playListener = playListener;
		audioPlayer.play(filePath);
		 ProximityWakeLockManager.getInstance().setDistanceListener(new ProximityWakeLockManager.DistanceListener() {
			 @Override
			public void onNear() {
				setSpeakerState(false);
			 }

			 @Override
			public void onFar() {
				if(!AudioRouteManager.getInstance().isHeadsetOn()){
					setSpeakerState(true);
				 }else{
					 setSpeakerState(false);
				 }
			 }
		 });
		 setSpeakerState(false);
		 ProximityWakeLockManager.getInstance().startListening();
		 registerHeadsetReceiver();
		 showFirstPlayTip();
	}
	/**
	 * Player states are forwarded as messages 25 and 26 so that adapter changes run on
	 * messageHandler's main-looper thread.
	 */
	private AudioPlayer.AudioPlayListener playListener = new AudioPlayer.AudioPlayListener() {
		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord record, boolean success) {
		}

		@Override
		public void onRecordProgress(long currentTime, float rate) {
		}

		@Override
		public void onPlayStateChanged(int state) {
			// -1：出错，2：播放完毕，1：开始播放
			if (state == -1
					|| state == 2) {
				// Releasing here happens at once, on whatever thread the player calls back on;
				// case 25 then calls stopPlayback, which releases the same things again.
				ProximityWakeLockManager.getInstance().stopListening();
				unregisterHeadsetReceiver();
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = state;
				if (messageHandler != null) {
					messageHandler.sendMessage(msg);
				}
			} else if (state == 1) {
				Message msg = new Message();
				msg.what = 26;
				messageHandler.sendMessage(msg);
			}
		}

		@Override
		public void onPlayProgress(long currentTime, float rate) {
		}
	};
	/**
	 * Each task returns its entities under the "list" key, and the task id doubles as the message
	 * code for postMessage.
	 */
	@Override
	public void onResult(int taskID, Map<String, Object> paramMap) {
		if(taskID==0)
		{
			ArrayList<VisitorEntity> viDataList = (ArrayList<VisitorEntity>) paramMap.get("list");
			postMessage(0,viDataList);
		}
		if(taskID==1)
		{
			ArrayList<VisitorEntity> meDataList = (ArrayList<VisitorEntity>) paramMap.get("list");
			postMessage(1,meDataList);
		}
	}
	/**
	 * Sends a message with code msgId and payload object to messageHandler.
	 */
	private void postMessage(int msgId,Object object) {
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = object;
		messageHandler.sendMessage(msg);
	}


	

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		currentPage=position;
		if (position == 0) {
			visitorMeTab.setTextColor(getResources().getColor(
					R.color.redTxt_default));
			myVisitorTab.setTextColor(getResources().getColor(
					R.color.defaultcolor));
			visitorMeIndicator
					.setBackgroundColor(getResources().getColor(
							R.color.redTxt_default));
			myVisitorIndicator
					.setBackgroundColor(getResources().getColor(
							R.color.common_rectangle_bar_stroke_color));
		} else {
			visitorMeTab.setTextColor(getResources().getColor(
					R.color.defaultcolor));
			myVisitorTab.setTextColor(getResources().getColor(
					R.color.redTxt_default));
			visitorMeIndicator
					.setBackgroundColor(getResources().getColor(
							R.color.common_rectangle_bar_stroke_color));
			myVisitorIndicator
					.setBackgroundColor(getResources().getColor(
							R.color.redTxt_default));
		}
		// 当前是我看过的人
		if (position == 1) {
			if(myVisitorEntities!=null && myVisitorEntities.size()>0){
				if (isVip()) {
					noVisitorLayout.setVisibility(View.GONE);
					myVisitorList.setVisibility(View.VISIBLE);
				} else {
					// The list may already be bound here, so it is hidden explicitly to keep a
					// non-VIP from seeing entries.
					myVisitorList.setVisibility(View.INVISIBLE);
					noVisitorLayout.setVisibility(View.VISIBLE);
					// 显示访问者的数量
					showVisitedCount();
				}
			}else {
				if (!isVip()) {
					showVisitedCount();//显示总访问数
				}else {
					showNoVisitor();
				}
			}
		
		} else {
			if(visitorMeEntities!=null && visitorMeEntities.size()>0){
				noVisitorLayout.setVisibility(View.GONE);
			}else {
				showNoVisitor();
			}
			
		}
	}

	/**
	 * A blank vip_level or "0" counts as non-VIP; any other value, for example "2", counts as VIP.
	 */
	public static boolean isVip(){
		if((ConstellationUtil2.isBlank(ApplicationBase.userInfo.getVip_level())) || ApplicationBase.userInfo.getVip_level().equals("0")){
			return false;
		}else {
			return true;
		}
	}
	/**
	 * This variant shows the VIP empty block with both description lines and greets the user by
	 * nickname.
	 */
	public void showNoVisitor() {
		noVisitorLayout.setVisibility(View.VISIBLE);
		vipNullLayout.setVisibility(View.VISIBLE);
		visitorNullLayout.setVisibility(View.GONE);
		descText.setVisibility(View.VISIBLE);
		descText1.setVisibility(View.VISIBLE);
		nameText.setText("Hi,"+ApplicationBase.userInfo.getNickname());
		ImageLoader.getInstance().displayImage(
				ApplicationBase.userInfo.getAvatar(), noVisitorHead,
				avatarOptions);
	}

	/**
	 * This variant swaps to the count block and hides the second description line.
	 */
	public void showVisitedCount() {
		noVisitorLayout.setVisibility(View.VISIBLE);
		nameText.setText("Hi,"+ApplicationBase.userInfo.getNickname());
		vipNullLayout.setVisibility(View.GONE);
		visitorNullLayout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				ApplicationBase.userInfo.getAvatar(), noVisitorHead,
				avatarOptions);
		descText.setVisibility(View.VISIBLE);
		descText.setText("你看过"+visitCount+"人");

		SpannableStringBuilder style=new SpannableStringBuilder(descText.getText().toString());
		//设置数字的文字颜色
		ForegroundColorSpan Span = new ForegroundColorSpan(getResources().getColor(R.color.redTxt));
		// The span starts at 3 because the fixed prefix "你看过" is three characters. With visitCount
		// "12" the text is "你看过12人" and the span covers indices 3 to 5, coloring only "12".
		style.setSpan(Span,3,3+visitCount.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descText.setText(style);
		descText1.setVisibility(View.GONE);
	}

}
