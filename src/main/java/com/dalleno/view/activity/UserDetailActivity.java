/*
 * Collects a new account's profile (nickname, birthday, gender, avatar and an optional invite
 * code) and submits it. The avatar comes from the gallery or the camera. CropPhoto crops it into
 * avatarPath, it is decoded into avatarBitmap, and it is uploaded through an EventAgent whose
 * listener stores the returned URLs and posts message 4. The finish button checks each field in
 * turn, then submitUserInfo starts another EventAgent whose listener calls
 * UserAccountApi.updateUserInfo and reports back with message code 0, 1 or 3. messageHandler does
 * all dialog and view work for both flows, and on code 0 it copies the profile into
 * ApplicationBase state, preferences and UserLoginDao before opening the main tab.
 */
package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.account.AccountStore;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.UserLoginDao;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料填充页面
 */
public class UserDetailActivity extends BaseActivity {

    public Boolean flagValue = false;
    /**
     * Must be non-null both to enable the finish button and to pass the submit checks; it is
     * either decoded from the cropped file or delivered by ImageLoader in onCreate.
     */
    Bitmap avatarBitmap;//修改头像
    private boolean avatarFromLoader = false;
    private Button backButton;//返回
    private Button nextButton;//下一步 完成
    private RelativeLayout manLayout;//男
    private RelativeLayout womanLayout;//女
    private EditText inviteCodeEdit;//邀请码
    private EditText nicknameEdit;//昵称
    private TextView birthdayView;//出生日期
    private TextView womanTextView;
    private TextView manTextView;
    private ImageView iconView;//头像
    private ProgressDialog uploadDialog;
    private ProgressDialog submitDialog;
    /**
     * Camera output target, replaced with a fresh temp path each time the avatar is tapped;
     * request code 1 crops from this file.
     */
    String photoPath = null; //相机路径
    /**
     * Crop output file, later sent as avatar_large; after a successful upload it holds result[1],
     * after a failed one it is set to "", and in onCreate it may hold AccountStore.accountToken.
     */
    private String avatarPath = null;//头像路径
    /**
     * Makes the gender warning appear at most once per activity instance, on the first tap on
     * either gender.
     */
    private boolean pickDialogShown = false; //弹窗是否显示
    /**
     * 0 means no choice yet and blocks submission; setMaleSelected stores 1 and setFemaleSelected
     * stores 2.
     */
    int gender = 0; //性别
    /**
     * Filled only by dateSetListener, in year-month-day form without zero padding, for example
     * 1990-3-7.
     */
    private String birthday = "";//生日
    private EditText tempEditText = null;
    private EditText tempEditText2 = null;
    private Button tempButton = null;
    private Button tempButton2 = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The default header drawable shows while the account image loads and if it fails; results are
     * cached in memory and on disc.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
            .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * 设置点击的监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Dispatches on the id of the clicked view; ids not listed fall to default and do
            // nothing.
            switch (v.getId()) {
                case R.id.bt_back:// 返回
                    // Back reopens the login screen before this activity finishes.
                    ActivityLauncher.openLogin(UserDetailActivity.this);
                    finish();
                    break;
                case R.id.next_button:// 完成
                    ActionLogger.logEvent(6);
                    // Checks run in order and only the first failing one shows a toast;
                    // ToastUtil.cancel runs before each show so a new message replaces the
                    // previous one.
                    if (!NetworkState.isNetworkReady()) {
                        ToastUtil.cancel();
                        ToastUtil.show("网络异常，请检查网络");
                    } else if (StringUtil2.isBlank(nicknameEdit.getText().toString().trim())) {
                        ToastUtil.cancel();
                        ToastUtil.show("昵称不能为空");
                    } else if (StringUtil2.isBlank(birthdayView.getText().toString())) {
                        ToastUtil.cancel();
                        ToastUtil.show("年龄不能为空");
                    } else if (gender == 0) {
                        ToastUtil.cancel();
                        ToastUtil.show("请选择性别");
                    } else if (avatarBitmap == null) {
                        ToastUtil.cancel();
                        ToastUtil.show("请上传头像");
                    } else if (!StringUtil2.isEmpty(inviteCodeEdit.getText().toString())
                            && (inviteCodeEdit.getText().toString().length() < 6 || inviteCodeEdit.getText().toString().length() > 9)) {
                        // Reached only when an invite code was typed and its length is below 6 or
                        // above 9, so "12345" is rejected and "123456" passes; an empty code skips
                        // this check.
                        ToastUtil.cancel();
                        ToastUtil.show("请输入6－9位数字的邀请码");

                    } else {
                        // This dialog stays up until messageHandler case 0, 1 or 3 dismisses it.
                        submitDialog = new ProgressDialog(UserDetailActivity.this);
                        submitDialog.show();
                        submitUserInfo();
                    }
                    break;
                case R.id.ll_man://选择男
                    selectMale();
                    break;
                case R.id.ll_women://选择女
                    selectFemale();
                    break;
                case R.id.imIcon://选择头像
                    // Both paths are regenerated on every tap, and the avatar file is created up
                    // front so the crop activity has a file to write into.
                    photoPath = MediaManager.getTempJpgPath();
                    avatarPath = MediaManager.getTempJpgPath();
                    FileUtil.createFile(avatarPath);
                    final ListDialog listDialog = new ListDialog(UserDetailActivity.this);
                    List<DialogItem> items = new ArrayList<DialogItem>();
                    items.add(new DialogItem(1, "本地图片"));
                    // Menu ids 1 and 2 match the cases in onMenuClick; the camera entry is added
                    // only when ApplicationBase.isXiaomi is false.
                    if (!ApplicationBase.isXiaomi)
                        items.add(new DialogItem(2, "手机拍摄"));
                    listDialog.setMenuItems(items);
                    listDialog.setTitle("请选择上传头像方式");
                    listDialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(int which, ListDialog dialog) {
                            switch (which) {
                                case 1:
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    // Request code 2 returns the picked image's URI in data, which
                                    // onActivityResult passes to cropPhoto.
                                    UserDetailActivity.this.startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.public_user_head_set_photo)), 2);
                                    break;
                                case 2:
                                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full image to photoPath, so
                                    // onActivityResult for request 1 crops from that path instead
                                    // of reading the returned intent.
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                                    UserDetailActivity.this.startActivityForResult(i, 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    listDialog.show();
                    break;
                case R.id.et_birthday://选择年龄
                    // Id 0 is the only id onCreateDialog builds itself, as the birthday picker.
                    showDialog(0);
                    break;
                default:
                    break;

            }
        }
    };
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months start at 0, so a March pick arrives as 2 and is stored as 3.
            monthOfYear = monthOfYear + 1;
            birthday = year + "-" + monthOfYear + "-" + dayOfMonth;
            // Setting the text fires the watcher added in onCreate, which re-evaluates the finish
            // button.
            birthdayView.setText(birthday);
        }
    };
    /**
     * Caps the nickname at 20 bytes counted in GB18030, where ASCII takes one byte and common CJK
     * characters take two.
     */
    private InputFilter byteLengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String destStr;
            try {
                destStr = dest.toString();
                // Counts the bytes of the current text minus the range being replaced. For
                // example, with "abcd" (4 bytes), typing one CJK character adds 2, and the total
                // of 6 is within the limit.
                int destLen = destStr.getBytes("GB18030").length - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
                int sourceLen = source.toString().getBytes("GB18030").length;
                // When the total would exceed 20, the whole insertion is replaced with an empty
                // string rather than cut to fit, so a pasted long name is dropped entirely.
                if (destLen + sourceLen > 20) {
                    source = "";
                } else if (source.length() <= 0) {
                    if (dend - dstart > 0) {
                        source = "";
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // An encoding failure rejects the input.
                source = "";
                e.printStackTrace();
            }
            return source;
        }
    };
    /**
     * Reads the current field values each time it runs and packs them into a new UserInfo for
     * UserAccountApi.updateUserInfo.
     */
    private EventListener submitCallback = new EventListener() {
        @Override
        public void onEvent(Event eventObject) {
            UserInfo user = new UserInfo();
            user.setInvite_code(inviteCodeEdit.getText().toString().trim());
            user.setNickname(nicknameEdit.getText().toString());
            user.setBirthday(birthday);
            user.setGender(String.valueOf(gender));
            // Null or empty avatarPath is sent as ""; otherwise the uploaded URL (or the account
            // image URL from onCreate) goes out as avatar_large.
            if (StringUtil2.isEmpty(avatarPath)) {
                user.setAvatar_large("");
            } else {
                user.setAvatar_large(avatarPath);
            }
            // Only the !isResult pass is handled, and only value 0, which submitUserInfo
            // passes as the event.
            if (!eventObject.isResult) {
                int msg = (Integer) eventObject.getValue();
                switch (msg) {
                    case 0: // 提交信息
                        Event ev = UserAccountApi.updateUserInfo(user);
                        // The event value is a Boolean flag for the request itself, and its result
                        // carries the response body as a string.
                        boolean setdet = (Boolean) ev.getValue();
                        if (setdet == true) {
                            String str = (String) ev.getResult();
                            try {
                                if (!StringUtil2.isBlank(str)) {
                                    JSONObject josn = JsonParser.parseObject(str);
                                    String content = josn.getString("content");
                                    // errno defaults to -1 when absent. 0 leads to handler message
                                    // 0, 303 sends the server's content text with message 1, and
                                    // every other value gives message 3 with a generic network
                                    // error.
                                    int status = JsonParser.getInt(josn, "errno", -1);
                                    if (status == 0) {
                                        messageHandler.sendEmptyMessage(0);
                                    } else if (status == 303) {
                                        sendToHandler(1, content);
                                    } else {
                                        sendToHandler(3, "网络异常");
                                    }
                                } else {
                                    sendToHandler(3, "网络异常");
                                }
                            } catch (JSONException e) {

                            }
                        } else {
                            sendToHandler(3, "网络异常");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity; the listeners post here instead of touching dialogs or views
     * themselves.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: the progress dialog closes before the profile is copied into shared
                // state.
                case 0://提交信息 成功
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                        submitDialog = null;
                    }
                    ApplicationBase.prefs.edit().putInt("isblank", 0).commit();
                    // Fills ApplicationBase.userInfo from the form and the login user id, so
                    // UserManager.saveUser below stores the submitted values.
                    ApplicationBase.userInfo.setUserid(ApplicationBase.loginInfo.getUserid());
                    ApplicationBase.userInfo.setNickname(nicknameEdit.getText().toString());
                    ApplicationBase.userInfo.setBirthday(birthday);
                    ApplicationBase.userInfo.setGender(String.valueOf(gender));
                    ApplicationBase.loginInfo.setGender(String.valueOf(gender));
                    // isGirl is true for any gender other than 1.
                    UserPrefs.saveBoolean("isGirl", gender != 1 ? true
                            : false);
                    if (ApplicationBase.loginInfo != null) {
                        ApplicationBase.loginInfo.setGender(String.valueOf(gender));
                    }
                    // selectSex_near is stored as the other gender: a gender of 1 stores 2 and a
                    // gender of 2 stores 1.
                    if (String.valueOf(gender).equals("1")) {
                        UserPrefs.saveInt("selectSex_near", 2);
                    } else if (String.valueOf(gender).equals("2")) {
                        UserPrefs.saveInt("selectSex_near", 1);
                    }
                    new UserManager();
                    UserManager.saveUser(ApplicationBase.userInfo);
                    new UserLoginHelper();
                    String genderString = String.valueOf(gender);
                    String myUserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
                    // The DAO is looked up by the user id held in SharePreferenceHelp and updated
                    // only when one exists.
                    UserLoginDao userLoginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
                    if (userLoginDao != null) {
                        userLoginDao.updateGender(genderString, myUserId);
                    }
                    // The broadcast and the main tab open only after all local state has been
                    // written, then this screen finishes.
                    BroadcastSender.sendGetNewRecommend();
                    ActivityLauncher.openMainTab(UserDetailActivity.this, true);
                    finish();
                    break;
                // Upload finished: closes both dialogs, shows the decoded bitmap if it is still
                // usable, and re-checks the button now that avatarBitmap is set.
                case 4:// 上传头像成功，展示图片
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                        uploadDialog = null;

                    }
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                        submitDialog = null;
                    }
                    if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
                        iconView.setImageBitmap(avatarBitmap);
                    }
                    updateNextButtonState();
                    break;
                // Server rejection (errno 303): the server's message text is shown as a toast.
                case 1: //提交信息失败
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                        submitDialog = null;
                    }
                    String jjj = (String) msg.obj;
                    ToastUtil.cancel();
                    ToastUtil.show(jjj);
                    break;
                // Shared failure path for upload and submit, so it dismisses whichever dialog is
                // open before showing the message.
                case 3:
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                        uploadDialog = null;
                    }
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                        submitDialog = null;
                    }
                    String ss = (String) msg.obj;
                    ToastUtil.cancel();
                    ToastUtil.show(ss);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Registered twice on one agent. The !isResult branch uploads the file and passes the result on
     * with setResult and notifyResult. The isResult branch reads that result.
     */
    EventListener uploadCallback = new EventListener() {

        @Override
        public void onEvent(Event eventObject) {
            // The event value is the cropped file path set in onActivityResult.
            if (!eventObject.isResult) {
                //上传头像
                Event ev2 = UserAccountApi.uploadAvatar(eventObject.getValue().toString());
                eventObject.getAgent().setResult(ev2);
                eventObject.getAgent().notifyResult();
            } else {
                // A successful upload result is a string array whose index 1 is stored as the
                // large avatar and index 2 as the small one.
                if (eventObject.getValue().equals(true)) {
                    String[] result = (String[]) eventObject.getResult();
                    ApplicationBase.userInfo.setAvatar_large(result[1]);
                    ApplicationBase.userInfo.setAvatar(result[2]);
                    // From here on submitCallback sends the uploaded URL rather than the local
                    // file path.
                    avatarPath = result[1];
                    ApplicationBase.userInfo.setUserid(ApplicationBase.loginInfo.getUserid());
                    new UserManager();
                    UserManager.saveUser(ApplicationBase.userInfo);
                    messageHandler.sendEmptyMessage(4);

                } else {
                    // Clearing the path makes a later submit send "" as avatar_large; a toast
                    // appears only when the result carries a message.
                    avatarPath = "";
                    if (eventObject.getResult() != null) {
                        sendToHandler(3, eventObject.getResult().toString());
                    }
                }

            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_detail);
        // Each image gets a decoration chosen at random from its own list of six drawables.
        ImageView image1 = (ImageView) findViewById(R.id.image1);
        ImageView image2 = (ImageView) findViewById(R.id.image2);
        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.drawable.sb1);
        resIds.add(R.drawable.sb3);
        resIds.add(R.drawable.sb5);
        resIds.add(R.drawable.sb7);
        resIds.add(R.drawable.sb9);
        resIds.add(R.drawable.sb11);

        List<Integer> resIds2 = new ArrayList<Integer>();
        resIds2.add(R.drawable.sb2);
        resIds2.add(R.drawable.sb4);
        resIds2.add(R.drawable.sb6);
        resIds2.add(R.drawable.sb8);
        resIds2.add(R.drawable.sb10);
        resIds2.add(R.drawable.sb12);


        Random ran = new Random();
        image1.setBackgroundResource(resIds.get(ran.nextInt(resIds.size())));
        image2.setBackgroundResource(resIds2.get(ran.nextInt(resIds2.size())));
        backButton = (Button) findViewById(R.id.bt_back);
        // The back button stays in its layout state unless the isRegister extra is true.
        if (getIntent().getBooleanExtra("isRegister", false)) {
            backButton.setVisibility(View.VISIBLE);
        }
        nextButton = (Button) findViewById(R.id.next_button);
        manLayout = (RelativeLayout) findViewById(R.id.ll_man);
        womanLayout = (RelativeLayout) findViewById(R.id.ll_women);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        birthdayView = (TextView) findViewById(R.id.et_birthday);
        manTextView = (TextView) findViewById(R.id.tv_man);
        womanTextView = (TextView) findViewById(R.id.tv_woman);
        iconView = (ImageView) findViewById(R.id.imIcon);
        inviteCodeEdit = (EditText) findViewById(R.id.et_invitecode);

        birthdayView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        iconView.setOnClickListener(clickListener);
        manLayout.setOnClickListener(clickListener);
        womanLayout.setOnClickListener(clickListener);
        nicknameEdit.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        // The byte filter applies to every edit, including the setText prefill below.
        nicknameEdit.setFilters(new InputFilter[]{byteLengthFilter});
        nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        birthdayView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        // Fields are prefilled from AccountStore when it holds values, and each prefill re-checks
        // the button.
        if (!StringUtil2.isEmpty(AccountStore.accountName)) {
            nicknameEdit.setText(AccountStore.accountName);
            updateNextButtonState();
        }

        if (!StringUtil2.isEmpty(AccountStore.accountPassword)) {
            // AccountStore.accountPassword is matched against "m", "1" or "男" and "f", "2" or "女";
            // any other value leaves gender at 0. The set methods are called directly, so no
            // warning dialog appears.
            if (AccountStore.accountPassword.equals("m") || AccountStore.accountPassword.equals("1") || AccountStore.accountPassword.equals("男")) {
                setMaleSelected();
            } else if (AccountStore.accountPassword.equals("f") || AccountStore.accountPassword.equals("2") || AccountStore.accountPassword.equals("女")) {
                setFemaleSelected();
            }
        }

        if (!StringUtil2.isEmpty(AccountStore.accountToken)) {
            // avatarBitmap is set only in onLoadingComplete, so the updateNextButtonState call at
            // the end of this block sees it only if loading has already finished.
            ImageLoader.getInstance().displayImage(AccountStore.accountToken, iconView, imageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatarBitmap = loadedImage;
                    avatarFromLoader = true;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The URL itself serves as the avatar path, so a submit without a new upload sends it
            // as avatar_large.
            avatarPath = AccountStore.accountToken;
            updateNextButtonState();
        }

        // A stored preGender overrides the AccountStore gender and removes both gender click
        // listeners, which locks the choice.
        String preGender = SharePreferenceHelp.getInstance(this).getStringValue("preGender", "");
        if (!StringUtil2.isEmpty(preGender)) {
            if (preGender.equals("1")) {
                setMaleSelected();
                manLayout.setOnClickListener(null);
                womanLayout.setOnClickListener(null);
            }
            if (preGender.equals("2")) {
                setFemaleSelected();
                manLayout.setOnClickListener(null);
                womanLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A decoded avatar is recycled here, which is why handler message 4 checks isRecycled
        // before showing it. A bitmap from the image loader stays owned by its cache.
        if (avatarBitmap != null && !avatarFromLoader) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    /**
     * 完成按钮是否可点击
     */
    final void updateNextButtonState() {
        // Each step keeps the result false once any check fails. Enabling needs a birthday, a
        // nickname that is not empty after removing '+', an avatar bitmap and a chosen gender.
        boolean canClick = "".equals(birthdayView.getText()) ? false : true;
        // For example, a nickname of "++" becomes "" and keeps the button disabled.
        canClick = canClick ? !"".equals(nicknameEdit.getText().toString().replace("+", "")) : false;
        canClick = canClick ? avatarBitmap != null : false;
        canClick = canClick ? gender != 0 : false;
        // The background swaps together with the enabled state, so the button looks active only
        // when it can be clicked.
        nextButton.setEnabled(canClick);
        if (canClick) {
            nextButton.setBackgroundResource(R.drawable.button_ok_bg);

        } else {
            nextButton.setBackgroundResource(R.drawable.ms_be_praised_bg);
        }
    }


    /**
     * 选择男
     */
    public final void selectMale() {
        // Reached only from a tap, so the warning appears for user choices, never for prefilled
        // ones.
        showRegisterWarning();
        setMaleSelected();
    }

    private void setMaleSelected() {
        manLayout.setBackgroundResource(R.drawable.ms_gender_male_pressed);
        womanLayout.setBackgroundResource(R.drawable.ms_gender_normal);
        manTextView.setTextColor(getResources().getColor(R.color.blug_delault));
        womanTextView.setTextColor(getResources().getColor(R.color.defaultcolor));
        gender = 1;
        updateNextButtonState();
    }

    /**
     * 性别提示
     */
    private void showRegisterWarning() {
        // The flag is set before the dialog shows, so a second tap on either gender never opens
        // another one.
        if (!pickDialogShown) {
            pickDialogShown = true;
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("注册完成后不能修改性别");
            dialog.setButtons(SystemEnum.DialogType.ok, new CustomDialog.PickListener() {
                @Override
                public void onPick(SystemEnum.DialogPick which, CustomDialog dialog) {
                    // The dialog has only an ok button, set up with a single "确定" label below.
                    if (SystemEnum.DialogPick.ok.equals(which)) {
                        dialog.cancel();
                    }
                }
            });

            dialog.setButtonTexts("确定", "", "");
            dialog.show();
        }
    }

    /**
     * 选择女
     */
    public final void selectFemale() {
        showRegisterWarning();
        setFemaleSelected();
    }

    private void setFemaleSelected() {
        manLayout.setBackgroundResource(R.drawable.ms_gender_normal);
        womanLayout.setBackgroundResource(R.drawable.ms_gender_female_pressed);
        manTextView.setTextColor(getResources().getColor(R.color.defaultcolor));
        womanTextView.setTextColor(getResources().getColor(R.color.redTxt_default));
        gender = 2;
        updateNextButtonState();
    }


    /**
     * 获取年龄
     */
    @SuppressLint("NewApi")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the birthday picker for id 0; any other id goes to the base class.
        Dialog dia;
        switch (id) {
            case 0:
                Date date = new Date();
                // Date.getYear counts years from 1900, so subtracting 16 gives the same form for
                // sixteen years back, and the maximum date stops the picker at today's month and
                // day in that year.
                int year = date.getYear() - 16;
                int month = date.getMonth();
                int day = date.getDate();
                // The picker opens at the year literal with today's month and day, and the
                // listener writes its choice into birthday.
                DatePickerDialog dpd = new DatePickerDialog(this,
                        dateSetListener, 1990, date.getMonth(), date.getDate());
                dia = dpd;
                DatePicker dp = dpd.getDatePicker();
                Date maxDate = new Date(year, month, day);
                dp.setMaxDate(maxDate.getTime());
                break;
            default:
                dia = super.onCreateDialog(id);
                break;
        }
        return dia;
    }

    /**
     * 提交信息
     */
    public final void submitUserInfo() {
        // An event value of 0 selects the only case that submitCallback handles.
        EventAgent agent = new EventAgent();
        agent.setEvent(new Event(0));
        agent.setListener(submitCallback);
        agent.start();
    }

    /**
     * 发送到主线程
     */
    public final void sendToHandler(int code, Object obj) {
        // what selects the case in messageHandler and obj carries the toast text; sendMessage
        // queues it on the handler's looper.
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 传入URI路径
     */
    private void cropPhoto(Uri uri) {
        // Requests a square crop whose side is ApplicationBase.getImageSize pixels, at JPEG
        // quality 85.
        int aceSize = ApplicationBase.getImageSize();
        try {
            Intent intent = new Intent(this, CropPhoto.class);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("quality", 85);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", aceSize);
            intent.putExtra("outputY", aceSize);
            intent.putExtra("scale", true);
            // With return-data false and output set, the cropped image is written to the
            // avatarPath file, and result 3 only signals completion.
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(new File(avatarPath)));
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 调起系统相机获取到的图片，大图，需要剪切
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED, so a cancelled camera, gallery or crop skips all
        // handling, including the super call.
        if (resultCode != 0) {
            if (requestCode == 1) {
                try {
                    Uri uri = Uri.fromFile(new File(photoPath));
                    // 对图片进行裁剪处理
                    cropPhoto(uri);
                } catch (Exception e) {
                    AppLogs.printException("UserDetail", e);
                }

            } else if (requestCode == 3) {

                try {
                    // Continues only when the crop returned an intent and avatarPath still names
                    // the output file.
                    if (data != null && !StringUtil2.isEmpty(avatarPath)) {
                        Uri uri = Uri.fromFile(new File(avatarPath));
                        if (uri == null) {
                            return;
                        }
                        // The upload dialog stays up until handler case 4 or 3 closes it.
                        uploadDialog = new ProgressDialog(this);
                        uploadDialog.show();
                        updateNextButtonState();
                        // Decodes the cropped file scaled to 500dp, converted to pixels for this
                        // screen, to keep the bitmap bounded.
                        avatarBitmap = BitmapUtil.decodeUri(this, uri, DensityUtil.dip2px(this, 500.0F));
                        // The decoded bitmap belongs to this activity, so onDestroy recycles it.
                        avatarFromLoader = false;
                        EventAgent eventAgent = new EventAgent();
                        eventAgent.setEvent(new Event(avatarPath));
                        // Passing the same listener twice makes it run once to upload and once
                        // more to read the result.
                        eventAgent.setListeners(uploadCallback, uploadCallback);
                        eventAgent.start();
                    }
                } catch (Exception e) {
                    AppLogs.printException("UserDetail", e);
                }
            } else if (requestCode == 2 && data != null) {
                try {
                    cropPhoto(data.getData());

                } catch (Exception e) {
                    AppLogs.printException("UserDetail", e);
                }
            }
            // Reached for every result code other than 0, whichever request code came back.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
