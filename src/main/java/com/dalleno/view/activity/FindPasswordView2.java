/*
 * Runs the first step of password recovery. The user picks a country code and types a phone
 * number, the server checks the number, and a verification code is sent before the next recovery
 * screen opens. The next button starts an EventAgent whose requestListener does the network work
 * for event 1 (check the number) or event 2 (send the code). It reports each outcome to the
 * handler as message code 1 to 4, and the handler shows a dialog or toast, or routes onward. The
 * click code, the listener and the handler share the areaCode, phoneNumber and verifyType fields,
 * so phoneNumber is read from the input before any request starts.
 */
package com.dalleno.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.VerifyCodeService;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.view.BaseView;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.dorrerel.http.MyCrpty;

import org.json.JSONObject;

/**
 * Runs inside a Container_Activity reached through getContainer(), which supplies the
 * activity-result and key-down hooks registered in initView and is finished whenever this screen
 * routes elsewhere.
 */
public final class FindPasswordView2 extends BaseView {
    TextView countryNameText;
    TextView countryCodeText;
    EditText phoneInput;
    Button nextButton;
    ProgressDialog loadingDialog;
    ProgressDialog verifyDialog;
    private Button returnButton;
    private RelativeLayout countryLayout;
    /**
     * Starts as "0086" and changes only when a country pick returns a non-empty name and number.
     * Both the 11-digit length rule and the choice between SMS and voice delivery compare against
     * "0086".
     */
    private String areaCode = "0086";
    private String phoneNumber;
    /**
     * "1" goes with the text-code message and "2" with the voice-verification message; it is
     * chosen in handler case 2 and sent as the last argument of sendVerifyCode.
     */
    private String verifyType = "1";
    /**
     * Static, so the count outlives any single instance of this view within the process; it rises
     * only after a send answered with errno 0.
     */
    private static int smsSendCount = 0;
    /**
     * The default of 2 is replaced in initView by the "smscounts" preference, which falls back to
     * 2 as well.
     */
    private int maxSmsCount = 2;
    ImageView clearButton;

