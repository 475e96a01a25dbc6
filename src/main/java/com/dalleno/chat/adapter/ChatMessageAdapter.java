package com.dalleno.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.GiftDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.layout.MatrixTransformer;
import com.dalleno.chat.view.FoldingView;
import com.dalleno.chat.view.RoundImageView;
import com.dalleno.view.custom.progress.RoundProgressBar;
import com.dalleno.chat.view.face.FaceSpanInfo;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.chat.view.gif.GifDecoder;
import com.dalleno.chat.view.gif.GifDrawable;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.FileDownloader;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.DrawWaverView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.entity.AnswerEntity;
import com.dalleno.model.entity.QuestionMessageEntity;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Item ids are the row positions, so an id follows the slot rather than the message when rows are
 * inserted or removed. The ListView given to the constructor is read only for its visible range in
 * updatePlayProgress.
 */
public final class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Bubble drawables per style key, shared by every adapter. Within each SparseIntArray, slots 0
	 * and 1 are the click backgrounds for received and sent rows (bindBubbleAndAvatar) and slots 2
	 * and 3 the text bubbles for received and sent text (bindLeftMessage, bindRightMessage). A key
	 * with no entry, null included, makes get return null and every caller then falls back to the
	 * plain drawables.
	 */
	public static final Map<String, SparseIntArray> bubbleBgMaps = new HashMap<String, SparseIntArray>();

	public static Object lock;

	/** 播放接口 */
	public interface PlayListener {
		/**
		 * Called from the image and gifText click handlers after playingWaveView and
		 * playingProgressBar already point at the clicked row's views. The adapter itself is
		 * passed so the receiver can reach playingPosition, updatePlayProgress and clearPlaying.
		 */
		void onPlay(ChatMessage item, int position, ChatMessageAdapter adapter);
	}

	/**
	 * When null, clicking a voice row plays nothing, yet the click still ends in action 1 when the
	 * message has an id, as with other rows.
	 */
	public PlayListener playListener;

	static {

		// Every style map fills all four slots, so a lookup through a found map never hits
		// SparseIntArray's missing-key result of 0, which names no drawable.
		SparseIntArray directionMsgBgMap = new SparseIntArray();
		directionMsgBgMap.put(0, R.drawable.ms_ltq_left);
		directionMsgBgMap.put(1, R.drawable.ms_ltq_right);
		directionMsgBgMap.put(2, R.drawable.text_mesage_left_bg);
		directionMsgBgMap.put(3, R.drawable.text_mesage_right_bg);

		bubbleBgMaps.put("0", directionMsgBgMap);

		SparseIntArray directionMsgBgMap1 = new SparseIntArray();
		directionMsgBgMap1.put(0, R.drawable.ms_ltq_left_vip1);
		directionMsgBgMap1.put(1, R.drawable.ms_ltq_right_vip1);
		directionMsgBgMap1.put(2, R.drawable.text_mesage_left_vip1_bg);
		directionMsgBgMap1.put(3, R.drawable.text_mesage_right_vip1_bg);

		// Keys "8" and "1" both point at maps holding the same vip1 drawables.
		bubbleBgMaps.put("8", directionMsgBgMap1);

		SparseIntArray directionMsgBgMap11 = new SparseIntArray();
		directionMsgBgMap11.put(0, R.drawable.ms_ltq_left_vip1);
		directionMsgBgMap11.put(1, R.drawable.ms_ltq_right_vip1);
		directionMsgBgMap11.put(2, R.drawable.text_mesage_left_vip1_bg);
		directionMsgBgMap11.put(3, R.drawable.text_mesage_right_vip1_bg);

		bubbleBgMaps.put("1", directionMsgBgMap11);

		SparseIntArray directionMsgBgMap2 = new SparseIntArray();
		directionMsgBgMap2.put(0, R.drawable.ms_ltq_left_vip2);
		directionMsgBgMap2.put(1, R.drawable.ms_ltq_right_vip2);
		directionMsgBgMap2.put(2, R.drawable.text_mesage_left_vip2_bg);
		directionMsgBgMap2.put(3, R.drawable.text_mesage_right_vip2_bg);

		bubbleBgMaps.put("2", directionMsgBgMap2);

		SparseIntArray directionMsgBgMap3 = new SparseIntArray();
		directionMsgBgMap3.put(0, R.drawable.ms_ltq_left_vip3);
		directionMsgBgMap3.put(1, R.drawable.ms_ltq_right_vip3);
		directionMsgBgMap3.put(2, R.drawable.text_mesage_left_vip3_bg);
		directionMsgBgMap3.put(3, R.drawable.text_mesage_right_vip3_bg);

		bubbleBgMaps.put("3", directionMsgBgMap3);

		SparseIntArray directionMsgBgMap4 = new SparseIntArray();
		directionMsgBgMap4.put(0, R.drawable.ms_ltq_left_vip4);
		directionMsgBgMap4.put(1, R.drawable.ms_ltq_right_vip4);
		directionMsgBgMap4.put(2, R.drawable.text_mesage_left_vip4_bg);
		directionMsgBgMap4.put(3, R.drawable.text_mesage_right_vip4_bg);

		// The vip4 drawables sit under key "5"; no key "4" is put, so style "4" gets the plain
		// fallbacks.
		bubbleBgMaps.put("5", directionMsgBgMap4);

		lock = new Object();
	}

	/**
	 * The wave view of the row last asked to play. Rows are recycled, so after scrolling this view
	 * can be showing another message; updatePlayProgress animates it and clearPlaying hides and
	 * drops it.
	 */
	public DrawWaverView playingWaveView;

	/**
	 * Assigned together with playingWaveView but left in place by clearPlaying; updatePlayProgress
	 * writes to it only while playingPosition lies in the visible range.
	 */
	public RoundProgressBar playingProgressBar;

	/**
	 * Null until setFriendInfo. Avatar and call code check it for null, but bindQuestionButtons
	 * reads its user id directly, so it must be set before any commType 11 row binds.
	 */
	UserInfo friendInfo = null;

	/**
	 * The only row source. getMessages returns this same list, so outside edits appear after
	 * notifyDataSetChanged; positional get walks the linked list.
	 */
	@SuppressLint("UseSparseArrays")
	private List<ChatMessage> messages = new LinkedList<ChatMessage>();

	/**
	 * Shared by avatar and bubble image loads: the square default head shows while loading and on
	 * failure, and results are cached in memory and on disk.
	 */
	DisplayImageOptions imageOptions = null;

	/**
	 * -1 means no row is playing. Nothing in this class assigns it after the initializer; getView
	 * and updatePlayProgress compare it with row positions.
	 */
	public int playingPosition = -1;

	/**
	 * Share of the playing message heard so far, computed in updatePlayProgress as timeLength over
	 * fileLength times 100 and truncated to an int before being stored.
	 */
	public long playedPercent = 0;

	public int counter = 0;

	/**
	 * Set through setEffect and given to the folding view of every row whose commType is outside
	 * 11, 7, 1, 10, 9 and 8; those six get a null transformer instead.
	 */
	private MatrixTransformer effect;

	/**
	 * Copy of playedPercent that getView applies when the playing row is rebound, so a row
	 * scrolled back into view resumes its bar; clearPlaying sets it back to 0.
	 */
	private int playingProgress;

	Context context;

	/**
	 * Receives every user action as a numeric code plus an argument map: 1 on picture, video and
	 * image clicks, 6 on tapping a state-4 status, 7 for the highlighted row, 8 on long press, 9
	 * when a state-5 private image is pressed, 12 on answer buttons.
	 */
	private ActionCallback callback;

	private ListView listView;

	/**
	 * Renders message text with face images into a TextView, keyed by message id; initialised in
	 * the constructor and freed in release.
	 */
	private FaceSpanInfo faceRenderer;

	/**
	 * 辅助类对象引用
	 * */
	private FaceUtil.FaceImageGetter defaultFaceHelper; // 默认表情

	/**
	 * 辅助类对象引用
	 * */
	private FaceUtil.FaceImageGetter gifFaceHelper; // 默认GIF表情

	/**
	 * Hours and minutes for today's and yesterday's headers; dateFormat below gives two-digit
	 * month and day for anything older.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

	Bitmap defaultHeadBitmap = null;

	/**
	 * Placeholder masked into a bubble while a picture loads and when it fails; release does not
	 * recycle it.
	 */
	Bitmap failBitmap = null;

	/**
	 * Avatar bitmaps keyed by avatar URL for the round image view; roundAvatarCache below holds
	 * the 4dp rounded-corner versions used by the head pictures. release() recycles the rounded
	 * ones and only clears the first, whose bitmaps belong to the image loader.
	 */
	Map<String, Bitmap> avatarBitmapCache = new HashMap<String, Bitmap>();

	private Map<String, Bitmap> roundAvatarCache = new HashMap<String, Bitmap>();

	/**
	 * Builds the shared load options, starts the face renderer and decodes the default head and
	 * the failure placeholder. The context is kept for every inflate, resource lookup and density
	 * conversion the adapter does.
	 */
	public ChatMessageAdapter(Context context, ActionCallback iLayoutCallback, ListView mList) {
		this.context = context;
		this.callback = iLayoutCallback;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		listView = mList;
		// init runs here, before any render call that getView makes.
		faceRenderer = new FaceSpanInfo(this.context);
		faceRenderer.init();
		defaultHeadBitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.ms_common_def_header_square);

		failBitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.video_fail);
	}

	/**
	 * 设置播放监听
	 * */
	public void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	public List<ChatMessage> getMessages() {
		return messages;
	}

	public void setFriendInfo(UserInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	/**
	 * Clears, then copies the elements, so the adapter does not keep the caller's list object. It
	 * does not notify; the caller must call notifyDataSetChanged. A null argument makes addAll
	 * throw after the clear, leaving the list empty.
	 */
	public void replaceMessages(List<ChatMessage> messages) {
		this.messages.clear();
		this.messages.addAll(messages);
	}

	/**
	 * 设置共用显示逻辑类对象
	 */
	public void setEffect(MatrixTransformer effect) {
		this.effect = effect;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Read once when the field initializer runs, so a later change of the stored user id is not
	 * seen; bindBubbleAndAvatar compares it with each message's receiver id.
	 */
	private String currentUserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue(
			"userid");
	
	/**
	 * 自己发出的消息与对方消息的气泡样式
	 * */
	private String sendMsgStyle;
	/**
	 * Style keys into bubbleBgMaps for the current user's bubbles and for the friend's; null or an
	 * unknown key selects the plain drawables.
	 */
	private String recvMsgStyle;

	/**
	 * Neither setter redraws; rows pick up a new style on their next bind.
	 */
	public final void setSendMsgStyle(String msgStyle) {
		this.sendMsgStyle = msgStyle;
	}

	public final void setRecvMsgStyle(String otherMsgStyle) {
		this.recvMsgStyle = otherMsgStyle;
	}

	/**
	 * Binds one row in a fixed order: build or reuse the holder, set the folding padding, decide
	 * the date header, apply playing state, hide every optional view, choose bubble and avatar,
	 * fill the type's own views, attach listeners, then settle image and GIF visibility and the
	 * bottom gap. Later steps override earlier ones, so moving a step changes what a row shows.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// Inflating with a null parent ignores the root's layout params from the layout file; the
		// ListView gives the row its default ones.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.newchat_list_item, null);
			viewHolder.timeText = (TextView) contentView.findViewById(R.id.text);
			viewHolder.answerLayout = (LinearLayout) contentView.findViewById(R.id.layout_answer_view);
			viewHolder.answerButton1 = (Button) contentView.findViewById(R.id.btn_answer_1);
			viewHolder.answerButton2 = (Button) contentView.findViewById(R.id.btn_answer_2);
			viewHolder.answerButton3 = (Button) contentView.findViewById(R.id.btn_answer_3);
			viewHolder.answerButton4 = (Button) contentView.findViewById(R.id.btn_answer_4);
			viewHolder.leftQuestionBadge = (ImageView) contentView.findViewById(R.id.img_private_question_left);
			viewHolder.rightQuestionBadge = (ImageView) contentView.findViewById(R.id.img_private_question_right);
			viewHolder.leftProgressIcon = (ImageView) contentView.findViewById(R.id.left_iv_progress_icon);
			viewHolder.leftUnreadIcon = (ImageView) contentView.findViewById(R.id.left_iv_sound_unread);
			viewHolder.leftPlayTime = (TextView) contentView.findViewById(R.id.left_playtime_tv);
			viewHolder.leftContent = (TextView) contentView.findViewById(R.id.left_tv);
			viewHolder.leftReadState = (TextView) contentView.findViewById(R.id.left_readState_iv);
			viewHolder.leftReadPrice = (TextView) contentView.findViewById(R.id.left_readState_price_iv);
			viewHolder.rightPlayTime = (TextView) contentView.findViewById(R.id.right_playtime_tv);
			viewHolder.rightContent = (TextView) contentView.findViewById(R.id.right_tv);
			viewHolder.rightProgressIcon = (ImageView) contentView.findViewById(R.id.right_iv_progress_icon);
			viewHolder.image = (RoundImageView) contentView.findViewById(R.id.image);
			viewHolder.gifText = (TextView) contentView.findViewById(R.id.image_gif);
			viewHolder.progressBar = (RoundProgressBar) contentView.findViewById(R.id.roundProgressBar3);
			viewHolder.foldView = (LinearLayout) contentView.findViewById(R.id.foldView);
			viewHolder.foldingView = (FoldingView) contentView.findViewById(R.id.foldView2);
			viewHolder.foldInner = (RelativeLayout) contentView.findViewById(R.id.foldView2_innner);
			viewHolder.leftFlowerBox = (RelativeLayout) contentView
					.findViewById(R.id.left_sendflower_box);
			viewHolder.leftFlowerButton = (Button) contentView.findViewById(R.id.left_sendflower_button);
			viewHolder.leftFlowerCount = (TextView) contentView
					.findViewById(R.id.left_sendflower_button_top_number);

			viewHolder.rightFlowerBox = (RelativeLayout) contentView
					.findViewById(R.id.right_sendflower_box);
			viewHolder.rightFlowerButton = (Button) contentView
					.findViewById(R.id.right_sendflower_button);
			viewHolder.rightFlowerCount = (TextView) contentView
					.findViewById(R.id.right_sendflower_button_top_number);

			viewHolder.waveView = (DrawWaverView) contentView
					.findViewById(R.id.drawWaverView);
			viewHolder.clickBackground = (ImageView) contentView
					.findViewById(R.id.clickBottomBack);
			
			viewHolder.rightCallIcon = (TextView) contentView
					.findViewById(R.id.rightCallIco);
			viewHolder.leftCallIcon = (TextView) contentView
					.findViewById(R.id.leftCallIco);
			
			viewHolder.leftImageText = (TextView) contentView
					.findViewById(R.id.left_iv_text);
			viewHolder.leftHeadPic = (ImageView) contentView
					.findViewById(R.id.left_iv_text_headpic);
			viewHolder.rightHeadPic = (ImageView) contentView
					.findViewById(R.id.right_iv_text_headpic);
			viewHolder.rightText = (TextView) contentView
					.findViewById(R.id.right_iv_text);
			viewHolder.rightTextProgress = (ImageView) contentView
					.findViewById(R.id.right_iv_text_progress_icon);
			viewHolder.rightTextReadState = (TextView) contentView
					.findViewById(R.id.right_iv_text_readState_iv);
			viewHolder.rightTextPrice = (TextView) contentView
					.findViewById(R.id.right_iv_text_price_iv);

			viewHolder.leftPic = (ImageView) contentView.findViewById(R.id.left_message_pic);
			viewHolder.rightPic = (ImageView) contentView.findViewById(R.id.right_message_pic);
			viewHolder.rightPicProgress = (ImageView) contentView
					.findViewById(R.id.right_message_pic_progress_icon);
			viewHolder.rightPicReadState = (TextView) contentView
					.findViewById(R.id.right_message_pic_readState_iv);
			viewHolder.rightPicPrice = (TextView) contentView
					.findViewById(R.id.right_message_pic_price_iv);
			
			viewHolder.systemInfo = (TextView) contentView.findViewById(R.id.system_info);
			
			viewHolder.leftPrivateImage = (TextView) contentView.findViewById(R.id.left_iv_private_image);
			viewHolder.leftPrivateUnread = (ImageView) contentView.findViewById(R.id.left_iv_private_image_unread);
			viewHolder.rightPrivateImage = (TextView) contentView.findViewById(R.id.right_iv_private_image);
			viewHolder.rightPrivateReadState = (TextView) contentView.findViewById(R.id.right_iv_private_image_readState_iv);
			viewHolder.rightPrivatePrice = (TextView) contentView.findViewById(R.id.right_iv_private_image_price_iv);
			viewHolder.rightPrivateProgress = (ImageView) contentView.findViewById(R.id.right_iv_private_image_progress_icon);
			
			viewHolder.leftVideoPic = (ImageView) contentView.findViewById(R.id.left_video_pic);
			viewHolder.rightVideoProgress = (ImageView) contentView
					.findViewById(R.id.right_video_pic_progress_icon);
			viewHolder.rightVideoReadState = (TextView) contentView
					.findViewById(R.id.right_message_video_readState_iv);
			viewHolder.rightVideoPrice = (TextView) contentView
					.findViewById(R.id.right_message_video_price_iv);
			viewHolder.rightVideoPic = (ImageView) contentView.findViewById(R.id.right_video_pic);
			viewHolder.rightVideoPlay = (ImageView) contentView.findViewById(R.id.right_video_play);
			
			viewHolder.leftVideoPlay = (ImageView) contentView.findViewById(R.id.left_video_play);
			viewHolder.leftVideoProgress = (ImageView) contentView
					.findViewById(R.id.left_video_progress_icon);
			
			viewHolder.rightVideoUploadProgress = (RoundProgressBar) contentView.findViewById(R.id.right_video_upload_progress);
			
			viewHolder.rightVideoFiredText = (TextView) contentView.findViewById(R.id.right_video_fired_text);
			
			viewHolder.leftVideoFiredText = (TextView) contentView.findViewById(R.id.left_video_fired_text);
			
			// The holder rides on the view's tag, so a reused view skips every findViewById.
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Final copy for the anonymous listeners, which show playback in this row's own wave view
		// and progress bar.
		final ViewHolder holder = viewHolder;
		final ChatMessage item = messages.get(position);
		// The six types 11, 7, 1, 10, 9 and 8 draw at wrap-content height with no folding
		// transformer; all other types keep the shared transformer and a fixed 100dp inner height.
		if (item.getCommType() == 11 || item.getCommType() == 7 || item.getCommType() == 1
				|| item.getCommType() == 10 || item.getCommType() == 9 || item.getCommType() == 8) {

			viewHolder.foldingView.setTransformer(null);
			
			viewHolder.foldInner.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			
			if (item.getCommType() == 11 || item.getCommType() == 7
					|| item.getCommType() == 1 || item.getCommType() == 10 
					|| item.getCommType() == 9) {
				// Top gap of the inner layout: 12dp on the first row and after any of 11, 7, 1, 10
				// or 9; 0 right after a type 8 row; 24dp after anything else. For example a type 7
				// row following a type 2 row gets 24dp. Type 8 rows skip this step and keep the
				// padding already on the reused view.
				if (position == 0) {
					viewHolder.foldInner.setPadding(0, DensityUtil.dip2px(context, 12f), 0,
							0);
				} else {
					if (getMessages().get(position - 1).getCommType() == 11
							|| getMessages().get(position - 1).getCommType() == 7
							|| getMessages().get(position - 1).getCommType() == 1
							|| getMessages().get(position - 1).getCommType() == 10
							|| getMessages().get(position - 1).getCommType() == 9) {
						viewHolder.foldInner.setPadding(0, DensityUtil.dip2px(context, 12f), 0,
								0);
					} else {
						if (getMessages().get(position - 1).getCommType() == 8) {
							viewHolder.foldInner.setPadding(0, 0, 0, 0);
						} else {
							viewHolder.foldInner.setPadding(0, DensityUtil.dip2px(context, 24f), 0,
									0);
						}
					}

				}
			}
		} else {
			// Folding rows lose any padding and get a fixed 100dp height, converted to pixels by
			// dip2px.
			viewHolder.foldingView.setTransformer(effect);

			viewHolder.foldInner.setPadding(0, 0, 0, 0);

			viewHolder.foldInner.getLayoutParams().height = DensityUtil.dip2px(context,
					100);
		}

		// The message keeps references to this row's progress bar, wave view and fold layout;
		// after recycling, those same views may be rebound to another message.
		item.setCurRoundProgressBar(viewHolder.progressBar);
		item.setDrawWaverView(viewHolder.waveView);
		item.setLinearLayout(viewHolder.foldView);

		/**
		 * 按时间顺序，每1个固定的间隔，都加入时间显示
		 * */
		AppLogs.debug("chatadapter", "item.getCreateTime():" + item.getCreateTime());
		// A header appears above the first row and above any row created at least five minutes
		// after the one before it; both times must be positive. For example, rows at 10:00:00 and
		// 10:05:00 differ by exactly 300000 ms, so the second gets a header, while one at 10:04:59
		// would not.
		if (item.getCreateTime() > 0) {
			boolean addDate = false;

			int prevIndex = position - 1;

			if (position == 0) {
				addDate = true;
			} else {

				// getItem(position) returns the same object as item, so curMsg is never a
				// different message.
				ChatMessage curMsg = (ChatMessage) getItem(position);
				ChatMessage prevMsg = (ChatMessage) getItem(prevIndex);

				if (curMsg != null && prevMsg != null) {
					long curTime = curMsg.getCreateTime();
					long preTime = prevMsg.getCreateTime();
					if (curTime > 0 && preTime > 0) {
						// 时间差大于5分钟，在消息上面显示时间
						if (curTime >= (preTime + 5 * 60 * 1000)) {
							addDate = true;
						}
					}
				}

			}
			if (addDate) {
				TextView timeText = viewHolder.timeText;

				Date thisDate = new Date(item.getCreateTime());
				Date today = new Date(System.currentTimeMillis());
				String dateTxt;
				// Year, month and day-of-month are compared. The same year and month with the day on or
				// after today shows HH:mm, and one day earlier shows 昨天 plus HH:mm. For example,
				// 23:50 on the 14th viewed on the 15th shows 昨天23:50.
				if (today.getYear() == thisDate.getYear() && today.getMonth() == thisDate.getMonth()
						&& (today.getDate() - thisDate.getDate() <= 0)) {
					dateTxt = timeFormat.format(thisDate);
				} else if (today.getYear() == thisDate.getYear() && today.getMonth() == thisDate.getMonth()
						&& (today.getDate() - thisDate.getDate() == 1)) {

					dateTxt = "昨天" + timeFormat.format(thisDate);
				} else {

					if (today.getMonth() == thisDate.getMonth()) {
						int days = today.getDate() - thisDate.getDate();

					}
					// Anything in another month or year, or more than one day back in the same
					// month, shows two-digit month and day only.
					dateTxt = dateFormat.format(thisDate);
				}
				timeText.setText(dateTxt);
				viewHolder.timeText.setVisibility(View.VISIBLE);
				AppLogs.debug("chatadapter", "viewHolder.text.getText:" + viewHolder.timeText.getText());

				// Records on the message whether a header sits above it; both hide branches below
				// set it false.
				item.setShowDate(true);
				
				// The header's top margin is 12dp for the five bubble types except on the first
				// row, and 0 for every other case.
				if (item.getCommType() == 1 || item.getCommType() == 10 
						|| item.getCommType() == 9 || item.getCommType() == 7 
						|| item.getCommType() == 11) {
					if (position == 0) {

						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.timeText
								.getLayoutParams();
						lp.topMargin = 0;
					} else {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.timeText
								.getLayoutParams();
						lp.topMargin = DensityUtil.dip2px(context, 12f);
					}
				} else {

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.timeText
							.getLayoutParams();
					lp.topMargin = 0;
				}

			} else {
				// Hidden headers drop padding and text so a reused view cannot flash an old date.
				viewHolder.timeText.setPadding(0, 0, 0, 0);
				viewHolder.timeText.setText("");
				viewHolder.timeText.setVisibility(View.GONE);
				item.setShowDate(false);
			}
		} else {
			viewHolder.timeText.setPadding(0, 0, 0, 0);
			viewHolder.timeText.setText("");
			viewHolder.timeText.setVisibility(View.GONE);
			item.setShowDate(false);
		}

		//如果正在播放语音，设置语音波视图可见，否则不可见
		if (item.getCommType() == 2 && playingPosition != -1 && playingPosition == position) {
			// Only the row at playingPosition, and only if it is commType 2, shows waves and the
			// stored progress; every other row is forced back to hidden waves and 0 so recycled
			// views carry no stale playback.
			viewHolder.waveView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.waveView.setVisibility(View.GONE);
		}

		//如果正在播放语音，设置播放进度
		if (item.getCommType() == 2 && playingPosition != -1 && playingPosition == position) {
			viewHolder.progressBar.setProgress(playingProgress);
		} else {
			viewHolder.progressBar.setProgress(0);
		}

		// Every optional view is hidden and the price texts emptied before the type branches run,
		// which then re-show only what their message needs. A view added to the layout needs a
		// line here or its state leaks across recycled rows.
		viewHolder.answerLayout.setVisibility(View.GONE);
		viewHolder.leftQuestionBadge.setVisibility(View.GONE);
		viewHolder.rightQuestionBadge.setVisibility(View.GONE);
		viewHolder.rightTextProgress.setVisibility(View.GONE);
		viewHolder.rightTextReadState.setVisibility(View.GONE);
		viewHolder.rightTextPrice.setVisibility(View.GONE);
		viewHolder.rightTextPrice.setText("");
		viewHolder.rightText.setVisibility(View.GONE);
		viewHolder.leftImageText.setVisibility(View.GONE);
		viewHolder.leftPic.setVisibility(View.GONE);
		viewHolder.rightPic.setVisibility(View.GONE);
		viewHolder.rightPicProgress.setVisibility(View.GONE);
		viewHolder.rightPicReadState.setVisibility(View.GONE);
		viewHolder.rightPicPrice.setVisibility(View.GONE);
		viewHolder.rightPicPrice.setText("");
		viewHolder.leftPrivateImage.setVisibility(View.GONE);
		viewHolder.rightPrivateImage.setVisibility(View.GONE);
		viewHolder.leftPrivateUnread.setVisibility(View.GONE);
		viewHolder.rightPrivateReadState.setVisibility(View.GONE);
		viewHolder.rightPrivatePrice.setVisibility(View.GONE);
		viewHolder.rightPrivatePrice.setText("");
		viewHolder.rightPrivateProgress.setVisibility(View.GONE);
		viewHolder.leftVideoPic.setVisibility(View.GONE);
		viewHolder.rightVideoProgress.setVisibility(View.GONE);
		viewHolder.rightVideoReadState.setVisibility(View.GONE);
		viewHolder.rightVideoPrice.setText("");
		viewHolder.rightVideoPrice.setVisibility(View.GONE);
		viewHolder.rightVideoPic.setVisibility(View.GONE);
		viewHolder.rightVideoPlay.setVisibility(View.GONE);
		viewHolder.leftVideoPlay.setVisibility(View.GONE);
		viewHolder.rightVideoUploadProgress.setVisibility(View.GONE);
		viewHolder.rightVideoFiredText.setVisibility(View.GONE);
		viewHolder.leftVideoFiredText.setVisibility(View.GONE);
		viewHolder.systemInfo.setVisibility(View.GONE);
		viewHolder.leftHeadPic.setVisibility(View.GONE);
		viewHolder.rightHeadPic.setVisibility(View.GONE);
		viewHolder.leftReadPrice.setVisibility(View.GONE);
		viewHolder.leftReadPrice.setText("");
		viewHolder.rightPrivatePrice.setVisibility(View.GONE);
		viewHolder.rightPrivatePrice.setText("");

		// Runs before the type branches; it sets image and gifText visibility, which the block
		// near the end of getView may change again.
		bindBubbleAndAvatar(viewHolder, item);

		/**
		 * 推送
		 * */
		boolean isTuiSong = false;
		// commType 3 rows skip the message branches and go to the call branch, drawn by
		// bindIncomingCall or bindOutgoingCall.
		if (item.getCommType() == 3) {
			isTuiSong = true;
		}

		if (isTuiSong == false) {
			viewHolder.rightCallIcon.setVisibility(View.GONE);
			viewHolder.leftCallIcon.setVisibility(View.GONE);
			viewHolder.rightFlowerBox.setVisibility(View.GONE);
			viewHolder.leftFlowerBox.setVisibility(View.GONE);
			// A msgSendType of exactly "send" draws the outgoing, right-hand layout; any other
			// value, null included, takes the receiver branch.
			if ("send".equals(item.getMsgSendType())) {
				viewHolder.leftProgressIcon.setVisibility(View.GONE);
				viewHolder.leftProgressIcon.clearAnimation();

				// Sent commType 2: states 0 and 1 spin the progress icon, 2 shows 送达 with the
				// price, 4 shows 重发 with the price, and any other state clears the texts and icon.
				if (item.getCommType() == 2) {
					if (item.getState() == 0) {
						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						// Seconds from fileLength, shown as at least 1: 2500 gives 2'', 400 gives
						// 0 and is shown as 1''.
						int duration = (int) (item.getFileLength() / 1000);

						viewHolder.rightPlayTime.setText((duration == 0 ? 1 : duration) + "''");
						viewHolder.rightProgressIcon.setVisibility(View.VISIBLE);

						viewHolder.rightProgressIcon.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.wait_animation));
					}
					else if (item.getState() == 1) {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						int duration = (int) (item.getFileLength() / 1000);

						viewHolder.rightPlayTime.setText((duration == 0 ? 1 : duration) + "''");
						viewHolder.rightProgressIcon.setVisibility(View.VISIBLE);

						viewHolder.rightProgressIcon.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.wait_animation));

					} else if (item.getState() == 2) {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.VISIBLE);

						viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
						// The price text is replaced only when extraCoin is non-blank; otherwise
						// it stays at the empty string set by the reset block.
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.leftReadPrice.setText(item.getExtraCoin());
						} 
						
						viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.leftReadState.setText("送达");
						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");
						AppLogs.debug("chatadapter", "发出语音消息大小:" + item.getFileLength());
						int duration = (int) (item.getFileLength() / 1000);

						viewHolder.rightPlayTime.setText((duration == 0 ? 1 : duration) + "''");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					} else if (item.getState() == 4)// 发送失败
					{
						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.VISIBLE);

						viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.leftReadPrice.setText(item.getExtraCoin());
						} 
						viewHolder.leftReadState.setText("重发");
						viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");
						int duration = (int) (item.getFileLength() / 1000);

						viewHolder.rightPlayTime.setText((duration == 0 ? 1 : duration) + "''");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					} else {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					}

				} else if (item.getCommType() == 10) {// sending small video

					viewHolder.leftUnreadIcon.setVisibility(View.GONE);
					viewHolder.leftPlayTime.setText("");
					viewHolder.leftReadState.setVisibility(View.GONE);

					viewHolder.leftContent.setText("");
					viewHolder.rightContent.setText("");

					viewHolder.rightPlayTime.setText("");
					viewHolder.rightProgressIcon.setVisibility(View.GONE);
					viewHolder.rightProgressIcon.clearAnimation();
					viewHolder.rightVideoPic.setVisibility(View.VISIBLE);
					viewHolder.rightVideoPlay.setVisibility(View.VISIBLE);

					// The thumbnail is the file named after the message id inside the audio
					// directory; localFileName only gates the load, its value is not part of the
					// path.
					if (!ConstellationUtil2.isBlank(item.getLocalFileName())) {
						String path = Uri
								.parse(StorageDirs.audioDir
												+ "/"
												+ item.getMsgID()
												+ "localSmallVideo.bmp")
								.toString();
						String sourcePath = "file:/" + path;
						ImageLoader.getInstance().loadImage(sourcePath, imageOptions,
								new BubbleImageListener(viewHolder.rightVideoPic, 2, true));
					}

					// States 0 and 1 hide the play icon and show the upload ring at the parsed
					// pace, raised to 1 when it parses as 0, so a pace of "0" draws 1 and "37"
					// draws 37.
					if (item.getState() == 0 || item.getState() == 1) {// sending

						viewHolder.rightVideoProgress.setVisibility(View.GONE);
						viewHolder.rightVideoProgress.clearAnimation();

						viewHolder.rightVideoPlay.setVisibility(View.GONE);

						viewHolder.rightVideoUploadProgress.setVisibility(View.VISIBLE);

						viewHolder.rightVideoUploadProgress.setProgress
								(ConstellationUtil2.parseInt(item.getPace()) == 0 ? 1
										: ConstellationUtil2.parseInt(item.getPace()));

						viewHolder.rightVideoReadState.setVisibility(View.GONE);

					} else if (item.getState() == 1) {

						viewHolder.rightVideoProgress.setVisibility(View.GONE);
						viewHolder.rightVideoProgress.clearAnimation();

					} else if (item.getState() == 2) {

						viewHolder.rightVideoProgress.setVisibility(View.GONE);
						viewHolder.rightVideoProgress.clearAnimation();

						viewHolder.rightVideoReadState.setVisibility(View.VISIBLE);
						viewHolder.rightVideoReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.rightVideoReadState.setText("送达");

					} else if (item.getState() == 4)// 发送失败
					{
						viewHolder.rightVideoProgress.setVisibility(View.GONE);
						viewHolder.rightVideoProgress.clearAnimation();

						viewHolder.rightVideoReadState.setVisibility(View.VISIBLE);
						viewHolder.rightVideoReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
						viewHolder.rightVideoReadState.setText("重发");

					} else if (item.getState() == 6) {
						// State 6 swaps thumbnail and play icon for a text line with an icon.
						viewHolder.rightVideoPic.setVisibility(View.GONE);
						viewHolder.rightVideoPlay.setVisibility(View.GONE);
						viewHolder.rightVideoFiredText.setVisibility(View.VISIBLE);
						viewHolder.rightVideoFiredText.setText("对方已销毁");
						// setCompoundDrawables draws nothing without bounds, so the icon is given
						// its intrinsic size first.
						Drawable drawable = context.getResources()
								.getDrawable(R.drawable.ms_private_img_icon);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						viewHolder.rightVideoFiredText.setCompoundDrawables(drawable, null, null,
								null);

					} else {
						viewHolder.rightVideoProgress.setVisibility(View.GONE);
						viewHolder.rightVideoProgress.clearAnimation();

						viewHolder.rightVideoReadState.setVisibility(View.GONE);
					}

				} else if (item.getCommType() == 9) {
					viewHolder.leftUnreadIcon.setVisibility(View.GONE);
					viewHolder.leftPlayTime.setText("");
					viewHolder.leftReadState.setVisibility(View.GONE);

					viewHolder.leftContent.setText("");
					viewHolder.rightContent.setText("");

					viewHolder.rightPlayTime.setText("");
					viewHolder.rightProgressIcon.setVisibility(View.GONE);

					viewHolder.rightProgressIcon.clearAnimation();
					//私照
					viewHolder.rightPrivateImage.setVisibility(View.VISIBLE);

					// Sent commType 9: states 0 and 1 spin the progress icon and hide the status,
					// 2 shows 送达 with the price, 4 shows 重发 with the price, and any other state
					// hides both.
					if (item.getState() == 0) {// sending


						viewHolder.rightPrivateProgress.setVisibility(View.VISIBLE);

						viewHolder.rightPrivateProgress.startAnimation(AnimationUtils
								.loadAnimation(context, R.anim.wait_animation));

						viewHolder.rightPrivateReadState.setVisibility(View.GONE);

					} else if (item.getState() == 1) {// sending

						viewHolder.rightPrivateProgress.setVisibility(View.VISIBLE);

						viewHolder.rightPrivateProgress.startAnimation(AnimationUtils
								.loadAnimation(context, R.anim.wait_animation));

						viewHolder.rightPrivateReadState.setVisibility(View.GONE);

					} else if (item.getState() == 2) {

						viewHolder.rightPrivateProgress.setVisibility(View.GONE);
						viewHolder.rightPrivateProgress.clearAnimation();

						viewHolder.rightPrivateReadState.setVisibility(View.VISIBLE);
						viewHolder.rightPrivatePrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.rightPrivatePrice.setText(item.getExtraCoin());
						} 
						viewHolder.rightPrivateReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.rightPrivateReadState.setText("送达");

					} else if (item.getState() == 4)// 发送失败
					{
						viewHolder.rightPrivateProgress.setVisibility(View.GONE);
						viewHolder.rightPrivateProgress.clearAnimation();

						viewHolder.rightPrivateReadState.setVisibility(View.VISIBLE);
						viewHolder.rightPrivatePrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.rightPrivatePrice.setText(item.getExtraCoin());
						} 
						viewHolder.rightPrivateReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
						viewHolder.rightPrivateReadState.setText("重发");

					} else {
						viewHolder.rightPrivateProgress.setVisibility(View.GONE);
						viewHolder.rightPrivateProgress.clearAnimation();

						viewHolder.rightPrivateReadState.setVisibility(View.GONE);
					}

				} else if (item.getCommType() == 7 || item.getCommType() == 11) {

					bindRightMessage(viewHolder, item);

				} else if (item.getCommType() == 1) {

					// Sent commType 1 loads its local file into the right bubble, masked by
					// BubbleImageListener; a blank localFileName leaves the picture view empty.
					viewHolder.leftUnreadIcon.setVisibility(View.GONE);
					viewHolder.leftPlayTime.setText("");
					viewHolder.leftReadState.setVisibility(View.GONE);

					viewHolder.leftContent.setText("");
					viewHolder.rightContent.setText("");

					viewHolder.rightPlayTime.setText("");
					viewHolder.rightProgressIcon.setVisibility(View.GONE);

					viewHolder.rightProgressIcon.clearAnimation();
					viewHolder.rightPic.setVisibility(View.VISIBLE);
					//发出，图片消息 
					if (!ConstellationUtil2.isBlank(item.getLocalFileName())) {
						String path = Uri.parse(item.getLocalFileName()).toString();
						String filePath = "file:/" + path;
						AppLogs.debug("chatadapter", "filePath:" + filePath);
						ImageLoader.getInstance().loadImage(filePath,
								imageOptions, new BubbleImageListener(viewHolder.rightPic, 2, false));
					}
					
					// The price shows whenever extraCoin is non-blank, whatever the state.
					if (!ConstellationUtil2.isBlank(item.getExtraCoin())) {
						viewHolder.rightPicPrice.setText(item.getExtraCoin());
						viewHolder.rightPicPrice.setVisibility(View.VISIBLE);
					} else {
						viewHolder.rightPicPrice.setText("");
						viewHolder.rightPicPrice.setVisibility(View.GONE);
					}
					
					if (item.getState() == 0) {// sending

						viewHolder.rightPicProgress.setVisibility(View.VISIBLE);

						viewHolder.rightPicProgress.startAnimation(AnimationUtils
								.loadAnimation(context, R.anim.wait_animation));

						viewHolder.rightPicReadState.setVisibility(View.GONE);

					} else if (item.getState() == 1) {// sending

						viewHolder.rightPicProgress.setVisibility(View.VISIBLE);

						viewHolder.rightPicProgress.startAnimation(AnimationUtils
								.loadAnimation(context, R.anim.wait_animation));

						viewHolder.rightPicReadState.setVisibility(View.GONE);

					} else if (item.getState() == 2) {

						viewHolder.rightPicProgress.setVisibility(View.GONE);
						viewHolder.rightPicProgress.clearAnimation();

						viewHolder.rightPicReadState.setVisibility(View.VISIBLE);
						viewHolder.rightPicReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.rightPicReadState.setText("送达");

					} else if (item.getState() == 4)// 发送失败
					{
						viewHolder.rightPicProgress.setVisibility(View.GONE);
						viewHolder.rightPicProgress.clearAnimation();

						viewHolder.rightPicReadState.setVisibility(View.VISIBLE);
						viewHolder.rightPicReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
						viewHolder.rightPicReadState.setText("重发");

					} else {
						viewHolder.rightPicProgress.setVisibility(View.GONE);
						viewHolder.rightPicProgress.clearAnimation();

						viewHolder.rightPicReadState.setVisibility(View.GONE);
					}

				}
				// 赠送礼物
				else if (item.getCommType() == 6) {

					// Sent commType 6 in state 0 writes the body after a multiplication sign in
					// the right play-time view while the icon spins.
					if (item.getState() == 0) {// 礼物发出

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("×" + item.getBody());
						viewHolder.rightProgressIcon.setVisibility(View.VISIBLE);

						viewHolder.rightProgressIcon.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.wait_animation));

					} else if (item.getState() == 2) {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.VISIBLE);
						
						viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.leftReadPrice.setText(item.getExtraCoin());
						} 
						
						viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.leftReadState.setText("送达");
						viewHolder.leftContent.setText("");
						// The gift is looked up by the body and its result dereferenced; the count
						// is fileLength, shown as 1 when 0, so fileLength 3 gives the name
						// followed by x3.
						Gift gift = GiftDao.getGift(item.getBody());
						viewHolder.rightContent.setText(Html.fromHtml("发出礼物<br>"
								+ "<small>" + gift.getName() + "x"
								+ (item.getFileLength() == 0 ? 1 : item.getFileLength()) + "</small>"));

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					} else {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					}
				} else if (item.getCommType() == 5) {
					// 赠送玫瑰
					bindFlowerSent(viewHolder, item);
				} else {
					// Every sent type not matched above, commType 0 and 8 among them, uses the
					// same four-way state display as voice, without a duration.
					AppLogs.debug("chatadapter", "表情消息状态:" + item.getState());
					if (item.getState() == 0 || item.getState() == 1) {// 发送中
						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.VISIBLE);
						viewHolder.rightProgressIcon.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.wait_animation));
					}

					else if (item.getState() == 2) {

						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.VISIBLE);
						viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.leftReadPrice.setText(item.getExtraCoin());
						} 
						viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
						viewHolder.leftReadState.setText("送达");
						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");
						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					} else if (item.getState() == 4)// 发送失败
					{
						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");

						viewHolder.leftReadState.setVisibility(View.VISIBLE);
						viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
						if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
							viewHolder.leftReadPrice.setText(item.getExtraCoin());
						} 
						viewHolder.leftReadState.setText("重发");
						viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					} else {
						viewHolder.leftUnreadIcon.setVisibility(View.GONE);
						viewHolder.leftPlayTime.setText("");
						viewHolder.leftReadState.setVisibility(View.GONE);

						viewHolder.leftContent.setText("");
						viewHolder.rightContent.setText("");

						viewHolder.rightPlayTime.setText("");
						viewHolder.rightProgressIcon.setVisibility(View.GONE);

						viewHolder.rightProgressIcon.clearAnimation();
					}
				}

				// Runs after the type branch so an acknowledged message's 已读 replaces the 送达 set
				// above.
				bindReadStatus(viewHolder, item);

			}// end 发出

			else {
				// Receiver side; the left status view is hidden here and no receiver branch turns
				// it back on.
				viewHolder.leftReadState.setVisibility(View.GONE);

				if (item.getCommType() == 2) {// 语音Msg
					bindVoiceMessage(viewHolder, item);

				} else if (item.getCommType() == 9) {
					//私照Msg
					bindLeftPrivateImage(viewHolder, item);
				} else if (item.getCommType() == 7 || item.getCommType() == 11) {// 文字Msg
					bindLeftMessage(viewHolder, item);
				} else if (item.getCommType() == 8) {// 系统消息
					
					// commType 8 system text goes through the face renderer with the default face
					// helper, and LinkMovementMethod makes any links in it clickable.
					resetPlayingViews(viewHolder);
					
					viewHolder.systemInfo.setVisibility(View.VISIBLE);
					
					FaceUtil.FaceImageGetter faceGetter = getDefaultFaceHelper(FaceUtil.FaceType.DefaultFace);
					// The returned helper is not passed on; the call only creates or retypes the
					// shared GIF helper.
					getGifFaceHelper(FaceUtil.FaceType.DefaultGifFace);
					faceRenderer.render(item.getMsgID(), viewHolder.systemInfo, item.getBody(), faceGetter);
					
					viewHolder.systemInfo.setMovementMethod(LinkMovementMethod.getInstance());
				} else if (item.getCommType() == 10){//普通视频
					
					bindVideoMessage(viewHolder, item);
				
				}else if (item.getCommType() == 1) {// 图片消息
					resetPlayingViews(viewHolder);
					viewHolder.leftPic.setVisibility(View.VISIBLE);
					if (!ConstellationUtil2.isBlank(item.getBody())) {
						String mid = item.getBody();
						// The body is sent as the mid parameter with a 280 by 280 size request,
						// and BubbleImageListener masks the result into the left bubble.
						String photoUrl = "http://message.chathost.example/geturl.php?mid="
								+ mid + "&" + "w=280" + "&h=280";
						String sourcePath = Uri.parse(photoUrl).toString();
						ImageLoader.getInstance().loadImage(sourcePath,
								imageOptions, new BubbleImageListener(viewHolder.leftPic, 1, false));
					}

				} else if (item.getCommType() == 5) {
					// 收到赠送玫瑰
					bindFlowerReceived(viewHolder, item);

				} else if (item.getCommType() == 6) {
					bindReceivedGift(viewHolder, item);

				} else {
					// Any other received type only has its playing and text views reset.
					resetPlayingViews(viewHolder);
				}

			}
		} else {

			// Call rows start with flowers, progress icons, the unread dot, status and durations
			// cleared before a call helper fills them.
			viewHolder.leftFlowerBox.setVisibility(View.GONE);
			viewHolder.rightFlowerBox.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.rightProgressIcon.setVisibility(View.GONE);
			viewHolder.rightProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftReadState.setVisibility(View.GONE);
			viewHolder.rightPlayTime.setText("");
			viewHolder.leftPlayTime.setText("");

			// 有通话请求
			if (friendInfo != null && item.getFromUserid().equals(friendInfo.getUserid())) {

				// A row sent by the friend is an incoming call; with friendInfo null every call
				// row is drawn as outgoing.
				bindIncomingCall(viewHolder, item);
			} else {

				bindOutgoingCall(viewHolder, item);
			}
		}


		//如果正在播放语音，隐藏状态控件
		if (item.getCommType() == 2 && playingPosition != -1 && playingPosition == position) {
			// Repeats the hide for the playing voice row after the type branch, since the branches
			// above may have turned its status views back on.
			AppLogs.debug("chatadapter", "正在播放语音时隐藏");
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftReadState.setVisibility(View.GONE);
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftPlayTime.setText("");
			viewHolder.leftContent.setText("");

			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);
			viewHolder.rightProgressIcon.clearAnimation();
		}
		// Listeners are attached on every bind so each closure holds the current item and position
		// of the reused view. The retry listeners check state at click time, so only a message
		// still in state 4 sends action 6.
		viewHolder.rightTextReadState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getState() == 4) {// 发送失败
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("chatMessage", item);
					callback.onAction(6, args);
				}
			}
		});
		viewHolder.rightPrivateReadState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getState() == 4) {// 发送失败
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("chatMessage", item);
					callback.onAction(6, args);
				}
			}
		});
		viewHolder.rightPicReadState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getState() == 4) {// 发送失败
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("chatMessage", item);
					callback.onAction(6, args);
				}
			}
		});
		
		// Video thumbnails send action 1 with the item unless the message is in state 6.
		viewHolder.leftVideoPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item.getState() != 6) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);
					callback.onAction(1, args);
					
				}
			}
		});
		
		viewHolder.rightVideoPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item.getState() != 6) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);
					callback.onAction(1, args);
				}
			}
		});
		viewHolder.rightVideoReadState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getState() == 4) {// 发送失败
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("chatMessage", item);
					callback.onAction(6, args);
				}
			}
		});
		viewHolder.leftReadState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getState() == 4) {// 发送失败
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("chatMessage", item);
					callback.onAction(6, args);
				}
			}
		});
		// These touch listeners only wake NewChatActivity's animations on down and move, and
		// return false so click and long-click handling still runs.
		viewHolder.gifText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					if (NewChatActivity.instance != null) {
						NewChatActivity.instance.resumeAnimations();
					}
				}

				return false;
			}
		});

		viewHolder.image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					if (NewChatActivity.instance != null) {
						NewChatActivity.instance.resumeAnimations();
					}
				}

				return false;
			}
		});

		viewHolder.foldView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					if (NewChatActivity.instance != null) {
						NewChatActivity.instance.resumeAnimations();
					}
				}

				return false;
			}
		});

		// Long presses send action 8 with the row position; returning false leaves the press
		// unconsumed, so the platform may also deliver a click when the finger lifts.
		viewHolder.leftImageText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("position", position);
				callback.onAction(8, args);
				return false;
			}
		});
		viewHolder.rightText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("position", position);
				callback.onAction(8, args);
				return false;
			}
		});
		// The left picture gets its long-press listener only while a commType 1 row is being
		// bound.
		if (item.getCommType() == 1) {
			viewHolder.leftPic.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("position", position);
					callback.onAction(8, args);
					return false;
				}
			});
		}
		// For commType 9 the long-press listener is removed. In state 5 a touch listener sends
		// action 9 on ACTION_DOWN and returns true for every event, consuming the whole gesture so
		// no click or long press follows; other states remove it.
		if (item.getCommType() == 9) {
			viewHolder.leftPrivateImage.setOnLongClickListener(null);
			if (item.getState() == 5) {
				viewHolder.leftPrivateImage.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								Map<String, Object> args = new HashMap<String, Object>();
								args.put("item", item);
								callback.onAction(9, args);
								
								break;
							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_UP:
								break;
							default:
								break;
						}
						return true;
					}
				});
			} else {
				viewHolder.leftPrivateImage.setOnTouchListener(null);
			}
		}
		viewHolder.rightPic.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("position", position);
				callback.onAction(8, args);
				return false;
			}
		});

		viewHolder.image.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("position", position);
				callback.onAction(8, args);
				return false;
			}
		});
		viewHolder.gifText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("position", position);
				callback.onAction(8, args);
				return false;
			}
		});
		// Clicks need a message id. The four getParent casts assume the picture sits in a
		// RelativeLayout inside the FoldingView, inside a RelativeLayout, inside a LinearLayout;
		// that outer layout goes to the callback with action 1. A different nesting in the layout
		// file throws ClassCastException here.
		viewHolder.leftPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ConstellationUtil2.isBlank(item.getMsgID())) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);
					
					//设置监听相同布局的控件
					RelativeLayout holderLayout = (RelativeLayout) v.getParent();
					FoldingView foldingView = (FoldingView) holderLayout.getParent();
					RelativeLayout inner = (RelativeLayout) foldingView.getParent();
					LinearLayout parent = (LinearLayout)inner.getParent();
					
					args.put("linearlayout", parent);
					callback.onAction(1, args);
				}
			}
		});
		viewHolder.rightPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ConstellationUtil2.isBlank(item.getMsgID())) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);
					
					//设置监听相同布局的控件
					RelativeLayout holderLayout = (RelativeLayout) v.getParent();
					FoldingView foldingView = (FoldingView) holderLayout.getParent();
					RelativeLayout inner = (RelativeLayout) foldingView.getParent();
					LinearLayout parent = (LinearLayout)inner.getParent();
					
					args.put("linearlayout", parent);
					callback.onAction(1, args);
				}
			}
		});
		// Bubble types 1, 10, 9, 7 and 8 return at once. commType 2 first handles lock, download
		// and playback; then any row with an id, voice included, reports action 1 with its row
		// layout.
		viewHolder.image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
 
				if (item.getCommType() == 1 || item.getCommType() == 10
						|| item.getCommType() == 9 || item.getCommType() == 7
						|| item.getCommType() == 8) {
					return;
				}

				/**
				 * 点击语音播放之前，需要判断本地语音文件是否存在，如果不存在，则需要重新下载，否则，播放失败
				 * */
				if (item.getCommType() == 2) {
					// A locked voice message opens the unlock dialog and returns before playback
					// or action 1.
					if (lockedMsgIds.contains(item.getMsgID()) && NewChatActivity.instance != null) {
						NewChatActivity.instance.showUnlockVoiceDialog(NewChatActivity.instance.peerUserId);
						return;
					}

					// 语音下载
					if (item.getMsgSendType().equals("receiver")) {
						// 表示语音文件被删除,从服务端重新下载
						if (item.getState() == 4) {

							// Received voice in state 4 is fetched again. State 11 is set in
							// memory and stored before the download starts, so a second click
							// lands in the state-11 test below and does not play.
							String clickUrl = ApiRequests.buildMessageUrl(item
									.getBody());

							item.setState(11);
							ChatMessageDao
									.getInstance(SharePreferenceHelp.getInstance(
											ApplicationBase.instance).getStringValue(
											"userid")).updateState(item.getMsgID(), 11);

							FileDownloader clickDownload = new FileDownloader(
									clickUrl, new FileDownloader.DownloadListener() {
								@Override
								public void onProgress(int length) {
								}

								@Override
								public void onFailed() {
									// 没有完成下载语音文件
									item.setState(4);
									// On failure the message returns to state 4 and is stored, so
									// the next click retries the download.
									ChatMessageDao
											.getInstance(SharePreferenceHelp.getInstance(
													ApplicationBase.instance)
													.getStringValue(
															"userid"))
											.updateState(item.getMsgID(), 4);

									notifyDataSetChanged();
								}

								@Override
								public void onCompleted(String path) {
									// 完成了下载语音文件
									item.setState(5);
									// On success the message moves to state 5 with its new path,
									// the path is stored, and playback starts in this row's views
									// when a listener is set.
									item.setLocalFileName(path);

									ChatMessageDao
											.getInstance(SharePreferenceHelp.getInstance(
													ApplicationBase.instance)
													.getStringValue(
															"userid"))
											.updateLocalFile(item.getMsgID(), path);
									notifyDataSetChanged();

									if (playListener != null) {
										holder.waveView
												.setVisibility(View.VISIBLE);
										playingWaveView = holder.waveView;
										playingProgressBar = holder.progressBar;
										AppLogs.debug("chatadapter",
												"路径:"
														+ item.getLocalFileName());

										playListener.onPlay(item, position,
												ChatMessageAdapter.this);

									}
								}
							}, true);
							// The file is saved under the message id with an .amr suffix in the
							// audio directory.
							clickDownload.setSavePath
									(StorageDirs.audioDir
											+ "/"
											+ item.getMsgID() + ".amr");
							clickDownload.start();

							// Redraws at once so the row shows its state-11 look while the
							// download runs.
							notifyDataSetChanged();
						} else if (item.getState() != 11) {// 有文件,正在下载时不播放

							if (playListener != null) {
								holder.waveView.setVisibility(View.VISIBLE);
								playingWaveView = holder.waveView;
								playingProgressBar = holder.progressBar;
								AppLogs.debug("chatadapter", "路径:" + item.getLocalFileName());

								playListener.onPlay(item, position, ChatMessageAdapter.this);

							}
						}// end if else

					} else {// 发送过去的语音消息

						// Sent voice plays straight from its local file, with no download check.
						if (playListener != null) {
							holder.waveView
									.setVisibility(View.VISIBLE);
							playingWaveView = holder.waveView;
							playingProgressBar = holder.progressBar;
							AppLogs.debug("chatadapter",
									"路径:"
											+ item.getLocalFileName());

							playListener.onPlay(item, position, ChatMessageAdapter.this);

						}
					}
				}

				if (!ConstellationUtil2.isBlank(item.getMsgID())) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);

					//设置监听相同布局的控件
					RelativeLayout holderLayout = (RelativeLayout) v.getParent();
					FoldingView foldingView = (FoldingView) holderLayout.getParent();
					RelativeLayout inner = (RelativeLayout) foldingView.getParent();
					LinearLayout parent = (LinearLayout)inner.getParent();
					
					args.put("linearlayout", parent);
					callback.onAction(1, args);
				}
			}// end setonclick
		});

		// Same flow as the image click with two differences: received voice in state 0 or 4 shows
		// a failure toast and downloads again without playing when done, and no types are excluded
		// before action 1 is sent.
		viewHolder.gifText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				// 点击的是语音
				if (item.getCommType() == 2) {
					// 语音下载
					if (item.getMsgSendType().equals("receiver")) {
						/**
						 * 点击语音播放之前，需要判断本地语音文件是否存在，如果不存在，则需要重新下载，否则，播放失败
						 * */

						// 没有文件
						if ((item.getState() == 0 || item.getState() == 4)) {
							Toast.makeText(context, "语音播放失败,请重试", Toast.LENGTH_SHORT).show();
							String clickUrl = ApiRequests.buildMessageUrl(item.getBody());

							item.setState(11);
							ChatMessageDao
									.getInstance(SharePreferenceHelp.getInstance(
											ApplicationBase.instance)
											.getStringValue("userid"))
									.updateState(item.getMsgID(), 11);

							FileDownloader clickDownload = new FileDownloader(clickUrl,
									new FileDownloader.DownloadListener() {
										@Override
										public void onProgress(int length) {
										}

										@Override
										public void onFailed() {
											AppLogs.debug("chatadapter", "文件下载失败!");
											// 没有完成下载语音文件
											item.setState(4);
											ChatMessageDao
													.getInstance(SharePreferenceHelp
															.getInstance(
																	ApplicationBase.instance)
															.getStringValue(
																	"userid"))
													.updateState(item.getMsgID(), 4);

											notifyDataSetChanged();
										}

										@Override
										public void onCompleted(String path) {
											// 完成了下载语音文件
											item.setState(5);
											item.setLocalFileName(path);

											ChatMessageDao
													.getInstance(SharePreferenceHelp
															.getInstance(
																	ApplicationBase.instance)
															.getStringValue(
																	"userid"))
													.updateLocalFile(item.getMsgID(), path);
											notifyDataSetChanged();
											
										}

									}, true);
							clickDownload.setSavePath(StorageDirs.audioDir
									+ "/" + item.getMsgID() + ".amr");
							clickDownload.start();

							notifyDataSetChanged();
						} else if (item.getState() == 11)// 正在下载中
						{
							// 下载中不播放
						} else {// 有文件

							// Any state other than 0, 4 and 11 is taken as having a file, so
							// playback starts when a listener is set.
							if (playListener != null) {
								holder.waveView
										.setVisibility(View.VISIBLE);
								playingWaveView = holder.waveView;
								playingProgressBar = holder.progressBar;

								playListener.onPlay(item, position, ChatMessageAdapter.this);

							}
						}// end if else
					} else {// 发送过去的语音消息
						if (playListener != null) {
							holder.waveView
									.setVisibility(View.VISIBLE);
							playingWaveView = holder.waveView;
							playingProgressBar = holder.progressBar;

							playListener.onPlay(item, position, ChatMessageAdapter.this);

						}

					}
				}

				if (!ConstellationUtil2.isBlank(item.getMsgID())) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("item", item);
					
					//设置监听相同布局的控件
					RelativeLayout holderLayout = (RelativeLayout) v.getParent();
					FoldingView foldingView = (FoldingView) holderLayout.getParent();
					RelativeLayout inner = (RelativeLayout) foldingView.getParent();
					LinearLayout parent = (LinearLayout)inner.getParent();
					
					args.put("linearlayout", parent);
					callback.onAction(1, args);
				}
			}// end setonclick
		});
		// Head pictures open profiles: the left one for this message's sender, the right one for
		// the stored current user.
		viewHolder.leftHeadPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ActivityLauncher.openUserProfile(context, item.getFromUserid());
			}
		});
		viewHolder.rightHeadPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ActivityLauncher.openUserProfile(context, SharePreferenceHelp
						.getInstance(ApplicationBase.instance).getStringValue(
								"userid"));
			}
		});

		// The row whose id equals highlightMsgId hides image and GIF and sends action 7 with its
		// body parsed as a number; this repeats on every bind of that row.
		if (item.getMsgID() != null && item.getMsgID().equals(NewChatActivity.highlightMsgId)) {
			
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.gifText.setVisibility(View.GONE);
			
			int num = ConstellationUtil2.parseInt(item.getBody());
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("num", num);
			callback.onAction(7, args);
	
		} else if (item.getCommType() == 0) {
			// commType 0 shows the GIF text; the six bubble types hide both views, and every other
			// type shows the round image.
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.gifText.setVisibility(View.VISIBLE);
		} else {
			if (item.getCommType() == 11 || item.getCommType() == 7 || item.getCommType() == 1
					|| item.getCommType() == 10 || item.getCommType() == 9 
					|| item.getCommType() == 8) {
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.gifText.setVisibility(View.GONE);
			} else {
				viewHolder.image.setVisibility(View.VISIBLE);
				viewHolder.gifText.setVisibility(View.GONE);
			}
		}

		// Adds a 24dp bottom gap, keeping the top padding, when a bubble row of type 11, 7, 1, 10
		// or 9 is followed by a row outside the six bubble types. For example type 7 then type 2
		// gets the gap, type 7 then type 8 does not; the last row never gets it here.
		if (position != getCount() - 1) {
			if (item.getCommType() == 11 || item.getCommType() == 7
					|| item.getCommType() == 1 || item.getCommType() == 10 
					|| item.getCommType() == 9) {

				if (getMessages().get(position + 1).getCommType() == 11
						|| getMessages().get(position + 1).getCommType() == 7
						|| getMessages().get(position + 1).getCommType() == 1
						|| getMessages().get(position + 1).getCommType() == 10
						|| getMessages().get(position + 1).getCommType() == 9
						|| getMessages().get(position + 1).getCommType() == 8) {

				} else {
					viewHolder.foldInner.setPadding(0,
							viewHolder.foldInner.getPaddingTop(), 0, DensityUtil.dip2px(context, 24f));
				}
			}
		}

		return contentView;
	}

	/**
	 * Buttons 1 to 4 send action 12 with answer index 0 to 3 and the item, if the message has an
	 * id. They are active only when the message came from the friend and its qaid is not a key of
	 * questionAsAnswer, a null map counting as no answers; otherwise they take the inactive
	 * background and lose their listeners.
	 */
	private void bindQuestionButtons(ViewHolder viewHolder, final ChatMessage item, QuestionMessageEntity questionMessage) {
		View.OnClickListener onclickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_answer_1:
						if (!ConstellationUtil2.isBlank(item.getMsgID())) {
							Map<String, Object> args = new HashMap<String, Object>();
							args.put("item", item);
							args.put("answer", 0);
							callback.onAction(12, args);
						}
						break;
					case R.id.btn_answer_2:
						if (!ConstellationUtil2.isBlank(item.getMsgID())) {
							Map<String, Object> args = new HashMap<String, Object>();
							args.put("item", item);
							args.put("answer", 1);
							callback.onAction(12, args);
						}
						break;
					case R.id.btn_answer_3:
						if (!ConstellationUtil2.isBlank(item.getMsgID())) {
							Map<String, Object> args = new HashMap<String, Object>();
							args.put("item", item);
							args.put("answer", 2);
							callback.onAction(12, args);
						}
						break;
					case R.id.btn_answer_4:
						if (!ConstellationUtil2.isBlank(item.getMsgID())) {
							Map<String, Object> args = new HashMap<String, Object>();
							args.put("item", item);
							args.put("answer", 3);
							callback.onAction(12, args);
						}
						break;
					default:
						break;
				}
			}
		};
		 if (item.getFromUserid().equals(friendInfo.getUserid())
				 && (UserConstants.questionAsAnswer == null ||  !UserConstants.questionAsAnswer.containsKey(questionMessage.getQaid()))) {
			viewHolder.answerButton1.setBackgroundResource(R.drawable.btn_question_answer_bg);
			viewHolder.answerButton2.setBackgroundResource(R.drawable.btn_question_answer_bg);
			viewHolder.answerButton3.setBackgroundResource(R.drawable.btn_question_answer_bg);
			viewHolder.answerButton4.setBackgroundResource(R.drawable.btn_question_answer_bg);
			viewHolder.answerButton1.setOnClickListener(onclickListener);
			viewHolder.answerButton2.setOnClickListener(onclickListener);
			viewHolder.answerButton3.setOnClickListener(onclickListener);
			viewHolder.answerButton4.setOnClickListener(onclickListener);
		} else {
			viewHolder.answerButton1.setBackgroundResource(R.drawable.ms_chat_private_button01);
			viewHolder.answerButton2.setBackgroundResource(R.drawable.ms_chat_private_button01);
			viewHolder.answerButton3.setBackgroundResource(R.drawable.ms_chat_private_button01);
			viewHolder.answerButton4.setBackgroundResource(R.drawable.ms_chat_private_button01);
			viewHolder.answerButton1.setOnClickListener(null);
			viewHolder.answerButton2.setOnClickListener(null);
			viewHolder.answerButton3.setOnClickListener(null);
			viewHolder.answerButton4.setOnClickListener(null);
		}
	}

	/**
	 * Level 1 View Holder
	 * */
	public final class ViewHolder {
		private TextView timeText;

		// question messages
		private LinearLayout answerLayout;
		private Button answerButton1;
		private Button answerButton2;
		private Button answerButton3;
		private Button answerButton4;
		private ImageView leftQuestionBadge;
		private ImageView rightQuestionBadge;

		private LinearLayout foldView;
		private RoundImageView image;
		private TextView gifText;
		private FoldingView foldingView;
		private RoundProgressBar progressBar;

		private ImageView leftProgressIcon;
		private ImageView leftUnreadIcon;
		private TextView leftPlayTime;
		private TextView leftReadState;
		private TextView leftReadPrice;
		private TextView leftContent;
		private TextView rightContent;
		private TextView rightPlayTime;
		private ImageView rightProgressIcon;
		private RelativeLayout foldInner;

		/**
		 * The GIF decoder and drawable of the last commType 0 message bound into this row;
		 * bindBubbleAndAvatar stops and frees them before decoding another GIF or drawing another
		 * type.
		 */
		private GifDecoder gifDecoder;
		private GifDrawable gifDrawable;

		private RelativeLayout leftFlowerBox;
		private Button leftFlowerButton;
		private TextView leftFlowerCount;
		private RelativeLayout rightFlowerBox;
		private Button rightFlowerButton;
		private TextView rightFlowerCount;
		private DrawWaverView waveView;
		private ImageView clickBackground;
		private TextView rightCallIcon;
		private TextView leftCallIcon;

		private TextView leftImageText;
		private ImageView leftHeadPic;
		private ImageView rightHeadPic;
		private TextView rightText;
		private ImageView rightTextProgress;
		private TextView rightTextReadState;
		private TextView rightTextPrice;
		
		ImageView leftPic;
		ImageView rightPic;
		private ImageView rightPicProgress;
		private TextView rightPicReadState;
		private TextView rightPicPrice;
		
		private TextView systemInfo;

		private TextView leftPrivateImage;
		private ImageView leftPrivateUnread;
		private TextView rightPrivateImage;
		private TextView rightPrivateReadState;
		private TextView rightPrivatePrice;
		
		private ImageView rightPrivateProgress;
		
		private ImageView leftVideoPic;
		private ImageView rightVideoProgress;
		private TextView rightVideoReadState;
		private TextView rightVideoPrice;
		ImageView rightVideoPic;
		private ImageView rightVideoPlay;
		private ImageView leftVideoPlay;
		private ImageView leftVideoProgress;
		
		private RoundProgressBar rightVideoUploadProgress;
		
		private TextView rightVideoFiredText;
		private TextView leftVideoFiredText;
	}

	/**
	 * Advances the wave by one phaseStep, sets its amplitude to volume/100 (50 gives 0.5) and
	 * redraws it. Returns early when no wave view is set or playingPosition is -1.
	 */
	public void updatePlayProgress(long timeLength, float volume) {

		if (playingWaveView != null) {

			if (playingPosition == -1)
				return;
		
			playingWaveView.phase += playingWaveView.phaseStep;

			playingWaveView.amplitude = (float) (volume / 100);
		
			playingWaveView.invalidate(); // 重新绘制
			
			AppLogs.debug("chatadapter", "dev timeLength:" + timeLength); 
			AppLogs.debug("chatadapter", "dev volume:" + volume);
			// timeLength is read in the same unit as fileLength: 1500 of 6000 gives 25 percent,
			// truncated toward zero.
			playedPercent = (int) (timeLength * 1.0 / (messages.get(playingPosition)
					.getFileLength() * 1.0) * 100);
			playingProgress = (int) playedPercent;
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();

			// The bar is written only while the playing row is on screen, because off screen its
			// view may already show another message; playingProgress carries the value to that
			// row's next bind.
			if (playingPosition >= start && playingPosition <= end) {

				playingProgressBar.setProgress((int) playedPercent);

			}
		}
	}
	

	/**
	 * 停止语音播放
	 * */
	public void clearPlaying() {
		
		// Resets the wave to phase 0 and a small amplitude, hides it, drops the reference, zeroes
		// the stored progress and redraws so rows rebind without playback. playingPosition is left
		// as it is.
		if (playingWaveView != null) {
			playingWaveView.phase = 0;
			playingWaveView.amplitude = 0.01f;
			playingWaveView.setVisibility(View.GONE);
			playingWaveView = null;

		}
		playingProgress = 0;
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Linear search by id. When nothing matches, and for a null id, it returns a fresh empty
	 * ChatMessage rather than null, so callers cannot test for null to detect a miss.
	 */
	public ChatMessage findMessageById(String messageId) {

		for (ChatMessage item : messages) {
			if (item.getMsgID() != null && item.getMsgID().equals(messageId)) {
				return item;
			}
		}

		return new ChatMessage();
	}

	/**
	 * Reads the stored user id on every call, so the DAO follows the current login.
	 */
	private static ChatMessageDao getMessageDao() {
		return ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(
				ApplicationBase.instance).getStringValue("userid"));
	}

	/**
	 * Stops the animation and recycles the bitmap of every BitmapDrawable frame, then clears
	 * callbacks and drops it from activeAnimations. Its frames must not be drawn afterwards;
	 * callers also recycle the decoder that produced them.
	 */
	private void releaseAnimation(AnimationDrawable ad) {

		if (ad == null) {
			return;
		}

		ad.stop();

		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable d = ad.getFrame(i);

			if (d instanceof BitmapDrawable) {
				((BitmapDrawable) d).getBitmap().recycle();
			}

			d.setCallback(null);
		}

		activeAnimations.remove(ad);

		ad.setCallback(null);

	}

	/**
	 * release stops each drawable here whose first frame bitmap is still live; releaseAnimation
	 * removes the ones it frees.
	 */
	public List<GifDrawable> activeAnimations = new ArrayList<GifDrawable>();

	/**
	 * For a call placed by the current user. When the message id equals callUserId it is the live
	 * call: states 13 and 20 show dialing or ringing, or 连线中 when the activity's chatType is "R",
	 * and 14 shows in call. Otherwise states 13, 17, 18, 19 and 16 show the outcome. Shown states
	 * get white text and the outgoing icon; other states clear both sides. callUserId must be
	 * non-null.
	 */
	private void bindOutgoingCall(ViewHolder viewHolder, final ChatMessage item) {
		if (NewChatActivity.callUserId.equals(item.getMsgID())) {// 正在呼叫
			if (item.getState() == 13) {
				viewHolder.leftContent.setText("");
				if (NewChatActivity.instance != null
						&& NewChatActivity.instance.chatType != null
						&& NewChatActivity.instance.chatType.equals("R")) {
					viewHolder.rightContent.setText("连线中");
				} else {
					viewHolder.rightContent.setText("正在\n呼叫");
				}

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 14) {// 正在通话
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("正在\n通话");

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 20) {// 正在振铃
				viewHolder.leftContent.setText("");
				if (NewChatActivity.instance != null
						&& NewChatActivity.instance.chatType != null
						&& NewChatActivity.instance.chatType.equals("R")) {
					viewHolder.rightContent.setText("连线中");
				} else {
					viewHolder.rightContent.setText("正在\n振铃");
				}

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			}

			else {
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			}
		} else {// 呼叫别人
			if (item.getState() == 13) {// 呼叫取消
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("呼叫\n取消");
				viewHolder.rightCallIcon.setVisibility(View.GONE);

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 17) {// 对方未接
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("对方\n未接");

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 18) {// 对方正忙
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("对方\n正忙");

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 19) {// 对方离线
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("对方\n离线");

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else if (item.getState() == 16) {// 嗨聊
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText(Html.fromHtml("嗨聊<br>" + "<small>"
						+ item.getBody() + "</small>"));

				viewHolder.rightContent.setTextColor(Color.WHITE);
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small);
				viewHolder.leftCallIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			}
			// The flower button shows when flowerNumber is 0 and fileLength is not; box and count
			// stay hidden either way.
			if (item.getFlowerNumber() == 0 && item.getFileLength() != 0) {
				viewHolder.leftFlowerBox.setVisibility(View.GONE);
				viewHolder.leftFlowerButton.setVisibility(View.VISIBLE);
				viewHolder.leftFlowerCount.setVisibility(View.GONE);
			} else {
				viewHolder.leftFlowerBox.setVisibility(View.GONE);
				viewHolder.leftFlowerButton.setVisibility(View.GONE);
				viewHolder.leftFlowerCount.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * For a call from the friend. As the live call, state 12 shows ringing and 14 in call;
	 * otherwise 15 shows refused, 16 the body under a heading, and 12 a missed call in red. Shown
	 * states use the incoming icon on the right; other states clear both sides.
	 */
	private void bindIncomingCall(ViewHolder viewHolder, final ChatMessage item) {
		if (NewChatActivity.callUserId.equals(item.getMsgID())) {// 正在响铃，正在通话
			if (item.getState() == 12) {
				viewHolder.leftContent.setText("正在\n响铃");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
				viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small_in);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			} else if (item.getState() == 14) {
				viewHolder.leftContent.setText("正在\n通话");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
				viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small_in);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			} else {
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			}
		} else {
            if (item.getState() == 15) {

				viewHolder.leftContent.setText("拒绝\n通话");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
				viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small_in);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
		    }
		    else if (item.getState() == 16){
                viewHolder.leftContent.setText(Html.fromHtml("嗨聊<br>" + "<small>"
                        + item.getBody() + "</small>"));
                viewHolder.rightContent.setText("");
                viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
                viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small_in);
                viewHolder.leftCallIcon.setVisibility(View.GONE);
			}else if (item.getState() == 12) {

				viewHolder.leftContent.setText(Html
						.fromHtml("<font color='#ff4c23'>未接<br/>通话</font>"));
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
				viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_call_small_in);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			} 
			else {
				viewHolder.leftContent.setText("");
				viewHolder.rightContent.setText("");
				viewHolder.rightCallIcon.setVisibility(View.GONE);
				viewHolder.leftCallIcon.setVisibility(View.GONE);
			}
			// Same flower rule as for outgoing calls, applied to the right-hand button.
			if (item.getFlowerNumber() == 0 && item.getFileLength() != 0) {

				viewHolder.rightFlowerBox.setVisibility(View.GONE);
				viewHolder.rightFlowerButton.setVisibility(View.VISIBLE);
				viewHolder.rightFlowerCount.setVisibility(View.GONE);
			} else {

				viewHolder.rightFlowerBox.setVisibility(View.GONE);
				viewHolder.rightFlowerButton.setVisibility(View.GONE);
				viewHolder.rightFlowerCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides progress icons and the unread dot and empties content and duration texts on both
	 * sides; shared by receiver branches that show nothing in them.
	 */
	private void resetPlayingViews(ViewHolder viewHolder) {
		viewHolder.leftProgressIcon.setVisibility(View.GONE);
		viewHolder.leftProgressIcon.clearAnimation();
		viewHolder.leftUnreadIcon.setVisibility(View.GONE);
		viewHolder.leftPlayTime.setText("");
		viewHolder.leftContent.setText("");

		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);
		viewHolder.rightProgressIcon.clearAnimation();
	}

	/**
	 * The left text shows the gift's name and count, the count being fileLength or 1 when 0; the
	 * gift for the body must exist, since its name is read without a check.
	 */
	private void bindReceivedGift(ViewHolder viewHolder, final ChatMessage item) {

		Gift gift = GiftDao.getGift(item.getBody());
		viewHolder.leftProgressIcon.setVisibility(View.GONE);
		viewHolder.leftProgressIcon.clearAnimation();
		viewHolder.leftUnreadIcon.setVisibility(View.GONE);
		viewHolder.leftPlayTime.setText("");
		
		viewHolder.leftContent.setText(Html.fromHtml("收到礼物<br>"
				+ "<small>" + gift.getName() + "x"
				+ (item.getFileLength() == 0 ? 1 : item.getFileLength()) + "</small>"));
		
		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);
		viewHolder.rightProgressIcon.clearAnimation();
	}

	/**
	 * Clears left progress, unread, content and both sides' texts for a received commType 5 row;
	 * the rose image itself is picked in bindBubbleAndAvatar from the parsed body.
	 */
	private void bindFlowerReceived(ViewHolder viewHolder, final ChatMessage item) {
		viewHolder.leftProgressIcon.setVisibility(View.GONE);
		viewHolder.leftProgressIcon.clearAnimation();
		viewHolder.leftUnreadIcon.setVisibility(View.GONE);

		int flowerType = ConstellationUtil2.parseInt(item.getBody());

		if (flowerType < 3) {
			viewHolder.leftContent.setText("");
		} else {
			if (flowerType == 3 || flowerType == 4) {
				viewHolder.leftContent.setText("");
			} else {
				viewHolder.leftContent.setText("");
			}
		}

		viewHolder.leftPlayTime.setText("");
		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);
		viewHolder.rightProgressIcon.clearAnimation();
	}

	/**
	 * For sent rows. With ack 1, types 7, 11, 1, 9 and 10 show 已读 on their own status view, type 9
	 * also switching its text to the destroyed notice and icon, and every other type uses the left
	 * status view with the price. Without ack only type 9 changes, showing the auto-destroy hint.
	 */
	private void bindReadStatus(ViewHolder viewHolder, final ChatMessage item) {
		if (item.getAck() == 1) {

			if (item.getCommType() == 11 || item.getCommType() == 7
					|| item.getCommType() == 1
					|| item.getCommType() == 9
					|| item.getCommType() == 10) {
				if (item.getCommType() == 7 || item.getCommType() == 11) {
					viewHolder.rightTextReadState.setVisibility(View.VISIBLE);
					viewHolder.rightTextReadState.setBackgroundResource(R.drawable.ms_read_bg);
					viewHolder.rightTextReadState.setText("已读");
				}

				if (item.getCommType() == 1) {
					viewHolder.rightPicReadState.setVisibility(View.VISIBLE);
					viewHolder.rightPicReadState.setBackgroundResource(R.drawable.ms_read_bg);
					viewHolder.rightPicReadState.setText("已读");

				}
				if (item.getCommType() == 9) {
					viewHolder.rightPrivateReadState.setVisibility(View.VISIBLE);
					viewHolder.rightPrivatePrice.setVisibility(View.VISIBLE);
					if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
						viewHolder.rightPrivatePrice.setText(item.getExtraCoin());
					} 
					viewHolder.rightPrivateReadState.setBackgroundResource(R.drawable.ms_read_bg);
					viewHolder.rightPrivateReadState.setText("已读");

					Drawable drawable = context.getResources().getDrawable(R.drawable.ms_private_img_icon);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					viewHolder.rightPrivateImage.setCompoundDrawables(drawable, null,
							null, null);
					
					viewHolder.rightPrivateImage.setText("对方已销毁");
				}
				if (item.getCommType() == 10) {
					viewHolder.rightVideoReadState.setVisibility(View.VISIBLE);
					viewHolder.rightVideoPrice.setVisibility(View.VISIBLE);
					if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
						viewHolder.rightVideoPrice.setText(item.getExtraCoin());
					} 
					viewHolder.rightVideoReadState.setBackgroundResource(R.drawable.ms_read_bg);
					viewHolder.rightVideoReadState.setText("已读");
				}
			} else {

				viewHolder.leftReadState.setVisibility(View.VISIBLE);

				viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
				if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
					viewHolder.leftReadPrice.setText(item.getExtraCoin());
				} 
				viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
				if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
					viewHolder.leftReadPrice.setText(item.getExtraCoin());
				} 
				viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_read_bg);
				viewHolder.leftReadState.setText("已读");
			}
		} else {
			if (item.getCommType() == 9) {
				viewHolder.rightPrivateImage.setText("你发的私照在对方查看后自动销毁");
				Drawable drawable = context.getResources().getDrawable(R.drawable.ms_private_delete_icon);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				viewHolder.rightPrivateImage.setCompoundDrawables(drawable, null,
						null, null);
			}
		}
	}
	
	/**
	 * Received commType 9. State 5 shows a hold-to-view prompt with the countdown from the
	 * message's FireMessageThread, 10 when there is no thread or it reads 0, so a countdown of 7
	 * gives 7''. State 6 shows the destroyed notice. The unread dot shows until ack is 1.
	 */
	private void bindLeftPrivateImage(ViewHolder viewHolder, final ChatMessage item) {
		viewHolder.leftUnreadIcon.setVisibility(View.GONE);
		viewHolder.leftPlayTime.setText("");
		viewHolder.leftReadState.setVisibility(View.GONE);
		viewHolder.leftContent.setText("");
		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);
		viewHolder.rightProgressIcon.clearAnimation();

		viewHolder.leftPrivateImage.setVisibility(View.VISIBLE);

		if (item.getState() == 5) {
			String msgId = item.getMsgID();
			NewChatActivity.FireMessageThread counter = (NewChatActivity.FireMessageThread) NewChatActivity.destroyThreads
					.get(msgId);
			int count = counter == null ? 0 : counter.countdown;

			String countdown = count == 0 ? " 10''" : " " + count + "''";

			Drawable drawable = context.getResources().getDrawable(R.drawable.ms_private_delete_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			viewHolder.leftPrivateImage.setCompoundDrawables(drawable, null,
					null, null);
			viewHolder.leftPrivateImage.setText("按住查看" + countdown);
		}
		
		if (item.getState() == 6) {
			
			Drawable drawable = context.getResources().getDrawable(R.drawable.ms_private_img_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			viewHolder.leftPrivateImage.setCompoundDrawables(drawable, null,
					null, null);
			viewHolder.leftPrivateImage.setText("已销毁");
		}

		//已读
		if (item.getAck() == 1) {
			viewHolder.leftPrivateUnread.setVisibility(View.GONE);
		} else {
			viewHolder.leftPrivateUnread.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Received commType 10. A non-blank body becomes the mid parameter of a cover request sized
	 * 500 by 375, masked into the left bubble as video. State 6 hides cover and play icon for a
	 * destroyed notice; every other state only hides the progress icon. A blank body leaves cover
	 * and play icon visible but empty.
	 */
	private void bindVideoMessage(final ViewHolder viewHolder, final ChatMessage item) {
		resetPlayingViews(viewHolder);
		viewHolder.leftVideoPic.setVisibility(View.VISIBLE);
		viewHolder.leftVideoPlay.setVisibility(View.VISIBLE);
		
		if (!ConstellationUtil2.isBlank(item.getBody())) {
			String mid = item.getBody();
			String photoUrl = "http://message.chathost.example/geturl.php?mid="
					+ mid + "&cover=1" + "&w=500&h=375";
			String sourcePath = Uri.parse(photoUrl).toString();
			
			AppLogs.debug("chatadapter", "收到的小视频预览图:" + sourcePath); 
			
			ImageLoader.getInstance().loadImage(sourcePath,
					imageOptions, new BubbleImageListener(viewHolder.leftVideoPic, 1, true));
			
			if (item.getState() == 0 || item.getState() == 4 || item.getState() == 5 || item.getState() == 11) {
				viewHolder.leftVideoProgress.setVisibility(View.GONE);
				viewHolder.leftVideoProgress.clearAnimation();
				
			}else if (item.getState() == 6) {
				
				viewHolder.leftVideoProgress.setVisibility(View.GONE);
				viewHolder.leftVideoProgress.clearAnimation();
				viewHolder.leftVideoPic.setVisibility(View.GONE);
				viewHolder.leftVideoPlay.setVisibility(View.GONE);
				viewHolder.leftVideoFiredText.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources()
						.getDrawable(R.drawable.ms_private_img_icon);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				viewHolder.leftVideoFiredText.setCompoundDrawables(drawable, null, null,
						null);
				viewHolder.leftVideoFiredText.setText("已销毁");
			} else {
				viewHolder.leftVideoProgress.setVisibility(View.GONE);
				viewHolder.leftVideoProgress.clearAnimation();
			}
		}
	}

	/**
	 * Received text. The bubble is slot 2 of the friend's style map. commType 11 bodies are parsed
	 * as questions, showing a free or charge badge and up to four answer buttons; answers past the
	 * fourth are ignored. Plain text is HTML-escaped before rendering so markup in the body shows
	 * as typed, while question text is rendered as parsed.
	 */
	private void bindLeftMessage(ViewHolder viewHolder, final ChatMessage item) {
		viewHolder.leftUnreadIcon.setVisibility(View.GONE);
		viewHolder.leftPlayTime.setText("");
		viewHolder.leftReadState.setVisibility(View.GONE);
		viewHolder.leftContent.setText("");
		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);
		viewHolder.rightProgressIcon.clearAnimation();

		viewHolder.leftImageText.setVisibility(View.VISIBLE);
		SparseIntArray bubbleBgs = bubbleBgMaps.get(recvMsgStyle);
		viewHolder.leftImageText.setBackgroundResource((bubbleBgs != null) ? bubbleBgs.get(2) : R.drawable.text_mesage_left_bg);
		if (item.getCommType() == 11) {// 问题回复
			if (!ConstellationUtil2.isBlank(item.getBody())) {

				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						viewHolder.answerLayout.getLayoutParams());
				layoutParam.gravity = Gravity.LEFT;
				// Margins are raw pixels, not dp.
				layoutParam.setMargins(170, 20, 0, 0);
				viewHolder.answerLayout.setLayoutParams(layoutParam);

				// The answer area and all buttons start hidden, then only as many buttons as there
				// are answers are shown.
				viewHolder.answerLayout.setVisibility(View.GONE);
				viewHolder.answerButton1.setVisibility(View.GONE);
				viewHolder.answerButton2.setVisibility(View.GONE);
				viewHolder.answerButton3.setVisibility(View.GONE);
				viewHolder.answerButton4.setVisibility(View.GONE);

				ResponseParser parser = new ResponseParser();
				QuestionMessageEntity questionMessage = parser.parseQuestionMessage(item.getBody());
				bindQuestionButtons(viewHolder, item, questionMessage);
				if (questionMessage.getType().equals("free")) {
					viewHolder.leftQuestionBadge.setVisibility(View.VISIBLE);
					viewHolder.leftQuestionBadge.setBackgroundResource(R.drawable.ms_chat_common_superscript01);
				} else if (questionMessage.getType().equals("charge")) {
					viewHolder.leftQuestionBadge.setVisibility(View.VISIBLE);
					viewHolder.leftQuestionBadge.setBackgroundResource(R.drawable.ms_chat_private_superscript);
				} else {
					viewHolder.leftQuestionBadge.setVisibility(View.GONE);
				}

				FaceUtil.FaceImageGetter faceGetter = getDefaultFaceHelper(FaceUtil.FaceType.DefaultFace);
				getGifFaceHelper(FaceUtil.FaceType.DefaultGifFace);
				faceRenderer.render(item.getMsgID(), viewHolder.leftImageText,
						questionMessage.getQuestion().getQcontent(), faceGetter);
				viewHolder.leftImageText.setMovementMethod(LinkMovementMethod.getInstance());

				if (questionMessage.getAnswer().size() > 0) {
					viewHolder.answerLayout.setVisibility(View.VISIBLE);

					for (int i = 0; i < questionMessage.getAnswer().size(); i++) {
						if (i == 0) {
							viewHolder.answerButton1.setVisibility(View.VISIBLE);
							viewHolder.answerButton1.setText(((AnswerEntity) questionMessage.getAnswer().get(0)).getAcontent());
						} else if (i == 1) {
							viewHolder.answerButton2.setVisibility(View.VISIBLE);
							viewHolder.answerButton2.setText(((AnswerEntity) questionMessage.getAnswer().get(1)).getAcontent());
						} else if (i == 2) {
							viewHolder.answerButton3.setVisibility(View.VISIBLE);
							viewHolder.answerButton3.setText(((AnswerEntity) questionMessage.getAnswer().get(2)).getAcontent());
						} else if (i == 3) {
							viewHolder.answerButton4.setVisibility(View.VISIBLE);
							viewHolder.answerButton4.setText(((AnswerEntity) questionMessage.getAnswer().get(3)).getAcontent());
						}
					}

				} else {
					viewHolder.answerLayout.setVisibility(View.GONE);
				}
			}
		} else {

			if (!ConstellationUtil2.isBlank(item.getBody())) {
				FaceUtil.FaceImageGetter faceGetter = getDefaultFaceHelper(FaceUtil.FaceType.DefaultFace);
				getGifFaceHelper(FaceUtil.FaceType.DefaultGifFace);
				faceRenderer.render(item.getMsgID(), viewHolder.leftImageText, TextUtils.htmlEncode(item.getBody()), faceGetter);

				viewHolder.leftImageText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

	}

	/**
	 * Received voice. A locked id shows the lock icon. State 0 starts a DownloadTask; the state is
	 * moved to 11 and stored first, so the rebind caused by notifyDataSetChanged does not start a
	 * second download. States 5 and 11 show the unread dot, and states 0, 4, 5, 11 and 6 show the
	 * duration, at least 1 second.
	 */
	private void bindVoiceMessage(ViewHolder viewHolder, final ChatMessage item) {
		if (lockedMsgIds.contains(item.getMsgID())) {
			viewHolder.rightCallIcon.setVisibility(View.VISIBLE);
			viewHolder.rightCallIcon.setBackgroundResource(R.drawable.ms_lt_lock_small_in);
		} else {
			viewHolder.rightCallIcon.setVisibility(View.GONE);
		}
		
		if (item.getState() == 0) {
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);

			int duration = (int) (item.getFileLength() / 1000);
			viewHolder.leftPlayTime.setText((duration == 0 ? 1 : duration) + "''");

			viewHolder.leftContent.setText("");
			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();

			item.setState(11);

			getMessageDao().updateState(item.getMsgID(), 11);

			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute(item);

			notifyDataSetChanged();

		} else if (item.getState() == 4) {
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);

			int duration = (int) (item.getFileLength() / 1000);

			viewHolder.leftPlayTime.setText((duration == 0 ? 1 : duration) + "''");

			viewHolder.leftContent.setText("");
			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();

		} else if (item.getState() == 5) {
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.VISIBLE);

			int duration = (int) (item.getFileLength() / 1000);

			viewHolder.leftPlayTime.setText((duration == 0 ? 1 : duration) + "''");

			viewHolder.leftContent.setText("");
			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		} else if (item.getState() == 11) {
			// (正在下载中)
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.VISIBLE);

			int duration = (int) (item.getFileLength() / 1000);

			viewHolder.leftPlayTime.setText((duration == 0 ? 1 : duration) + "''");

			viewHolder.leftContent.setText("");
			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		}

		else if (item.getState() == 6) {
			viewHolder.leftProgressIcon.setVisibility(View.GONE);
			viewHolder.leftProgressIcon.clearAnimation();
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);

			int duration = (int) (item.getFileLength() / 1000);
			viewHolder.leftPlayTime.setText((duration == 0 ? 1 : duration) + "''");

			viewHolder.leftContent.setText("");
			viewHolder.rightContent.setText("");
			viewHolder.rightPlayTime.setText("");
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		} else {

			resetPlayingViews(viewHolder);
		}
	}

	/**
	 * Sent commType 5: state 0 spins the progress icon, 2 shows 送达 and 4 shows 重发 with the price,
	 * and other states clear the status; every branch leaves the right content empty, the rose
	 * image being set in bindBubbleAndAvatar.
	 */
	private void bindFlowerSent(ViewHolder viewHolder, final ChatMessage item) {
		if (item.getState() == 0) {
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftPlayTime.setText("");

			viewHolder.leftReadState.setVisibility(View.GONE);

			viewHolder.leftContent.setText("");

			viewHolder.rightPlayTime.setText("");
			int flowerType = ConstellationUtil2.parseInt(item.getBody());

			if (flowerType < 3) {
				viewHolder.rightContent.setText("");
			} else {
				if (flowerType == 3 || flowerType == 4) {
					viewHolder.rightContent.setText("");
				} else {
					viewHolder.rightContent.setText("");
				}
			}
			
			viewHolder.rightProgressIcon.setVisibility(View.VISIBLE);
			viewHolder.rightProgressIcon.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.wait_animation));

		} else if (item.getState() == 2) {

			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftPlayTime.setText("");

			viewHolder.leftReadState.setVisibility(View.VISIBLE);
			viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
			if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
				viewHolder.leftReadPrice.setText(item.getExtraCoin());
			} 
			
			viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
			viewHolder.leftReadState.setText("送达");
			viewHolder.leftContent.setText("");
			viewHolder.rightPlayTime.setText("");
			int flowerType = ConstellationUtil2.parseInt(item.getBody());

			if (flowerType < 3) {
				viewHolder.rightContent.setText("");
			} else {
				if (flowerType == 3 || flowerType == 4) {
					viewHolder.rightContent.setText("");
				} else {
					viewHolder.rightContent.setText("");
				}
			}
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		} else if (item.getState() == 4) // 发送失败
		{
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftPlayTime.setText("");

			viewHolder.leftReadState.setVisibility(View.VISIBLE);
			viewHolder.leftReadPrice.setVisibility(View.VISIBLE);
			if(!ConstellationUtil2.isBlank(item.getExtraCoin())) {
				viewHolder.leftReadPrice.setText(item.getExtraCoin());
			} 
			viewHolder.leftReadState.setText("重发");
			viewHolder.leftReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
			viewHolder.leftContent.setText("");
			viewHolder.rightPlayTime.setText("");
			int flowerType = ConstellationUtil2.parseInt(item.getBody());

			if (flowerType < 3) {
				viewHolder.rightContent.setText("");
			} else {
				if (flowerType == 3 || flowerType == 4) {
					viewHolder.rightContent.setText("");
				} else {
					viewHolder.rightContent.setText("");
				}
			}
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		} else {
			viewHolder.leftUnreadIcon.setVisibility(View.GONE);
			viewHolder.leftPlayTime.setText("");

			viewHolder.leftReadState.setVisibility(View.GONE);

			viewHolder.leftContent.setText("");

			viewHolder.rightPlayTime.setText("");
			int flowerType = ConstellationUtil2.parseInt(item.getBody());

			if (flowerType < 3) {
				viewHolder.rightContent.setText("");
			} else {
				if (flowerType == 3 || flowerType == 4) {
					viewHolder.rightContent.setText("");
				} else {
					viewHolder.rightContent.setText("");
				}
			}
			viewHolder.rightProgressIcon.setVisibility(View.GONE);

			viewHolder.rightProgressIcon.clearAnimation();
		}
	}

	/**
	 * Sent text, the mirror of bindLeftMessage on the right: the bubble is slot 3 of the user's
	 * style map, question rows use the right badges, and the price and send state (0 and 1
	 * spinning, 2 送达, 4 重发) show in the right text's own views.
	 */
	private void bindRightMessage(ViewHolder viewHolder, final ChatMessage item) {

		viewHolder.leftUnreadIcon.setVisibility(View.GONE);
		viewHolder.leftPlayTime.setText("");
		viewHolder.leftReadState.setVisibility(View.GONE);
		viewHolder.leftContent.setText("");
		viewHolder.rightContent.setText("");
		viewHolder.rightPlayTime.setText("");
		viewHolder.rightProgressIcon.setVisibility(View.GONE);

		viewHolder.rightProgressIcon.clearAnimation();
	
		viewHolder.rightText.setVisibility(View.VISIBLE);
		
		SparseIntArray bubbleBgs = bubbleBgMaps.get(sendMsgStyle);
		
		viewHolder.rightText.setBackgroundResource((bubbleBgs != null) ? bubbleBgs.get(3): R.drawable.text_mesage_right_bg);

		if (item.getCommType() == 11) {// 问题回复
			if (!ConstellationUtil2.isBlank(item.getBody())) {
				viewHolder.answerLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						viewHolder.answerLayout.getLayoutParams());
				layoutParam.gravity = Gravity.RIGHT;
				// Raw pixel margins, mirrored from the left side.
				layoutParam.setMargins(0, 20, 170, 0);
				viewHolder.answerLayout.setLayoutParams(layoutParam);

				viewHolder.answerLayout.setVisibility(View.GONE);
				viewHolder.answerButton1.setVisibility(View.GONE);
				viewHolder.answerButton2.setVisibility(View.GONE);
				viewHolder.answerButton3.setVisibility(View.GONE);
				viewHolder.answerButton4.setVisibility(View.GONE);

				ResponseParser parser = new ResponseParser();
				QuestionMessageEntity questionMessage = parser.parseQuestionMessage(item.getBody());
				bindQuestionButtons(viewHolder, item, questionMessage);
				if (questionMessage.getType().equals("free")) {
					viewHolder.rightQuestionBadge.setVisibility(View.VISIBLE);
					viewHolder.rightQuestionBadge.setBackgroundResource(R.drawable.ms_chat_common_superscript);
				} else if (questionMessage.getType().equals("charge")) {
					viewHolder.rightQuestionBadge
					.setBackgroundResource(R.drawable.ms_chat_private_superscript_01);
					viewHolder.rightQuestionBadge.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rightQuestionBadge.setVisibility(View.GONE);
				}

				FaceUtil.FaceImageGetter faceGetter = getDefaultFaceHelper(FaceUtil.FaceType.DefaultFace);
				getGifFaceHelper(FaceUtil.FaceType.DefaultGifFace);
				faceRenderer.render(item.getMsgID(), viewHolder.rightText,
						questionMessage.getQuestion().getQcontent(), faceGetter);
				viewHolder.rightText.setMovementMethod(LinkMovementMethod.getInstance());

				if (questionMessage.getAnswer().size() > 0) {
					viewHolder.answerLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < questionMessage.getAnswer().size(); i++) {
						if (i == 0) {
							viewHolder.answerButton1.setVisibility(View.VISIBLE);
							viewHolder.answerButton1.setText(((AnswerEntity) questionMessage.getAnswer().get(0)).getAcontent());
						} else if (i == 1) {
							viewHolder.answerButton2.setVisibility(View.VISIBLE);
							viewHolder.answerButton2.setText(((AnswerEntity) questionMessage.getAnswer().get(1)).getAcontent());
						} else if (i == 2) {
							viewHolder.answerButton3.setVisibility(View.VISIBLE);
							viewHolder.answerButton3.setText(((AnswerEntity) questionMessage.getAnswer().get(2)).getAcontent());
						} else if (i == 3) {
							viewHolder.answerButton4.setVisibility(View.VISIBLE);
							viewHolder.answerButton4.setText(((AnswerEntity) questionMessage.getAnswer().get(3)).getAcontent());
						}
					}
				}
			}
		} else {

			viewHolder.answerLayout.setVisibility(View.GONE);
			if (!ConstellationUtil2.isBlank(item.getBody())) {

				FaceUtil.FaceImageGetter faceGetter = getDefaultFaceHelper(FaceUtil.FaceType.DefaultFace);
				getGifFaceHelper(FaceUtil.FaceType.DefaultGifFace);
				faceRenderer.render(item.getMsgID(), viewHolder.rightText, TextUtils.htmlEncode(item.getBody()), faceGetter);
				viewHolder.rightText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		if (!ConstellationUtil2.isBlank(item.getExtraCoin())) {
			viewHolder.rightTextPrice.setText(item.getExtraCoin());
			viewHolder.rightTextPrice.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rightTextPrice.setText("");
			viewHolder.rightTextPrice.setVisibility(View.GONE);
		}
		
		if (item.getState() == 0) {// sending

			viewHolder.rightTextProgress.setVisibility(View.VISIBLE);

			viewHolder.rightTextProgress.startAnimation(AnimationUtils
					.loadAnimation(context, R.anim.wait_animation));

			viewHolder.rightTextReadState.setVisibility(View.GONE);

		} else if (item.getState() == 1) {// sending

			viewHolder.rightTextProgress.setVisibility(View.VISIBLE);

			viewHolder.rightTextProgress.startAnimation(AnimationUtils
					.loadAnimation(context, R.anim.wait_animation));

			viewHolder.rightTextReadState.setVisibility(View.GONE);

		} else if (item.getState() == 2) {

			viewHolder.rightTextProgress.setVisibility(View.GONE);
			viewHolder.rightTextProgress.clearAnimation();

			viewHolder.rightTextReadState.setVisibility(View.VISIBLE);
			viewHolder.rightTextReadState.setBackgroundResource(R.drawable.ms_ltq_sd);
			viewHolder.rightTextReadState.setText("送达");

		} else if (item.getState() == 4)// 发送失败
		{
			viewHolder.rightTextProgress.setVisibility(View.GONE);
			viewHolder.rightTextProgress.clearAnimation();

			viewHolder.rightTextReadState.setVisibility(View.VISIBLE);
			viewHolder.rightTextReadState.setBackgroundResource(R.drawable.ms_ltq_cf);
			viewHolder.rightTextReadState.setText("重发");

		} else {
			viewHolder.rightTextProgress.setVisibility(View.GONE);
			viewHolder.rightTextProgress.clearAnimation();

			viewHolder.rightTextReadState.setVisibility(View.GONE);
		}
	}


	/**
	 * Rows without an id hide image, GIF text, progress ring and click background. Otherwise the
	 * click background takes slot 0 of the friend's style when the message is addressed to the
	 * current user, else slot 1 of the user's; then commType 0 decodes a big GIF face, the six
	 * bubble types show head pictures, and the rest use the round image.
	 */
	private void bindBubbleAndAvatar(final ViewHolder viewHolder, final ChatMessage item) {

		if (!ConstellationUtil2.isBlank(item.getMsgID())) {
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.clickBackground.setVisibility(View.VISIBLE);
			
			if (item.getToUserid().equals(currentUserId)) {
				SparseIntArray bubbleBgs = bubbleBgMaps.get(recvMsgStyle);
				viewHolder.clickBackground
						.setBackgroundResource((bubbleBgs != null) ? bubbleBgs.get(0): R.drawable.ms_ltq_left);

			} else {
				
				SparseIntArray bubbleBgs = bubbleBgMaps.get(sendMsgStyle);
				viewHolder.clickBackground
						.setBackgroundResource((bubbleBgs != null) ? bubbleBgs.get(1): R.drawable.ms_ltq_right);
			}

			if (item.getCommType() == 0) {// 表情消息
				// Strips the bracket markers to get the face key, so [/abc] becomes abc; a key
				// missing from bigFace1Map opens the fallback raw resource instead.
				final String expressionData = item.getBody()
						.replace("[/", "")
						.replace("]", "");

				SpannableString expressionString = new SpannableString(expressionData);
				// 如果还没有将大图表情放入到缓存中，则在此处进行初始化操作
				if (FaceUtil.bigFace1Map == null || FaceUtil.bigFace1Map.size() == 0) {
					// The big face map is filled on first use.
					FaceUtil.getBigFace1Map();
				}
				InputStream gifInputStream = context.getResources().openRawResource(
						FaceUtil.bigFace1Map.get(expressionData) == null ? R.raw.ms_common_def_header2
								: FaceUtil.bigFace1Map.get(expressionData).intValue());
				
				// The reused holder may still hold the previous GIF: it is stopped and its frame
				// bitmaps recycled before a new decoder reads this one.
				if (viewHolder.gifDrawable != null) {
					viewHolder.gifDrawable.stop();
				}
				releaseAnimation(viewHolder.gifDrawable);

				if (viewHolder.gifDecoder != null) {
					viewHolder.gifDecoder.recycle();
				}
				
				viewHolder.gifDecoder = new GifDecoder();
				viewHolder.gifDecoder.read(gifInputStream);
				viewHolder.gifDrawable = new GifDrawable(viewHolder.gifText);
				
				// Frame 0 comes from getFrameBitmap(0) and later frames from nextBitmap in order,
				// each added with its own delay.
				Bitmap bitmap = viewHolder.gifDecoder.getFrameBitmap(0);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				viewHolder.gifDrawable.addFrame(drawable,
						viewHolder.gifDecoder.getDelay(0));

				for (int i = 1; i < viewHolder.gifDecoder.getFrameCount(); i++) {
					viewHolder.gifDrawable.addFrame(new BitmapDrawable(
							viewHolder.gifDecoder.nextBitmap()),
							viewHolder.gifDecoder.getDelay(i));
				}

				int intrinsicHeight = drawable.getIntrinsicHeight();
				int intrinsicWidth = drawable.getIntrinsicWidth();

				// The drawable is bounded to 60dp square whatever the GIF's own size.
				float faceHeight = DensityUtil.dip2px(context, 60f);
				float faceWidth = DensityUtil.dip2px(context, 60f);

				viewHolder.gifDrawable.setBounds(0, 0,
						(int) faceWidth,
						(int) faceHeight);
				
				viewHolder.gifDrawable.setOneShot(false);
				
				// The span covers the whole key text so the drawable replaces it; an empty key
				// gets no span and shows as empty text.
				ImageSpan gifImageSpan = new ImageSpan(viewHolder.gifDrawable, ImageSpan.ALIGN_BOTTOM);
				if (expressionData.length() != 0) {
					expressionString.setSpan(gifImageSpan,
							0,
							expressionData.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.gifText.setVisibility(View.VISIBLE);

				viewHolder.gifText.setText(expressionString);
				
				// Animation starts only after the text is set, and setOneShot(false) above makes
				// it loop.
				viewHolder.gifDrawable.start();

			} else if (item.getCommType() == 11 || item.getCommType() == 7
					|| item.getCommType() == 1
					|| item.getCommType() == 10 || item.getCommType() == 9 
					|| item.getCommType() == 8) {

				// Bubble types drop any GIF left in the holder and hide the shared round image,
				// GIF text, ring and click background.
				if (viewHolder.gifDrawable != null) {
					viewHolder.gifDrawable.stop();
				}
				releaseAnimation(viewHolder.gifDrawable);
				if (viewHolder.gifDecoder != null) {
					viewHolder.gifDecoder.recycle();
				}
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.gifText.setVisibility(View.GONE);

				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.clickBackground.setVisibility(View.GONE);

				if (item.getCommType() == 11 || item.getCommType() == 7
						|| item.getCommType() == 1
						|| item.getCommType() == 10 || item.getCommType() == 9) {
					// 当前登陆用户
					if ("send".equals(item.getMsgSendType())) {
						viewHolder.leftHeadPic.setVisibility(View.GONE);
						viewHolder.rightHeadPic.setVisibility(View.VISIBLE);
						if (ApplicationBase.userInfo != null) {
							if (!ConstellationUtil2.isBlank(ApplicationBase.userInfo.getAvatar())) {
								// The tag holds the avatar URL already shown, so an unchanged URL
								// skips work. A cached rounded bitmap is reused; otherwise the
								// load shows the default head, rounds the result to 4dp corners,
								// caches and tags it, and on cancel clears the tag and starts the
								// same load again.
								if (viewHolder.rightHeadPic.getTag() == null
										|| !viewHolder.rightHeadPic.getTag().equals(ApplicationBase.userInfo.getAvatar())) {
									if (roundAvatarCache.containsKey(ApplicationBase.userInfo.getAvatar())) {
										Bitmap bitmap = roundAvatarCache.get(ApplicationBase.userInfo.getAvatar());
										viewHolder.rightHeadPic.setImageBitmap(bitmap);
									} else {
										ImageLoader.getInstance()
												.loadImage(ApplicationBase.userInfo.getAvatar(), imageOptions,
														new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String arg0, View arg1) {
												viewHolder.rightHeadPic.setImageResource(R.drawable.ms_common_def_header_square);
											}

											@Override
											public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
												viewHolder.rightHeadPic.setTag(null);
												viewHolder.rightHeadPic.setImageResource(R.drawable.ms_common_def_header_square);
											}

											@Override
											public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
												Bitmap bitmap = BitmapUtil.toRoundCorner(arg2,
														(float) DensityUtil.dip2px(context, 4f));
												viewHolder.rightHeadPic.setImageBitmap(bitmap);
												roundAvatarCache.put(ApplicationBase.userInfo.getAvatar(), bitmap);
												viewHolder.rightHeadPic.setTag(ApplicationBase.userInfo.getAvatar());
											}

											@Override
											public void onLoadingCancelled(String arg0, View arg1) {
												viewHolder.rightHeadPic.setTag(null);
												ImageLoader.getInstance()
														.loadImage(ApplicationBase.userInfo.getAvatar(), imageOptions, this);
											}
										});
									}
								}
							} else {
								viewHolder.rightHeadPic.setImageResource(R.drawable.ms_common_def_header);
							}
						} else {
							viewHolder.rightHeadPic.setImageResource(R.drawable.ms_common_def_header);
						}
					} else {
						viewHolder.leftHeadPic.setVisibility(View.VISIBLE);
						viewHolder.rightHeadPic.setVisibility(View.GONE);
						if (friendInfo != null) {
							if (!ConstellationUtil2.isBlank(friendInfo.getAvatar())) {
								// Same as the right side, using the friend's avatar.
								if (viewHolder.leftHeadPic.getTag() == null
										|| !viewHolder.leftHeadPic.getTag().equals(friendInfo.getAvatar())) {
									if (roundAvatarCache.containsKey(friendInfo.getAvatar())) {
										Bitmap bitmap = roundAvatarCache.get(friendInfo.getAvatar());
										viewHolder.leftHeadPic.setImageBitmap(bitmap);
									} else {
										ImageLoader.getInstance()
												.loadImage(friendInfo.getAvatar(), imageOptions, new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String arg0, View arg1) {
												viewHolder.leftHeadPic.setImageResource(R.drawable.ms_common_def_header_square);
											}

											@Override
											public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
												AppLogs.debug("chatadapter", "别人 failed fetch pic2");
												viewHolder.leftHeadPic.setTag(null);
												viewHolder.leftHeadPic.setImageResource(R.drawable.ms_common_def_header_square);
											}

											@Override
											public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
												AppLogs.debug("chatadapter", "别人suc fetch pic1");
												Bitmap bitmap = BitmapUtil.toRoundCorner(arg2,
														(float) DensityUtil.dip2px(context, 4f));
												viewHolder.leftHeadPic.setImageBitmap(bitmap);
												roundAvatarCache.put(friendInfo.getAvatar(), bitmap);
												viewHolder.leftHeadPic.setTag(friendInfo.getAvatar());
											}

											@Override
											public void onLoadingCancelled(String arg0, View arg1) {
												AppLogs.debug("chatadapter", "别人 failed fetch pic3");
												viewHolder.leftHeadPic.setTag(null);
												ImageLoader.getInstance()
														.loadImage(friendInfo.getAvatar(), imageOptions, this);
											}
										});
									}
								}
							} else {
								viewHolder.leftHeadPic.setImageResource(R.drawable.ms_common_def_header);
							}
						} else {
							viewHolder.leftHeadPic.setImageResource(R.drawable.ms_common_def_header);
						}
					}
				}

			} else {

				// Other types drop any GIF and show the round image. Its keyed tag is cleared just
				// below, so an AvatarListener still loading for this view stops writing to it.
				if (viewHolder.gifDrawable != null) {
					viewHolder.gifDrawable.stop();
				}
				releaseAnimation(viewHolder.gifDrawable);

				if (viewHolder.gifDecoder != null) {
					viewHolder.gifDecoder.recycle();
				}

				viewHolder.image.setVisibility(View.VISIBLE);
				viewHolder.gifText.setVisibility(View.GONE);

				ImageView image = viewHolder.image;
				image.setTag(R.id.image, null);
				// Only commType 5 and 6 can reach this branch from its list, the other listed
				// types being handled earlier; types outside it, such as 2, show an avatar.
				if (item.getCommType() == 0 || item.getCommType() == 11
						|| item.getCommType() == 7
						|| item.getCommType() == 1 || item.getCommType() == 10 || item.getCommType() == 9 
						|| item.getCommType() == 5 || item.getCommType() == 6) {
					if (item.getCommType() == 6) {
						Gift gift = GiftDao.getGift(item.getBody());
						ImageLoader.getInstance().displayImage(gift.getImage(), image,
								imageOptions);
						image.setTag("local://" + gift.getImage());
					} else if (item.getCommType() == 5) {
						// Rose colour by parsed body: below 3 orange, 3 or 4 red, above 4 gold; a
						// body of "4" gives red.
						int rosePosition = ConstellationUtil2.parseInt(item.getBody());
						if (rosePosition < 3) {
							image.setImageResource(R.drawable.ms_lt_rose_orange_small);
							image.setTag("local://" + "ms_lt_rose_orange_small");
						} else {
							if (rosePosition == 3 || rosePosition == 4) {
								image.setImageResource(R.drawable.ms_lt_rose_red_small);
								image.setTag("local://" + "ms_lt_rose_red_small");
							} else {
								image.setImageResource(R.drawable.ms_lt_rose_gold_small);
								image.setTag("local://" + "ms_lt_rose_gold_small");
							}
						}
					}
				} else {
					// 当前登陆用户
					if ("send".equals(item.getMsgSendType())) {
						// 判断头像路径是否为空,不为空，则装载头像资源
						if (ApplicationBase.userInfo != null
								&& !ConstellationUtil2.isBlank(ApplicationBase.userInfo.getAvatar())) {
							// 当前image的tag为空，或者与头像地址不相同时，重新加载头像
							if (image.getTag() == null
									|| !ApplicationBase.userInfo.getAvatar().equals(
											image.getTag())) {

								// Avatars come from avatarBitmapCache when present; otherwise an
								// AvatarListener loads and caches them, its boolean picking whose
								// avatar it reads.
								if (avatarBitmapCache.containsKey(ApplicationBase.userInfo
										.getAvatar())) {
									Bitmap bitmap = (Bitmap) avatarBitmapCache.get(ApplicationBase.userInfo
											.getAvatar());
									image.setImageBitmap(bitmap);
								} else {
									ImageLoader.getInstance()
											.loadImage(ApplicationBase.userInfo.getAvatar(), imageOptions,
													new AvatarListener(image, true));
								}
							}
						}
					} else {
						if (friendInfo != null
								&& !ConstellationUtil2.isBlank(friendInfo.getAvatar())) {

							// 当前image的tag为空，或者与头像地址不相同时，重新加载头像
							if (image.getTag() == null
									|| !friendInfo.getAvatar().equals(image.getTag())) {

								if (avatarBitmapCache.containsKey(friendInfo.getAvatar())) {
									Bitmap bitmap = (Bitmap) avatarBitmapCache.get(friendInfo.getAvatar());
									image.setImageBitmap(bitmap);
								} else {
									ImageLoader.getInstance()
											.loadImage(friendInfo.getAvatar(), imageOptions,
													new AvatarListener(image, false));
								}

							}
						}
					}
				}
			}
		} else {
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.gifText.setVisibility(View.GONE);

			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.clickBackground.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Scales with one matrix and filtering. A bitmap with a zero side comes back unchanged. For
	 * example 280x560 with both ratios 0.5 gives 140x280.
	 */
	private static Bitmap scaleBitmap(Bitmap origin, float ratioWidth, float ratioHeight) {

		AppLogs.debug("chatadapter", "bitmap.getWidth() " + origin.getWidth());
		AppLogs.debug("chatadapter", "bitmap.getHeight() "
				+ origin.getHeight());

		AppLogs.debug("chatadapter", "bitmap.widthFactor " + ratioWidth);
		AppLogs.debug("chatadapter", "bitmap.widthFactor " + ratioHeight);

		Matrix m = new Matrix();
		m.postScale(ratioWidth, ratioHeight);

		Bitmap newBM = null;
		if (origin.getWidth() > 0 && origin.getHeight() > 0) {
			newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
					origin.getHeight(), m, true);
		} else {
			newBM = origin;
		}
		return newBM;
	}
	
	
	/**
	 * 默认表情处理类
	 * 
	 * @param faceType 当前表情类型
	 * @return FaceImageGetter 表情处理对象
	 * */
	private FaceUtil.FaceImageGetter getDefaultFaceHelper(FaceUtil.FaceType faceType) {
		// One shared getter is retyped on each call; only DefaultFace sets its size, 10 scaled for
		// the screen, and other types keep the last size set.
		if (defaultFaceHelper == null)
			defaultFaceHelper = new FaceUtil.FaceImageGetter();

		defaultFaceHelper.setFaceType(faceType);

		if (faceType == FaceUtil.FaceType.DefaultFace) {
			defaultFaceHelper.setSize(DensityUtil.scaleSize(context, 10.0f),
					DensityUtil.scaleSize(context, 10.0f));
		}

		return defaultFaceHelper;
	}
	
	
	/**
	 * 默认GIF表情处理类
	 * 
	 * @param faceType 当前表情类型
	 * @return FaceImageGetter 表情处理对象
	 * */
	private FaceUtil.FaceImageGetter getGifFaceHelper(FaceUtil.FaceType faceType) {
		// Shared GIF getter; DefaultGifFace sets a fixed 27 by 27 with no density scaling.
		if (gifFaceHelper == null)
			gifFaceHelper = new FaceUtil.FaceImageGetter();

		gifFaceHelper.setFaceType(faceType);

		if (faceType == FaceUtil.FaceType.DefaultGifFace) {
			gifFaceHelper.setSize(27, 27);
		}

		return gifFaceHelper;
	}

	/**
	 * Puts an image into a picture or video bubble through applyBubbleMask(…, side, video) (1 the
	 * left bubble, 2 the right one); failBitmap stands in while loading and after failure.
	 */
	final class BubbleImageListener implements ImageLoadingListener {
		private final ImageView target;
		private final int side;
		private final boolean video;

		/**
		 * Tagging the view with this listener makes it the only one allowed to write; a newer load
		 * replaces the tag, and callbacks from an older load on the recycled view are dropped by
		 * the checks below.
		 */
		BubbleImageListener(ImageView target, int side, boolean video) {
			this.target = target;
			target.setTag(this);
			this.side = side;
			this.video = video;
		}

		/**
		 * Cancellation does nothing, leaving the placeholder in place.
		 */
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if (target.getTag() != this) return;
			target.setImageBitmap(applyBubbleMask(arg2, side, video));
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			if (target.getTag() != this) return;
			target.setImageBitmap(applyBubbleMask(failBitmap, side, video));
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			if (target.getTag() != this) return;
			// Loading starts with the failure placeholder masked into the bubble.
			target.setImageBitmap(applyBubbleMask(failBitmap, side, video));
		}

	}

	/**
	 * Loads the current user's avatar (own) or the friend's. The view's tag holds the URL of the
	 * avatar it shows, or null while it shows the default image.
	 */
	final class AvatarListener implements ImageLoadingListener {
		private final ImageView imageView;
		private final boolean own;

		AvatarListener(ImageView imageview, boolean own) {
			this.imageView = imageview;
			// Stored under the R.id.image key so the plain tag stays free for the avatar URL
			// compared in bindBubbleAndAvatar.
			imageview.setTag(R.id.image, this);
			this.own = own;
		}

		/** The avatar URL as it stands now, not the one the load started with. */
		private String avatar() {
			return own ? ApplicationBase.userInfo.getAvatar() : friendInfo.getAvatar();
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			// A cancelled load clears the URL tag and retries with the same listener, which keeps
			// its claim on the keyed tag.
			if (imageView.getTag(R.id.image) != this) return;
			imageView.setTag(null);
			ImageLoader.getInstance().loadImage(avatar(), imageOptions, this);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// Checks use the keyed tag, not the URL tag, so only the latest AvatarListener for
			// this view writes.
			if (imageView.getTag(R.id.image) != this) return;
			imageView.setImageBitmap(arg2);
			avatarBitmapCache.put(avatar(), arg2);
			imageView.setTag(avatar());
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// Failure clears the URL tag so the next bind tries again.
			if (imageView.getTag(R.id.image) != this) return;
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.ms_common_def_header2);
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			if (imageView.getTag(R.id.image) != this) return;
			imageView.setImageResource(R.drawable.ms_common_def_header2);
		}

	}

	/**
	 * Downloads one message's file off the main thread. doInBackground runs FileDownloader
	 * synchronously and its listener only changes the message in memory; onPostExecute then stores
	 * state 4, or state 5 with the local path, and redraws.
	 */
	final class DownloadTask extends AsyncTask<ChatMessage, Integer, Object> {

		@Override
		protected void onPostExecute(Object item) {
			// A message whose body was blank comes back still in state 11 and nothing is stored.
			if (item != null) {
				ChatMessage chatItem = (ChatMessage) item;
				if (chatItem.getState() == 4) {
					getMessageDao().updateState(chatItem.getMsgID(), 4);
					notifyDataSetChanged();
				} else if (chatItem.getState() == 5) {
					getMessageDao().updateLocalFile(chatItem.getMsgID(), chatItem.getLocalFileName());
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * publishProgress is protected in AsyncTask and reachable from this inner class; progress
		 * only reaches onProgressUpdate, which prints it.
		 */
		final class DownloadTaskListener implements FileDownloader.DownloadListener {
			DownloadTaskListener(DownloadTask thisdatask, ChatMessage message) {
				this.task = thisdatask;
				this.message = message;
			}

			private final ChatMessage message;
			final DownloadTask task;

			@Override
			public void onProgress(int arg1) {
				task.publishProgress(arg1);
			}

			@Override
			public void onFailed() {
				message.setState(4);
			}

			@Override
			public void onCompleted(String arg0) {
				message.setState(5);
				message.setLocalFileName(arg0);
			}
		}

		@Override
		protected Object doInBackground(ChatMessage... params) {
			ChatMessage item = params[0];

			if (item != null && !ConstellationUtil2.isBlank(item.getBody())) {

				String downlaodUrl = ApiRequests.buildMessageUrl(item.getBody());
				FileDownloader clickDownload = new FileDownloader(downlaodUrl,
						new DownloadTaskListener(this, item), false);
				// commType 2 saves as .amr and 10 as .mp4 under the audio directory; other types
				// set no save path.
				if (item.getCommType() == 2) {
					clickDownload.setSavePath(
							StorageDirs.audioDir
							+ "/" + item.getMsgID() + ".amr");
				}
				if (item.getCommType() == 10) {
					clickDownload.setSavePath(
							StorageDirs.audioDir
							+ "/" + item.getMsgID() + ".mp4");
				}
				// startSync blocks this worker thread for the length of the download.
				clickDownload.startSync();
			}

			return item;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			Integer p = progress[0];
			System.out.println(p);
		}

	}
	
	/**
	 * Frees the face renderer, the default head and the rounded avatars, and clears the loader's
	 * avatar bitmaps without recycling them. Call it once, after the list stops using the
	 * adapter; a second call fails on the cleared default head.
	 */
	public void release() {

		// The renderer and the default head are freed first; defaultHeadBitmap is null afterwards.
		faceRenderer.release();

		defaultHeadBitmap.recycle();
		defaultHeadBitmap = null;

		// Only animations whose first frame is still a live bitmap are stopped; their frames are
		// not recycled here.
		for (GifDrawable ad : activeAnimations) {

			Drawable dra = ad.getFrame(0);
			BitmapDrawable bd = null;

			if (dra instanceof BitmapDrawable) {
				bd = ((BitmapDrawable) dra);
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					ad.stop();
				}
			}
		}

		avatarBitmapCache.clear();
		
		// Rounded avatars were made by this adapter and are recycled; the map keeps its entries.
		for (Map.Entry<String, Bitmap> entry : roundAvatarCache.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 加锁的语音消息ID
	 * */
	public List<String> lockedMsgIds = new ArrayList<String>();

	public boolean enabled = false;

	/**
	 * Fits the bitmap inside a cap, 500 wide by 375 high for video or 140dp square otherwise, then
	 * cuts it to the bubble shape. A taller or wider bitmap is scaled by its longer side; a square
	 * one only when both sides exceed the cap. type must be 1 (left mask) or 2 (right mask), since
	 * other values leave the mask null.
	 */
	private Bitmap applyBubbleMask(Bitmap bitmap, int type, boolean isVideo) {
		int standardMaxBitmapHeight = 0;
		int standardMaxBitmapWidth = 0;
		if (isVideo) {
			standardMaxBitmapHeight = 375;
			standardMaxBitmapWidth = 500;
		} else {
			standardMaxBitmapHeight = DensityUtil.dip2px(context, 140f);
			standardMaxBitmapWidth = DensityUtil.dip2px(context, 140f);
		}
		// Example: a 1000x500 photo at 3x density meets a 420 pixel cap and scales by 0.42 to
		// 420x210; a 400x800 video frame scales by 375/800 to about 188x375.
		if (bitmap.getHeight() != bitmap.getWidth()) {
			if (bitmap.getHeight() > bitmap.getWidth()) {
				if (bitmap.getHeight() > standardMaxBitmapHeight) {
					bitmap = scaleBitmap(
							bitmap,
							(float) standardMaxBitmapHeight / bitmap.getHeight(),
							(float) standardMaxBitmapHeight / bitmap.getHeight());
				}
			}
			if (bitmap.getWidth() > bitmap.getHeight()) {
				if (bitmap.getWidth() > standardMaxBitmapWidth) {
					bitmap = scaleBitmap(
							bitmap,
							(float) standardMaxBitmapWidth / bitmap.getWidth(),
							(float) standardMaxBitmapWidth / bitmap.getWidth());
				}
			}
		} else {
			if (bitmap.getHeight() > standardMaxBitmapHeight && bitmap.getWidth() > standardMaxBitmapWidth) {
				bitmap = scaleBitmap(
						bitmap,
						(float) standardMaxBitmapWidth / bitmap.getWidth(),
						(float) standardMaxBitmapWidth / bitmap.getWidth());
			}
		}
		
		// A fresh ARGB_8888 bitmap starts transparent, so anything outside the mask stays clear.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		Drawable maskDrawable = null;
		if (type == 1) {
			maskDrawable = context.getResources().getDrawable(
					R.drawable.ms_chat_bubbles_left_normal);
		}

		if (type == 2) {
			maskDrawable = context.getResources().getDrawable(
					R.drawable.ms_chat_bubbles_right_normal);
		}

		Canvas canvas = new Canvas(output);// 传入空白的bitmap让canvas去重绘
		maskDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		maskDrawable.draw(canvas);// 在canvas上绘制原始的mask

		Paint paint = new Paint();
		paint.setAntiAlias(true);// 开启抗锯齿
		// SRC_IN keeps the picture only where the mask already drew, with the mask's alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 连接画笔与mask

		canvas.drawBitmap(bitmap, 0, 0, paint);// 绘制需要进行裁剪的bitmap
		return output;
	}
}
