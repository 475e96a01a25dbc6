/*
 * Shows one gift from the serialized "gift" extra, lets the user pick how many to send, and acts
 * on the confirm button according to the integer "type" extra. onCreate picks the system or
 * regular layout, then fills in the picture, name and button label. It calls showSendNumber with
 * the last sent count. showSendNumber redraws the count button and the price and description text,
 * and stores the count in sendNumber, which onClick later passes to SendGiftIntentService. The
 * count comes from a popup or from a typed panel, and a keyboard listener moves the dialog so the
 * panel stays in view.
 */
package com.dalleno.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.asynctask.SendGiftIntentService;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.view.GiftNumberPopup;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.NetworkState;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class GiftDetailActivity extends BaseActivity {

	private String receiverId;

	private String blogId;

	private Gift gift;

	/**
	 * Maps the type extra (1 to 5) to the confirm button's label; the lookup in onCreate falls
	 * back to the label for 1 for any other value.
	 */
	private static final SparseIntArray buttonTextMap = new SparseIntArray();

	static {
		buttonTextMap.put(1, R.string.send_gift_button_text_1);
		buttonTextMap.put(2, R.string.send_gift_button_text_2);
		buttonTextMap.put(3, R.string.send_gift_button_text_3);
		buttonTextMap.put(4, R.string.send_gift_button_text_4);
		buttonTextMap.put(5, R.string.send_gift_button_text_5);
	}

	View editTextPanel;

	EditText editText;

	private Button chooseNumButton;

	GiftNumberPopup chooseNumPopup;

	/**
	 * Read from the "type" extra in onCreate, default 1. Type 3 shows a rebate tip and sends the
	 * user to the gift shop, type 5 shows the stored total and only closes, and every other value
	 * shows the count chooser and sends the gift.
	 */
	public int giftType = 1;
	
	private TextView giftScore;
	
	private RelativeLayout systemGiftLayout;
	
	private TextView systemGiftDesc;
	
	private RelativeLayout giftLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receiverId = getIntent().getStringExtra("receiver_id");
		blogId = getIntent().getStringExtra("blog_id");
		gift = (Gift) getIntent().getSerializableExtra("gift");
		// The starting count is the one saved by the send branch of onClick, or 1 if nothing was
		// saved yet.
		int giftTotal = UserPrefs.getInt("last_sended_gift_number", 1);

		if(AdDisplayUtil.hasTranslucentStatus()) {
			// 取消状态栏透明
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_giftdetail);

		editTextPanel = this.findViewById(R.id.editTextPanel);
		editText = (EditText) this.findViewById(R.id.editText);
		chooseNumButton = (Button) this.findViewById(R.id.chooseNumButton);
		giftScore = (TextView) findViewById(R.id.gift_score);
		this.systemGiftLayout = (RelativeLayout)findViewById(R.id.rl_system_gift);
		this.giftLayout = (RelativeLayout)findViewById(R.id.rl_gift);
		this.systemGiftDesc = (TextView)findViewById(R.id.system_gift_desc);
		final View giftDialogView = this.findViewById(R.id.giftDialogView);
		final ScrollView giftDialogScrollView = (ScrollView) this
				.findViewById(R.id.giftDialogScrollView);
		// A gift whose type is "1" gets the system layout with its description; any other type, or
		// a null gift, gets the regular layout.
		if(gift != null && "1".equals(gift.getType())){
			AppLogs.warnWithTag("wwz", gift.getType());
			this.giftLayout.setVisibility(View.GONE);
			this.systemGiftLayout.setVisibility(View.VISIBLE);
			this.systemGiftDesc.setText(gift.getDesc());
		}else{
			this.giftLayout.setVisibility(View.VISIBLE);
			this.systemGiftLayout.setVisibility(View.GONE);
		}
		// Returning false lets the scroll view still scroll; the touch only closes the keyboard as
		// it starts.
		giftDialogScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtil.hideKeyboard(GiftDetailActivity.this,
							editText);
				}
				return false;
			}
		});

		AutoHeightLayout autoHeightLayout = (AutoHeightLayout) getContentView();
		autoHeightLayout.setAutoHeightLayoutView(this.findViewById(R.id.stubView));
		autoHeightLayout.setKeyboardListener(
				new AutoHeightLayout.KeyboardListener() {

					@Override
					public void onKeyboardShown(int keyboardHeight) {

						super.onKeyboardShown(keyboardHeight);
						// While the keyboard is up, the dialog is aligned to the top and centred
						// only horizontally, with 10 px of vertical padding on the scroll view.
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) giftDialogView
								.getLayoutParams();
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						giftDialogView.setLayoutParams(lp);

						giftDialogScrollView.setPadding(0, 10, 0, 10);
						// The scroll runs as a posted task after the gravity and padding change.
						// For example, a dialog bottom of 900 and a scroll view bottom of 700 give
						// a scroll to 210.
						postOnMainThread(new Runnable() {

							@Override
							public void run() {

								giftDialogScrollView.smoothScrollTo(0,
										giftDialogView.getBottom()
												- giftDialogScrollView
														.getBottom() + 10);
							}
						});
					}

					@Override
					public void onKeyboardHidden(int keyboardHeight) {

						super.onKeyboardHidden(keyboardHeight);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) giftDialogView
								.getLayoutParams();
						// Restores the centred, unpadded layout that onKeyboardShown changed.
						lp.gravity = Gravity.CENTER;
						giftDialogView.setLayoutParams(lp);

						giftDialogScrollView.setPadding(0, 0, 0, 0);
					}

				});

		ImageView gift_pic_iv = (ImageView) this
				.findViewById(R.id.gift_pic_iv);
		ImageLoader.getInstance()
				.displayImage(
						gift.getImage(),
						gift_pic_iv,
						new DisplayImageOptions.Builder()
								.showImageOnLoading(
										R.drawable.ms_common_def_header)
								.showImageOnFail(
										R.drawable.ms_common_def_header)
								.cacheInMemory(true).cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY).build());

		giftType = getIntent().getIntExtra("type", 1);

		String giftName = gift.getName();
		TextView giftNameView = (TextView) this.findViewById(R.id.gift_name);
		// For type 3 the plain name is wrapped in the receive-gift format.
		if (giftType == 3) {
			giftName = getString(R.string.format_receive_gift_name_text,
					giftName);
		}
		giftNameView.setText(giftName);

		Button gift_btn = (Button) this.findViewById(R.id.gift_btn);
		gift_btn.setText(buttonTextMap.get(giftType,
				R.string.send_gift_button_text_1));

		TextView giftNumTextView = (TextView) this
				.findViewById(R.id.giftNumTextView);
		if (giftType == 5) {
			giftNumTextView.setText(getString(R.string.format_gift_total_text,
					giftTotal));
		} else if (giftType == 3) {
			giftNumTextView.setText(R.string.rebate_tip);
		}

		// Types 5 and 3 swap the count chooser for fixed text; INVISIBLE rather than GONE keeps
		// each view's space in the layout.
		if (giftType == 5 || giftType == 3) {
			giftNumTextView.setVisibility(View.VISIBLE);
			chooseNumButton.setVisibility(View.INVISIBLE);
		} else {
			giftNumTextView.setVisibility(View.INVISIBLE);
			chooseNumButton.setVisibility(View.VISIBLE);
		}

		// This first call also sets sendNumber, so the send branch has a count even if the user
		// never changes it.
		showSendNumber(giftTotal + "");

	}

	/**
	 * Redraws both count-dependent texts for number, which must be a decimal integer string
	 * because it is parsed, and records it as the count to send.
	 */
	private void showSendNumber(String number) {

		Spannable sp = new SpannableString(getString(
				R.string.format_send_number_text, number));
		// Styles characters from index 1 to number.length(), e.g. indices 1 and 2 for "12". Only
		// the count is styled when the formatted text puts it after one leading character.
		sp.setSpan(new TextAppearanceSpan(this,
				R.style.Text_GiftNumberText), 1,
				number.length() + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		chooseNumButton.setText(sp);

		int num = Integer.parseInt(number);
		Drawable d = getResources().getDrawable(
				R.drawable.ms_my_wallet_icon);
		d.setBounds(0, 0, DensityUtil.dip2px(this, 12.0F), DensityUtil.dip2px(this, 12.0F));
		// The wallet icon replaces the four letters of "coin", and the trailing space separates it
		// from the appended amount.
		Spannable gold = new SpannableStringBuilder("coin ");
		gold.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 4, 33);
		giftScore.setText(gold);
		// The total is the price string times the count, e.g. price "20" and count 3 give 60.
		giftScore.append(getString(R.string.format_gift_coin_text,
				(int) (Integer.parseInt(gift.getPrice()) * num)));

		String desc = gift.getDesc() == null ? "" : gift.getDesc();
		String friendly = gift.getFriendly();
		// A "{friendly}" placeholder becomes the count times the friendly value as a float, e.g.
		// count 3 with "2" gives "6.0", and count 2 with "1.5" gives "3.0".
		if (!TextUtils.isEmpty(friendly)) {
			desc = desc.replace("{friendly}", "" + num * Float.parseFloat(friendly));
		}
		// The whole description is coloured and appended after the coin amount.
		Spannable desc_sp = new SpannableString(desc);
		desc_sp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.defaultcolor)), 0, desc_sp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		giftScore.append(desc_sp);
		sendNumber = number;
	}

	/**
	 * Count last shown by showSendNumber, kept as text; the send branch of onClick passes it on
	 * and saves it.
	 */
	private String sendNumber;

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gift_close:
			finish();
			break;
		case R.id.chooseNumButton:
			// When the input panel is showing, the 200 ms delay gives the keyboard hidden by
			// hideNumberInput time to close before the popup is placed.
			long delay = 200L;
			// If the panel is already hidden, no keyboard needs to close, so the popup opens at
			// once.
			if (editTextPanel.getVisibility() == View.INVISIBLE) {
				delay = 0L;
			}
			hideNumberInput();
			postDelayed2(new Runnable() {

				@Override
				public void run() {

					// The popup and its listener are created on first use and reused afterwards.
					if (chooseNumPopup == null) {
						chooseNumPopup = new GiftNumberPopup(GiftDetailActivity.this);
						chooseNumPopup
								.setOnChooseListener(new GiftNumberPopup.OnChooseListener() {

									@Override
									public void onChoose(Object data) {

										// A null choice means the user wants to type a count: the
										// panel is shown and the keyboard opened in a posted task.
										// Otherwise the map's "number" entry becomes the count.
										if (data == null) {
											editTextPanel
													.setVisibility(View.VISIBLE);
											postOnMainThread(new Runnable() {

												@SuppressWarnings("synthetic-access")
												@Override
												public void run() {

													KeyboardUtil
															.showKeyboard(
																	GiftDetailActivity.this,
																	editText);
												}
											});
										} else {
											Map<String, String> map = (Map<String, String>) data;
											showSendNumber(map.get("number"));
										}
										// Dismissed in both branches.
										chooseNumPopup.dismiss();

									}
								});
					}
					chooseNumPopup.show(chooseNumButton);
				}
			}, delay);
			break;
		case R.id.gift_btn:
			switch (giftType) {
			case 3:
				startActivity((new Intent(this, GiftShopActivity.class))
						.putExtra("userId", receiverId));
				finish();
				break;
			case 5:
				finish();
				break;
			default:
				// Without a network the screen stays open and nothing is sent.
				if (!NetworkState.isNetworkReady(true)) {
					Toast.makeText(this, "网络不可用", 0).show();
					break;
				}
				startService(new Intent(this, SendGiftIntentService.class)
						.putExtra("gift", gift)
						.putExtra("userId", receiverId)
						.putExtra("mBlog_id", blogId)
						.putExtra("gift_number", sendNumber));
				// Saving the count makes it the default the next time this screen opens.
				UserPrefs.saveInt("last_sended_gift_number",
						Integer.parseInt(sendNumber));
				finish();
				break;
			}
			break;
		case R.id.confirmButton:

			// Empty, zero and negative input is ignored and the panel stays open. Re-formatting
			// the parsed value strips leading zeros, e.g. "007" becomes "7".
			String iptNumberText = editText.getText().toString();
			if (!"".equals(iptNumberText)
					&& Integer.parseInt(iptNumberText) > 0) {
				iptNumberText = String.valueOf(Integer
						.parseInt(iptNumberText));
				showSendNumber(iptNumberText);
				hideNumberInput();
			}
			break;

		}

	}

	/**
	 * Called before the popup opens and after a typed count is confirmed.
	 */
	private void hideNumberInput() {

		editTextPanel.setVisibility(View.INVISIBLE);
		KeyboardUtil.hideKeyboard(GiftDetailActivity.this, editText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