    /**
     * Created on the thread that builds the view, so messages posted from requestListener are
     * handled on that thread's looper, where the dialogs and routing are done.
     */
    Handler handler = new Handler() {
        public final void handleMessage(android.os. Message msg) {
            switch (msg.what) {
                // The check request found the number with errno 0 in its parsed message, which
                // this screen treats as an unregistered number. It offers to register or to keep
                // trying recovery.
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    final CustomDialog customizeDialogs = new CustomDialog(getContainer());
                    customizeDialogs.setTitle("手机号码未注册");
                    StringBuffer sbf = new StringBuffer();
                    sbf.append("你填写的号码");
                    sbf.append(phoneNumber);
                    sbf.append("尚未注册，请先注册账号");
                    customizeDialogs.setMessage(sbf.toString());
                    customizeDialogs.setCancelable(true);
                    // Only ok and cancel are used by the ok_cancel dialog type below, so the third
                    // label is left empty.
                    customizeDialogs.setButtonTexts("马上注册", "继续找回", "");
                    customizeDialogs.setButtons(SystemEnum.DialogType.ok_cancel,
                            new CustomDialog.PickListener() {
                                public final void onPick(SystemEnum.DialogPick which,
                                        CustomDialog thisDialogs) {
                                    // Choosing to register opens RegisterActivity and finishes the
                                    // container, so back does not return to this screen.
                                    if (SystemEnum.DialogPick.ok.equals(which)) {
                                        Intent intent = new Intent(
                                                getContainer(), RegisterActivity.class);
                                        getContainer().startActivityWithAnim(intent);
                                        getContainer().finish();
                                    } else if (SystemEnum.DialogPick.cancel.equals(which)) {
                                        thisDialogs.cancel();
                                    }
                                }
                            });
                    customizeDialogs.show();
                    break;
                // The check request answered errno 301, so this case asks the user to confirm
                // where the code will be sent and picks its delivery type first.
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    final CustomDialog customizeDialog = new CustomDialog(getContainer());
                    customizeDialog.setTitle("提示信息");
                    // With maxSmsCount 2, the first two confirmed sends (count 0 and 1) use type
                    // "1". Once two have succeeded, the count is 2 and voice type "2" is used.
                    if (smsSendCount >= maxSmsCount) {
                        verifyType = "2";
                        StringBuffer smssbf = new StringBuffer();
                        smssbf.append("我们将发送语音验证到这个手机号：");
                        smssbf.append(areaCode);
                        smssbf.append(phoneNumber);
                        customizeDialog.setMessage(smssbf.toString());
                    } else {
                        verifyType = "1";
                        StringBuffer smssbf = new StringBuffer();
                        smssbf.append("我们将发送验证码到这个手机号：");
                        smssbf.append(areaCode);
                        smssbf.append(phoneNumber);
                        customizeDialog.setMessage(smssbf.toString());
                    }
                    // Runs after the count check and overrides it, so any area code other than
                    // "0086" always gets voice type "2" and the voice message.
                    if (!"0086".equals(areaCode)) {
                        verifyType = "2";
                        StringBuffer smssbf = new StringBuffer();
                        smssbf.append("我们将发送语音验证到这个手机号：");
                        smssbf.append(areaCode);
                        smssbf.append(phoneNumber);
                        customizeDialog.setMessage(smssbf.toString());
                    }
                    customizeDialog.setCancelable(true);
                    customizeDialog.setButtons(SystemEnum.DialogType.ok_cancel,
                            new CustomDialog.PickListener() {
                                public final void onPick(SystemEnum.DialogPick which,
                                        CustomDialog thisDialogs) {
                                    // Confirming starts event 2, which sends the code, and shows
                                    // verifyDialog until handler case 3 or 4 dismisses it.
                                    if (SystemEnum.DialogPick.ok.equals(which)) {
                                        EventAgent agent = new EventAgent();
                                        agent.setEvent(new Event(
                                                Integer.valueOf(2)));
                                        agent.setListener(requestListener);
                                        agent.start();
                                        verifyDialog = new ProgressDialog(
                                                getContainer());
                                        verifyDialog.show();
                                        thisDialogs.cancel();
                                    } else if (SystemEnum.DialogPick.cancel.equals(which)) {
                                        thisDialogs.cancel();
                                    }
                                }
                            });
                    customizeDialog.show();
                    break;
                // Any failure path can land here, so both progress dialogs are dismissed if
                // present before the server's error text from msg.obj is shown.
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                    String erro = (String) msg.obj;
                    CustomToast.showToast(getContainer(), null, erro, 0);
                    break;
                // The code was sent. The area code and number are passed on so the next recovery
                // screen knows the account, and this container is finished.
                case 4:
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("areacode", areaCode);
                    loginIntent.putExtra("mobile", phoneNumber);
                    ViewRouter.startEventActivity(ViewEventTag.FindPasLoginActivity,
                            (Context) getContainer(), loginIntent);
                    getContainer().finish();
                    break;
            }

        }
    };

    public FindPasswordView2(Context context, Container_Activity baseWindows) {
        super(context, baseWindows);
        // Only the layout is inflated here; views are looked up and listeners wired in initView.
        inflateLayout(R.layout.find_password);
    }

