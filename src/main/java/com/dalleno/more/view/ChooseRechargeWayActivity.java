/*
 * Lets the user pay for a gold-coin or VIP purchase with Alipay, WeChat Pay or UnionPay, using the
 * order data passed in the launching Intent. A tap on a payment row records the chosen mode in
 * payMode, shows a progress dialog and starts an OrderCommitTask with this activity as its
 * ResultCallback. onResult closes the dialog, keeps the server reply in payResult only when errno
 * is 0, and hands the mode-specific data to the matching SDK. Outcomes come back through the
 * Alipay thread, onActivityResult or onNewIntent, and all of them end in showPaySuccess or
 * showFailToast.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalleno.R;
import com.dalleno.chat.activity.ChatActivity;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.model.config.AppConstants;
import com.dalleno.more.codec.base64.AlipayResult;
import com.dalleno.more.codec.base64.Base64Decoder;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.entity.VipInfo;
import com.dalleno.more.task.OrderCommitTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;
import com.dorrerel.http.NetState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRechargeWayActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	private ImageView rechargeImage;
	private String goldCoin;
	private String money;
	private String rechargeId;
	/**
	 * Set by onClick before the order task starts and read in onResult to pick the SDK branch, so
	 * a click must come before its result.
	 */
	private String payMode;
	/**
	 * Holds the raw reply text only when its errno is 0; it is reset to null at the start of each
	 * result so an earlier order's data is never reused.
	 */
	private String payResult;
	/**
	 * Shared by showLoadingDialog and onResult: it is created on each payment click, then
	 * dismissed and cleared when the task answers.
	 */
	private ProgressDialog loadingDialog3;
	private VipInfo vipInfo = null;
	private String[] payTypes = null;
	private DisplayImageOptions imageOptions;
	private Map<String, VipImage> vipImages = null;
	private boolean toastShown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			showFailToast("充值失败，请稍后再试");
			finish();
			return;
		}
		// The "id" and "goldcoin" extras are required; "money" is shown as given and "pay_type" is
		// optional.
		goldCoin = intent.getStringExtra("goldcoin");
		money = intent.getStringExtra("money");
		rechargeId = intent.getStringExtra("id");
		String pay_type = intent.getStringExtra("pay_type");
		if (!ConstellationUtil2.isBlank(pay_type)) {
			// "pay_type" is a comma-separated list; for example "alipay,wxpay" gives two entries,
			// so only the Alipay and WeChat rows are shown below. With no pay_type, every row
			// keeps its layout visibility.
			payTypes = pay_type.split(",");
		}
		 
		vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
		
		// Leaves before setContentView, so no views exist when the id or coin extra is blank.
		if (ConstellationUtil2.isBlank(rechargeId) || ConstellationUtil2.isBlank(goldCoin) || ConstellationUtil2.isBlank(goldCoin)) {
			showFailToast("充值失败，请稍后再试");
			finish();
			return;
		}

		setContentView(R.layout.choose_recharge_way_layout);

		// Only show the payment ways the server allows
		if (payTypes != null) {
			findViewById(R.id.rl_alipay).setVisibility(View.GONE);
			findViewById(R.id.rl_wechat_pay).setVisibility(View.GONE);
			findViewById(R.id.rl_uppay).setVisibility(View.GONE);
			for (int i = 0; i < payTypes.length; i++) {
				if (payTypes[i].equals("alipay")) {
					findViewById(R.id.rl_alipay).setVisibility(View.VISIBLE);
				}
				if (payTypes[i].equals("wxpay")) {
					findViewById(R.id.rl_wechat_pay).setVisibility(View.VISIBLE);
				}
				if (payTypes[i].equals("unionpay")) {
					findViewById(R.id.rl_uppay).setVisibility(View.VISIBLE);
				}
			}

		}

		rechargeImage = (ImageView) findViewById(R.id.iv_recharge);

		TextView rechargeName = (TextView) findViewById(R.id.recharge_name);
		TextView rechargeMoney = (TextView) findViewById(R.id.recharge_money);
		
		Button mConsultBtn = (Button) findViewById(R.id.consult_tv);
		String ombstr = getString(R.string.consult_small_secretary);
		if(!AppUtils.getAppPackageName().equals("com.mosheng")) {
			ombstr = ombstr.replace("小陌", "聊吧小秘书");
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(ombstr);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#3877ff"));
		// Colors everything from index 10 to the end blue, so the consult text must have at least
		// ten characters or setSpan fails.
		builder.setSpan(blueSpan, 10, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mConsultBtn.setText(builder);

		rechargeName.setText(goldCoin);
		rechargeMoney.setText(money);

		// A VIP purchase shows the price with a currency sign, while a coin purchase shows the
		// money extra unchanged.
		if (vipInfo != null) {
			rechargeMoney.setText("￥" + money);
		}

		if (vipInfo != null) {
			imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			ResponseParser parser = new ResponseParser();
			vipImages = ResponseParser.getVipImages();
			// Clears the layout background so only the image for the VIP level is shown; the image
			// is loaded only when the level has an entry in the map.
			rechargeImage.setBackgroundDrawable(null);
			if (vipImages != null && vipImages.get(vipInfo.getLevel()) != null) {
				ImageLoader.getInstance().displayImage(vipImages.get(vipInfo.getLevel()).getImg_url(), rechargeImage, imageOptions);
			}
		}
	}
	
	/**
	 * Each call makes a new dialog and overwrites the field; onResult dismisses only the one
	 * stored last.
	 */
	private void showLoadingDialog() {
		loadingDialog3 = new ProgressDialog(this);
		loadingDialog3.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			// Checked before the dialog is shown, so an offline tap leaves no dialog open and
			// starts no order.
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(this, null, "网络异常，请检查网络", Toast.LENGTH_LONG);
				return;
			}
			payMode = "alipay";
			showLoadingDialog();
			// The order id and mode are sent as the task's two string arguments.
			OrderCommitTask alipayTask = new OrderCommitTask(this);
			alipayTask.execute(new String[] { rechargeId, "alipay" });
			break;
		case R.id.rl_wechat_pay:
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(this, null, "网络异常，请检查网络", Toast.LENGTH_LONG);
				return;
			}
			payMode = "wxpay";
			showLoadingDialog();
			OrderCommitTask wxTask = new OrderCommitTask(this);
			wxTask.execute(new String[] { rechargeId, "wxpay" });
			break;
		case R.id.rl_uppay:
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(this, null, "网络异常，请检查网络", Toast.LENGTH_LONG);
				return;
			}
			payMode = "unionpay";
			showLoadingDialog();
			OrderCommitTask task = new OrderCommitTask(this);
			task.execute(new String[] { rechargeId, "unionpay" });
			break;
		case R.id.leftButton:
			finish();
			break;
		
		case R.id.consult_tv:
			if (ApplicationBase.userInfo != null) {
				Intent mIntentSec = new Intent(ChooseRechargeWayActivity.this, ChatActivity.class);
				mIntentSec.putExtra("distance", "0.01km");
				startActivity(mIntentSec);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> params) {
		// Runs for every task id, so the dialog closes even when the reply is not one this method
		// handles.
		if (loadingDialog3 != null) {
			loadingDialog3.dismiss();
			loadingDialog3 = null;
		}
		switch (taskID) {
		case 10:
			// Only task id 10 is handled; other ids just close the dialog.
			payResult = null;
			try {
				String result = (String) params.get("result");
				AppLogs.warnWithTag("devone", "请求支付结果为="+result);
				if (!ConstellationUtil2.isBlank(result)) {
					JSONObject jsonObj = new JSONObject(result);
					// A reply that is blank or has no errno leaves payResult null and ends
					// silently without a toast.
					if (jsonObj.has("errno")) {
						int errno = jsonObj.getInt("errno");
						if (errno == 0) {
							payResult = result;
						} else{
							showFailToast("充值失败，请稍后再试");
						}
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
				showFailToast("充值失败，请稍后再试");
			}
			if (payResult != null) {
				// A reply can arrive with no mode recorded; the user is then asked to pick a
				// method and nothing is paid.
				if (ConstellationUtil2.isBlank(payMode)) {
					CustomToast.showToast(this, null, "请选择支付方式", Toast.LENGTH_LONG);
					return;
				}

				else if ("alipay".equals(payMode)) {
					if (!ConstellationUtil2.isBlank(payResult)) {
						try {
							JSONObject jsonObj = new JSONObject(payResult);
							if (jsonObj.has("data")) {
								JSONObject data = jsonObj.getJSONObject("data");
								if (data.has("paymode")) {
									String payStr = data.getString("paymode");
									// The server's data.paymode must match the mode tapped; if the
									// user tapped Alipay but the reply says "wxpay", nothing
									// happens.
									if (payMode.equals(payStr)) {
										if (data.has("alipay_sign")) {
											String base64Str = data.getString("alipay_sign");
											// alipay_sign is Base64 text; the decoded bytes become
											// the order string passed to PayTask.
											byte[] alipayBase64 = Base64Decoder.decode(base64Str);
											if (!ConstellationUtil2.isBlank(base64Str) && alipayBase64 != null) {
												final String alipayStr = new String(alipayBase64);
												// The Alipay call blocks, so it runs off the UI thread
												Runnable payRunnable = new Runnable() {
													@Override
													public void run() {
														PayTask alipay = new PayTask(ChooseRechargeWayActivity.this);
														// pay blocks until the Alipay flow ends, and its
														// result string is wrapped in AlipayResult before
														// the UI thread is reached.
														String result = alipay.pay(alipayStr);
														final AlipayResult resultObj = new AlipayResult(result);
														runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																// Only the status "9000" counts as success; every
																// other status shows the failure toast.
																if (TextUtils.equals(resultObj.resultStatus, "9000")) {
																	showPaySuccess();
																} else {
																	showFailToast("充值失败，请稍后再试");
																	
																}
															}
														});

													}
												};
												Thread payThread = new Thread(payRunnable);
												payThread.start();
											}else{
												showFailToast("充值失败，请稍后再试");
											}
										}
									}
								}
							}
						} catch (JSONException e1) {
							// A parse error here only prints the trace, with no toast.
							e1.printStackTrace();
						}
					}
				} else if ("unionpay".equals(payMode)) {
					if (!ConstellationUtil2.isBlank(payResult)) {
						try {
							JSONObject jsonObj = new JSONObject(payResult);
							if (jsonObj.has("data")) {
								JSONObject data = jsonObj.getJSONObject("data");
								if (data.has("paymode")) {
									String payStr = data.getString("paymode");
									if (payMode.equals(payStr)) {
										if (data.has("unionpay_tn")) {
											String base64Str = data.getString("unionpay_tn");
											byte[] alipayBase64 = Base64Decoder.decode(base64Str);
											// unionpay_tn is also Base64; the decoded text is
											// handed on with PayActivity and "00", and a blank or
											// undecodable value shows the failure toast.
											if (!ConstellationUtil2.isBlank(base64Str) && alipayBase64 != null) {
												String tn = new String(alipayBase64);
												Class<?> forName = PayActivity.class;
												com.unionpay.a_2.a(this, forName, tn, "00");
											}else{
												showFailToast("充值失败，请稍后再试");
											}
										}
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				} else if ("wxpay".equals(payMode)) {
					if (!ConstellationUtil2.isBlank(payResult)) {
						try {
							JSONObject jsonObj = new JSONObject(payResult);
							if (jsonObj.has("data")) {
								JSONObject data = jsonObj.getJSONObject("data");
								if (data.has("paymode")) {
									String payStr = data.getString("paymode");
									if (payMode.equals(payStr)) {
										if (data.has("wxpay_args")) {
											JSONObject wxpay_args = data.getJSONObject("wxpay_args");
											if (wxpay_args == null) {
												showFailToast("充值失败，请稍后再试");											
												return;
											}
											if (wxpay_args.has("appid")) {
												String appid = wxpay_args.getString("appid");
												// getString throws when a key is missing, so any
												// absent field jumps to the catch below and no
												// request is sent.
												String partnerid = wxpay_args.getString("partnerid");
												String prepayid = wxpay_args.getString("prepayid");
												String package1 = wxpay_args.getString("package");
												String noncestr = wxpay_args.getString("noncestr");
												String timestamp = wxpay_args.getString("timestamp");
												String sign = wxpay_args.getString("sign");
												// The app is registered under
												// AppConstants.WX_APP_ID, while the request itself
												// carries the appid the server sent.
												IWXAPI api = WXAPIFactory.createWXAPI(this, null);
												api.registerApp(AppConstants.WX_APP_ID);
												PayReq request = new PayReq();
												request.appId = appid;
												request.partnerId = partnerid;
												request.prepayId = prepayid;
												request.packageValue = package1;
												request.nonceStr = noncestr;
												request.timeStamp = timestamp;
												request.sign = sign;
												// The WeChat outcome is read later in onNewIntent
												// from its errCode extra.
												api.sendReq(request);
											}
										}
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Any returned Intent is read for "pay_result"; only "success", in any letter case,
			// counts as payment done.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// 支付成功
				showPaySuccess();
			} else {
				showFailToast("充值失败，请稍后再试");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// A missing errCode defaults to 1, which falls to the default branch and does nothing;
			// 0 counts as success, while -1 and -2 show the failure toast.
			int resultCode = intent.getIntExtra("errCode", 1);
			switch (resultCode) {
			case 0:
				showPaySuccess();
				break;
			case -2:
			case -1:
				showFailToast("充值失败，请稍后再试");
				break;
			default:
				break;
			}
		}
	}
	
	private void showFailToast(String message){
		// The toast is built only while toastShown is false.
		if (!toastShown) {
			toastShown = false;
			View view = LayoutInflater.from(ChooseRechargeWayActivity.this).inflate(R.layout.tos_show, null);
			TextView tosMessage = (TextView) view.findViewById(R.id.tv_msg);
			ImageView mImageView = (ImageView) view.findViewById(R.id.Control_MyTotali_Image);
			// A blank message keeps the text that the tos_show layout already has.
			if (!ConstellationUtil2.isBlank(message)) {
				tosMessage.setText(message);
			}
			mImageView.setBackgroundResource(R.drawable.ms_failure_icon);
			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	final void showPaySuccess() {
		AppLogs.warnWithTag("devtwo", "支付成功");
		// vipInfo chooses the success screen: null means a coin purchase and passes on the coin
		// amount, otherwise the VIP info is passed on.
		if (vipInfo == null) {
			AppLogs.warnWithTag("devtwo", "支付成功分支1-购买金币");
			finish();
			// finish runs before the next screen starts, so the back button does not return to
			// this page.
			Intent intent = new Intent(ChooseRechargeWayActivity.this, ChargeSuccessActivity.class);
			intent.putExtra("goldcoin", goldCoin);
			startActivity(intent);
		} else {
			AppLogs.warnWithTag("devtwo", "支付成功分支2-购买vip");
			finish();
			Intent intent = new Intent(ChooseRechargeWayActivity.this, BuyVipSucActivity.class);
			intent.putExtra("vipInfo", vipInfo);
			startActivity(intent);
		}
	}

}