    @Override
    public final void initView() {
        // The send limit is read before any request can run, so handler case 2 always compares
        // against the stored value.
        maxSmsCount = UserPrefs.getInt("smscounts", 2);
        countryNameText = (TextView) findView(R.id.user_find_password_countries);
        countryCodeText = (TextView) findView(R.id.tv_select_country);
        countryLayout = (RelativeLayout) findView(R.id.user_input_country_layout);
        phoneInput = (EditText) findView(R.id.user_find_password_number);
        nextButton = (Button) findView(R.id.find_password_next_button);
        returnButton = (Button) findView(R.id.find_password_button_return);
        clearButton = (ImageView) findView(R.id.clearNumberImageView);

        // The button's background is drawn half transparent (alpha 127) while it is disabled and
        // fully opaque when enabled. The same rule is reapplied after every edit.
        if (!nextButton.isEnabled()) {
            nextButton.getBackground().setAlpha(127);
        } else {
            nextButton.getBackground().setAlpha(255);

        }
        // The keyboard action key behaves like tapping next, but only when the button is enabled.
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (nextButton.isEnabled()) {
                    nextButton.performClick();
                }
                // Returning false leaves the editor's default action handling in place after the
                // click.
                return false;
            }
        });

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {

            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
                // The enabled state is recomputed on each edit from the country code label, the
                // country name label without any "+" and the input length. The clear icon is shown
                // only while text is present.
                nextButton.setEnabled(!"".equals(countryCodeText.getText())
                        && !"".equals(countryNameText.getText().toString()
                        .replace("+", ""))
                        && phoneInput.getText().length() > 0);

                if (!nextButton.isEnabled()) {
                    nextButton.getBackground().setAlpha(127);
                } else {
                    nextButton.getBackground().setAlpha(255);
                }

            }
        });

        // Country picks from CounryPositionActivity come back through this callback, as opened by
        // the click listener with request code 0.
        getContainer().setResultCallback(countryResultListener);
        countryNameText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        returnButton.setOnClickListener(clickListener);
        countryLayout.setOnClickListener(clickListener);
        countryCodeText.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        // The container's key-down hook always leads back to LoginActivity rather than the
        // previous screen.
        getContainer().setKeyDownListener(new EventListener() {
            @Override
            public void onEvent(Event eventObject) {
                returnToLogin();
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.find_password_next_button:
                    // Without a network no request is started and no progress dialog appears; any
                    // earlier toast is cancelled so the warning shows at once.
                    if (!NetworkState.isNetworkReady()) {
                        ToastUtil.cancel();
                        ToastUtil.show("网络异常，请检查网络");
                        return;
                    }
                    // phoneNumber is captured here, and requestListener and the handler read this
                    // field rather than the input.
                    phoneNumber = phoneInput.getText().toString();
                    // Empty input is refused for every area code. The length rule applies only to
                    // "0086": for example, "1380013" (7 characters) is rejected and an
                    // 11-character number passes.
                    if (StringUtil2.isEmpty(phoneNumber)) {
                        CustomToast.showToast(getContainer(), null, "请输入手机号码", 0);
                        return;
                    } else if ("0086".equals(areaCode)
                            && phoneNumber.length() < 11) {
                        CustomToast.showToast(getContainer(), null, "请输入11位手机号码", 0);
                        return;
                    }
                    // Event 1 runs the number check through requestListener, and loadingDialog
                    // stays up until handler case 1, 2 or 3 dismisses it.
                    EventAgent agent = new EventAgent();
                    agent.setEvent(new Event(Integer.valueOf(1)));
                    agent.setListener(requestListener);
                    agent.start();
                    loadingDialog = new ProgressDialog(getContainer());
                    loadingDialog.show();
                    break;
                case R.id.find_password_button_return:
                    returnToLogin();
                    break;
                // The country layout and the country code label open the same picker, both with
                // request code 0.
                case R.id.user_input_country_layout:
                    Intent intentCounty = new Intent(getContainer(), CounryPositionActivity.class);
                    getContainer().startActivityForResult(intentCounty, 0);
                    break;
                case R.id.tv_select_country:
                    Intent intentCounty1 = new Intent(getContainer(), CounryPositionActivity.class);
                    getContainer().startActivityForResult(intentCounty1, 0);
                    break;
                case R.id.clearNumberImageView:
                    phoneInput.getText().clear();
                    break;
            }
        }
    };

    EventListener countryResultListener = new EventListener() {
        public final void onEvent(Event eventObject) {
            // The result intent may be null when the picker returns nothing, and then the current
            // country is kept.
            Intent data = (Intent) eventObject.getValue();
            if (data != null) {
                String CountryName = data.getStringExtra("name");
                String Number = data.getStringExtra("num");
                if (!StringUtil2.isEmpty(CountryName)
                        && !StringUtil2.isEmpty(Number)) {
                    // areaCode and both labels are updated together so the request and the display
                    // agree.
                    areaCode = Number;
                    countryNameText.setText(CountryName);
                    countryCodeText.setText(Number);

                }
            }
        }
    };

    EventListener requestListener = new EventListener() {
        public final void onEvent(Event eventObject) {
            // Only request events are handled. The integer value selects the request: 1 checks the
            // number and 2 sends the code.
            if (!eventObject.isResult) {
                switch (((Integer) eventObject.getValue()).intValue()) {
                    case 1:
                        try {
                            String mobileAreaCode = areaCode;
                            String mobile = phoneNumber;
                            // The event starts as failed (false) and becomes true only when the
                            // server's errno is 0; its extra holds the text to parse below.
                            Event event = new Event(Boolean.valueOf(false));
                            HttpHelper httpHelper = new HttpHelper();
                            HttpHelper.PostParams params = new HttpHelper.PostParams();
                            params.put("areacode", mobileAreaCode);
                            params.put("mobile", mobile);
                            // signature: md5(md5(areacode + mobile) + salt)
                            params.put("pwd", MyCrpty.MD5(MyCrpty.MD5(mobileAreaCode + mobile)
                                    + "CHECK_MOBILE_SALT"));
                            HttpHelper.HttpResult response = httpHelper.post(
                                    "http://user.service.example/checkmobile.php", params);
                            // On a 200 success the parsed message becomes the extra. On transport
                            // failure or any other status, the raw response content is used, so
                            // the failed branch below parses either form.
                            if (response.success && response.statusCode == 200) {
                                HttpHelper.ServerResponse result = HttpHelper.ServerResponse.parse(response.content);
                                event.setExtra(result.message);
                                if (result.errno == 0) {
                                    event.setExtra(result.message);
                                    event.setValue(Boolean.valueOf(true));
                                } else {
                                    event.setExtra(result.message);
                                }
                            } else {
                                event.setExtra(response.content);
                            }
                            // A true value leads to message 1 only if the extra, parsed as JSON,
                            // also carries errno 0; otherwise nothing is sent to the handler.
                            if ((Boolean) event.getValue()) {
                                JSONObject jobj = JsonParser.parseObject((String) event
                                        .getExtra());
                                int errno = JsonParser.getInt(jobj, "errno", -1);
                                if (errno == 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            } else {
                                JSONObject jobj = JsonParser.parseObject((String) event
                                        .getExtra());
                                int errno = JsonParser
                                        .getInt(jobj, "errno", -1);
                                // Errno 301 from a failed check moves on to the send-confirmation
                                // dialog. Any other errno, including -1 when the field is missing,
                                // shows the "content" text through case 3.
                                if (errno == 301) {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else {
                                    String erroinfo = JsonParser.getString(jobj,
                                            "content");
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = erroinfo;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            // An exception is only logged, and no message reaches the handler, so
                            // a progress dialog shown for this request is not dismissed here.
                            AppLogs.logException(e);
                        }
                        break;
                    case 2:
                        try {
                            // The third argument is always "2" for this screen, and verifyType
                            // carries the SMS or voice choice made in handler case 2.
                            Event event = VerifyCodeService.sendVerifyCode(
                                    areaCode, phoneNumber, "2", verifyType);
                            if ((Boolean) event.getValue()) {
                                JSONObject jobj = JsonParser.parseObject((String) event
                                        .getResult());
                                int errno = JsonParser.getInt(jobj, "errno", -1);
                                if (errno == 0) {
                                    // The static counter rises only on errno 0, so failed sends do
                                    // not bring the voice fallback closer.
                                    smsSendCount++;
                                    Message msg = Message.obtain();
                                    msg.what = 4;
                                    handler.sendMessage(msg);
                                }

                            } else {
                                JSONObject jobj = JsonParser.parseObject((String) event
                                        .getResult());
                                String erroinfo = JsonParser.getString(jobj,
                                        "content");
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = erroinfo;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            AppLogs.logException(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * Used by the return button and the container's key-down hook. LoginActivity is started with
     * the container's animation and the container is finished.
     */
    public final void returnToLogin() {
        Intent intent = new Intent(getContainer(), LoginActivity.class);
        getContainer().startActivityWithAnim(intent);
        getContainer().finish();
    }

    @Override
    public final void destroyView() {

    }
}
