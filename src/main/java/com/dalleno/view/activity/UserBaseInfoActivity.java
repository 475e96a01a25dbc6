/*
 * Shows the signed-in user's profile and lets the user edit it: nickname, birthday and
 * constellation, region, signature, job, interest, avatar and a recorded voice introduction. Child
 * screens return field edits through onActivityResult, which writes them into the shared userInfo
 * object and sets isModified. The toolbar buttons and the back key then either save through an
 * EventAgent driven by saveListener, or finish. An avatar goes from the chooser to the camera or
 * gallery, then CropPhoto, then an upload through uploadListener. Voice recording runs in a
 * press-and-hold dialog whose AudioPlayer callbacks post to recordHandler, while save results,
 * network errors and server-voice playback go through uiHandler.
 */
package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.ServerListParser;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.StreamUtils;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.more.view.SetInterestActivity;
import com.dalleno.more.view.SetJobActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息--基础资料
 */
public class UserBaseInfoActivity extends BaseActivity {
    // 保存事件类型
    private static final int SAVE_USERINFO = 0;
    /**
     * Integer event value that saveListener switches on. This one selects the branch that uploads
     * soundUrl with soundTimeSec, while SAVE_USERINFO selects the profile update that saveUserInfo
     * starts.
     */
    private static final int SAVE_SOUND = 1;

    /**
     * Id passed to showDialog when the birthday row is tapped and matched in onCreateDialog to
     * build the date picker.
     */
    private static final int DIALOG_DATE_PICKER = 0;

    /**
     * Used as request codes when launching the edit screens, but onActivityResult compares these
     * values against resultCode. The child screens therefore report which field they edited
     * through their result code. The location screen is launched with the literal 2, and job and
     * interest use the literals 4 and 5 in the same way.
     */
    private static final int TYPE_SET_NICK_NAME = 1;
    private static final int TYPE_SET_LOCATION = 2;
    private static final int TYPE_SET_SIGNATURE = 3;

    // 头像选择请求码
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * onActivityResult checks these request codes only when no field-edit result code matched and
     * the result is not RESULT_CANCELED.
     */
    private static final int PICK_FROM_FILE = 2;
    /**
     * Request code for the CropPhoto activity that startCrop launches. Its result is read from
     * cropOutputPath, not from the returned intent's data.
     */
    private static final int CROP_FROM_CAMERA = 3;

    // uiHandler 消息
    private static final int MSG_USERINFO_SAVE_SUCCESS = 0;
    /**
     * Messages handled by uiHandler, sent either through sendUiMessage from the save and upload
     * listeners or directly from click handlers.
     */
    private static final int MSG_USERINFO_SAVE_FAILED = 1;
    private static final int MSG_CENTRALCONTROLNETWORK_ERROR = 3;
    private static final int MSG_USERINFO_SAVE_AVATAR_SUCCESS = 4;
    /**
     * Stops the player at once and, 100 ms later, resets the progress bar and both play icons.
     */
    private static final int MSG_CLOSE = 123;
    /**
     * Carries a local file path in obj. fetchSoundFile sends it directly when the sound key is not
     * an http URL.
     */
    private static final int MSG_PLAY_VOICE_FROM_SERVER = 2023;
    private static final int MSG_DOWNLOAD_FAILED = 2024;

    // recordHandler 消息
    private static final int MSG_RECORDING_TIMER = 6;
    /**
     * Messages handled by recordHandler. Recording and playback callbacks send them so that the
     * dialog's timer, animation and buttons change on the handler's thread.
     */
    private static final int MSG_RECORDING_COMPLETE_ALERT = 8;
    private static final int MSG_INIT_RECORDING = 10;
    private static final int MSG_RECORD_FINISHED = 12;
    private static final int MSG_VOICE_INTRODUCTION = 13;
    private static final int MSG_RECORDING_PREPARING = 14;
    private static final int MSG_RECORDING_TIME_LIMIT = 15;
    private static final int MSG_RECORDING_ENDED = 16;
    private static final int MSG_UPLOAD_SUCCESS = 20;
    private static final int MSG_UPLOAD_FAILED = 21;
    private static final int MSG_VOCE_PLAY_COMPLETED = 25;
    private static final int MSG_RECORDING_START_TIMER = 26;
    private static final int MSG_RECORDING_TIMER_VOICE_PLAY = 27;

    /**
     * The retape and play buttons and recordTimeView are shown together once a voice introduction
     * exists. reRecordButton and noRecordText are the alternative state when none exists.
     */
    Button retapeButton;
    Button playButton;
    private Button recordButton;
    TextView nicknameText;
    TextView genderText;
    TextView birthdayText;
    TextView constellationText;
    TextView locationText;
    TextView signatureText;
    Button navLeftButton;
    Button navRightButton;
    ImageView headImage;
    /**
     * Decoded cropped avatar. When the upload succeeds it is replaced by a rounded-corner copy,
     * and onDestroy recycles it.
     */
    private Bitmap headBitmap;
    private ProgressDialog progressDialog;
    TextView recordTimeText;
    TextView phoneText;
    TextView mobileText;
    private TextView jobText;
    private TextView interestText;
    TextView recordTimeView;
    Button reRecordButton;
    TextView noRecordText;
    private ImageView jobIcon;

    RelativeLayout birthdayLayout;
    RelativeLayout nicknameLayout;
    RelativeLayout jobLayout;
    RelativeLayout signatureLayout;
    RelativeLayout locationLayout;
    RelativeLayout popularityLayout;
    RelativeLayout constellationLayout;
    RelativeLayout headPicLayout;
    RelativeLayout interestLayout;

    SeekBar playProgressBar;
    /**
     * Comes from the "UserInfo" intent extra, or from ApplicationBase.userInfo when the extra is
     * absent. Every edit is written straight into this object, and this object is what gets saved
     * and broadcast.
     */
    UserInfo userInfo;

    /**
     * Built on first use by openRecordDialog. The views below are looked up from it.
     * closeRecordDialog nulls the dialog so the next open builds a new one.
     */
    Dialog recordDialog;
    LinearLayout soundSaveLayout;
    Button dialogRightButton;
    Button dialogLeftButton;
    ImageView closeRecordButton;

    /**
     * These hold the last value picked or returned for each field. The matching userInfo setter
     * receives the same value at the same time.
     */
    String constellation = "";
    String birthday = "";

    String nickName = "";
    String province = "";
    String city = "";
    String signature = "";
    /**
     * Shared flag for both kinds of playback: the server voice behind playButton and the preview
     * of a new recording behind playImageView. Toolbar and record handlers use it to stop
     * whichever is running.
     */
    boolean isPlaying = false;
    ImageView playImageView;
    /**
     * Tells MSG_VOCE_PLAY_COMPLETED which icon to reset. True means the dialog preview icon, false
     * means the main screen's small play icon.
     */
    private Boolean isSoundFromRecord = false;
    AudioPlayer.AudioRecord recordedFile = null;
    /**
     * A single AudioPlayer does both recording and playback. Its playListener is normally
     * playbackListener, but server playback swaps in a temporary listener and restores
     * playbackListener when playback ends.
     */
    AudioPlayer recorder = new AudioPlayer();
    /**
     * Speaker preference passed to AudioPlayer.setUseSpeaker on start, before local preview, and
     * when a headset is unplugged.
     */
    boolean recorderEnabled = true;
    boolean isHeadsetPlugged = false;
    ImageView recordAnimationView;
    /**
     * Path of the most recent successful recording, set from MSG_RECORD_FINISHED. Both the preview
     * button and the upload button use it.
     */
    private String soundUrl = "";
    /**
     * Recording length in whole seconds, truncated from milliseconds. It is sent with the upload
     * and stored as signsoundtime.
     */
    long soundTimeSec = 0;
    /**
     * Latest millisecond value from onRecordProgress. onRecordFinished uses it to reject
     * recordings of 1000 ms or less.
     */
    private long recordDuration;

    /**
     * Year, 1-based month and day strings taken from the "Y-M-D" birthday. They seed the date
     * picker and are overwritten in onDateSet.
     */
    String[] birthdayParts = null;

    /**
     * Both paths are replaced with new temp JPEG paths each time the avatar chooser opens. The
     * camera writes to the first path and the cropper writes to the second.
     */
    String photoTempPath = null;// 临时拍照文件
    private String cropOutputPath = null;
    /**
     * Set by any field edit, including simply opening the birthday picker. The back key and the
     * left toolbar button use it to choose between the save prompt and a plain finish, and a
     * successful save clears it.
     */
    boolean isModified = false;
    /**
     * Last age computed in onDateSet and written into userInfo as a string.
     */
    private int age = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseinfo_layout);

        // Prefers the profile passed in by the caller. The global ApplicationBase.userInfo is the
        // fallback, so edits may mutate the global object directly.
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        if (userInfo == null) {
            userInfo = ApplicationBase.userInfo;
        }
        playProgressBar = (SeekBar) findViewById(R.id.play_voice_recorder_pbar);
        navLeftButton = (Button) findViewById(R.id.button_left);
        navRightButton = (Button) findViewById(R.id.button_right);

        reRecordButton = (Button) findViewById(R.id.reord);

        phoneText = (TextView) findViewById(R.id.tv_phone_make);

        playButton = (Button) findViewById(R.id.play);
        retapeButton = (Button) findViewById(R.id.img_retaped_record);

        jobIcon = (ImageView) findViewById(R.id.im_job);
        jobLayout = (RelativeLayout) findViewById(R.id.job_layout);
        interestLayout = (RelativeLayout) findViewById(R.id.interest_layout);
        jobText = (TextView) findViewById(R.id.tv_job);
        interestText = (TextView) findViewById(R.id.et_interest);
        recordTimeView = (TextView) findViewById(R.id.record_time);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        signatureLayout = (RelativeLayout) findViewById(R.id.signature_layout);
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        popularityLayout = (RelativeLayout) findViewById(R.id.popularity_vauthor_layout);
        constellationLayout = (RelativeLayout) findViewById(R.id.constellation_layout);
        nicknameText = (TextView) findViewById(R.id.et_nickname);
        genderText = (TextView) findViewById(R.id.btn_choice_sex);
        birthdayText = (TextView) findViewById(R.id.et_brithday);
        constellationText = (TextView) findViewById(R.id.et_constellation);
        locationText = (TextView) findViewById(R.id.et_location);
        signatureText = (TextView) findViewById(R.id.et_signature);
        mobileText = (TextView) findViewById(R.id.userinfo_phone);
        noRecordText = (TextView) findViewById(R.id.tx_noreord);
        headPicLayout = (RelativeLayout) findViewById(R.id.rl_headpic);
        headImage = (ImageView) findViewById(R.id.img_head);
        // mainClickListener serves the rows of the main screen and also the record dialog's views,
        // which openRecordDialog wires later. toolbarClickListener handles only the two navigation
        // buttons.
        popularityLayout.setOnClickListener(mainClickListener);
        navLeftButton.setOnClickListener(toolbarClickListener);
        navRightButton.setOnClickListener(toolbarClickListener);
        jobLayout.setOnClickListener(mainClickListener);
        interestLayout.setOnClickListener(mainClickListener);
        playButton.setOnClickListener(mainClickListener);
        retapeButton.setOnClickListener(mainClickListener);
        birthdayLayout.setOnClickListener(mainClickListener);
        nicknameLayout.setOnClickListener(mainClickListener);
        signatureLayout.setOnClickListener(mainClickListener);
        locationLayout.setOnClickListener(mainClickListener);

        headPicLayout.setOnClickListener(mainClickListener);
        reRecordButton.setOnClickListener(mainClickListener);

        // Recording callbacks reach this activity only through playbackListener, so it has to be
        // the player's listener before any recording starts.
        AudioPlayer.setUseSpeaker(this.recorderEnabled);
        recorder.playListener = this.playbackListener;

        // All fields are filled only when a profile is available. With a null userInfo, click and
        // result handlers show a network toast instead of acting.
        if (userInfo != null) {

            // For example, "Y-5-3" splits into three parts that later seed the date picker with
            // month index 4, because DatePicker months count from 0.
            birthdayParts = userInfo.getBirthday().split("-");

            // 昵称
            nicknameText.setText("".equals(userInfo.getNickname()) ? "未填写"
                    : userInfo.getNickname());
            // 性别
            genderText
                    .setText(Integer.parseInt(userInfo.getGender()) == 1 ? "男"
                            : "女");
            // 生日
            birthdayText
                    .setText("".equals(userInfo.getBirthday()) ? "未填写"
                            : userInfo.getBirthday());

            // 星座
            constellationText
                    .setText("".equals(userInfo.getConstellation()) ? "未填写"
                            : userInfo.getConstellation());

            // 地区
            locationText.setText("".equals(userInfo.getProvince()) ? "未填写"
                    : userInfo.getProvince() + " " + userInfo.getCity());

            // 个人签名
            signatureText.setText("".equals(userInfo.getSigntext()) ? "未填写"
                    : userInfo.getSigntext());

            // The stored mobile number is decrypted first, and then four digits are masked for
            // display.
            if (StringUtil2.isBlank(userInfo.getMobile()) == false) {
                String originalData = MyCrpty.serverCrptyDecryp(
                        userInfo.getMobile(),
                        "YOUR_MOBILE_DECRYPT_KEY");
                // 隐藏手机号中间四位
                StringBuffer ret = new StringBuffer(originalData);
                // Replaces the four characters that come before the last four. For example,
                // "008613812345678" (15 chars) masks indexes 7 to 10 and becomes
                // "0086138****5678". The prefix check below then drops "0086" to show
                // "138****5678".
                for (int i = originalData.length() - 8; i < originalData
                        .length() - 4; i++) {
                    ret = ret.replace(i, i + 1, "*");
                }
                String phoneNum = ret.toString();
                if (phoneNum.startsWith("0086")) {
                    phoneText.setText(phoneNum.substring(4, phoneNum.length()));
                } else {
                    phoneText.setText(phoneNum);
                }
            }

            // A stored voice introduction switches the row to its playback state: play, retape and
            // the duration label become visible, and the record prompt is hidden.
            if (StringUtil2.isBlank(userInfo.getSignsound()) == false) {
                playButton.setVisibility(View.VISIBLE);
                retapeButton.setVisibility(View.VISIBLE);
                recordTimeView.setVisibility(View.VISIBLE);
                // signsoundtime holds whole seconds. StreamUtils.formatTime turns it into the
                // label, and "00:00" is shown when no duration is stored.
                if (StringUtil2.isBlank(userInfo.getSignsoundtime()) == false) {
                    recordTimeView.setText(StreamUtils.formatTime(Integer
                            .parseInt(userInfo.getSignsoundtime())));
                } else {
                    recordTimeView.setText("00:00");
                }

                reRecordButton.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
            }

            // 头像
            if (StringUtil2.isEmpty(userInfo.getAvatar()) == false) {
                // Universal Image Loader caches the avatar in memory and on disk, and shows the
                // default square header while loading or on failure. Corners are rounded by 4 dp
                // converted to pixels.
                ImageLoader.getInstance().displayImage(
                        userInfo.getAvatar(),
                        headImage,
                        new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.ms_common_def_header_square)
                                .showImageOnFail(R.drawable.ms_common_def_header_square)
                                .cacheInMemory(true).cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 4.0F)))
                                .build());
            } else {
                headImage.setBackgroundResource(R.drawable.ms_common_def_header);
            }

            if (StringUtil2.isBlank(userInfo.getHobby()) == false) {
                interestText.setText(userInfo.getHobby());
            } else {
                interestText.setText("未填写");
            }
            // Sets the job label and chooses the category icon from the job's first segment.
            refreshJobView();
        }
        // While proximity listening is active, a near reading switches audio to the earpiece. A
        // far reading turns the speaker back on only if no headset is reported.
        ProximityWakeLockManager.getInstance().setDistanceListener(new ProximityWakeLockManager.DistanceListener() {

            @Override
            public void onNear() {
                UserBaseInfoActivity.setSpeakerState(false);
            }

            @Override
            public void onFar() {
                if (!AudioRouteManager.getInstance().isHeadsetOn()) {
                    UserBaseInfoActivity.setSpeakerState(true);
                } else {
                    UserBaseInfoActivity.setSpeakerState(false);
                }
            }
        });

        // 是否直接打开录音对话框
        boolean isOpenRecordDialog = getIntent().getBooleanExtra("openRecord", false);
        // Callers can pass "openRecord" to land directly in the recording dialog.
        if (isOpenRecordDialog) {
            this.openRecordDialog();
        }

        // Registered here and unregistered in onDestroy. onReceive reacts to the album action by
        // opening the avatar chooser.
        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction("com.dalleno.intent.action.OPEN_ALBLUM_ON_MYINFO");
        intfilter.addAction("com.dalleno.intent.action.OPEN_CANERA_ON_MYINFO");
        this.registerReceiver(imageActionReceiver, intfilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration from onCreate. stopRecordingSound then stops any playback
        // and releases the proximity and headset listeners that playback started.
        unregisterReceiver(imageActionReceiver);
        ProximityWakeLockManager.getInstance().stopListening();
        ProximityWakeLockManager.getInstance().setDistanceListener(null);
        stopRecordingSound();
        if (this.headBitmap != null) {
            this.headBitmap.recycle();
            this.headBitmap = null;
        }
    }

    private BroadcastReceiver imageActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.dalleno.intent.action.OPEN_ALBLUM_ON_MYINFO")) {
                openAvatarDialog();
            }
        }
    };

    /**
     * New temp paths are generated before each choice. The crop output file is created in advance
     * so that CropPhoto has a file to write into.
     */
    private void openAvatarDialog() {
        photoTempPath = MediaManager.getTempJpgPath();
        cropOutputPath = MediaManager.getTempJpgPath();
        FileUtil.createFile(cropOutputPath);
        final ListDialog listDialog = new ListDialog(UserBaseInfoActivity.this);
        List<DialogItem> menus = new ArrayList<DialogItem>();

        // Menu id 1 opens the gallery. Id 2 opens the camera and is offered only when the
        // ApplicationBase flag checked here is false.
        menus.add(new DialogItem(1, "本地图片"));
        if (!ApplicationBase.isXiaomi) {
            menus.add(new DialogItem(2, "手机拍摄"));
        }
        listDialog.setMenuItems(menus);
        listDialog.setTitle("上传头像");
        listDialog
                .setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(int id, ListDialog thisDiaLogs) {
                        switch (id) {
                            case 1: {

                                // The gallery pick returns a content URI in data.getData(), which
                                // onActivityResult hands to startCrop.
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(
                                        Intent.createChooser(
                                                intent,
                                                getResources()
                                                        .getString(
                                                                R.string.public_user_head_set_photo)),
                                        PICK_FROM_FILE);
                                break;
                            }
                            case 2: {
                                // The camera writes the full photo to photoTempPath through
                                // EXTRA_OUTPUT. onActivityResult therefore crops from that file
                                // instead of reading data from the result.
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(
                                                photoTempPath)));
                                startActivityForResult(
                                        intent,
                                        PICK_FROM_CAMERA);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
        listDialog.show();
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any running playback is stopped first by posting MSG_CLOSE, so leaving or saving
            // never leaves audio playing.
            if (isPlaying) {
                Message message = new Message();
                message.what = MSG_CLOSE;
                uiHandler.sendMessage(message);
                isPlaying = false;
            }
            switch (v.getId()) {
                // Left button: once nickname and birthday are filled, it asks whether to save when
                // something changed, and otherwise it finishes.
                case R.id.button_left:
                    // 昵称
                    if (nicknameText.getText().equals("未填写")) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "昵称不能为空", Toast.LENGTH_SHORT);
                        return;
                    }
                    // 生日
                    if (birthdayText.getText().equals("未填写")) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "生日不能为空", Toast.LENGTH_SHORT);
                        return;
                    }

                    if (isModified) {
                        showSaveDialog();
                    } else {
                        finish();
                    }
                    break;
                // Right button: it applies the same required-field checks and then saves directly.
                // The activity finishes only after uiHandler receives the save success.
                case R.id.button_right:
                    if (nicknameText.getText().equals("未填写")) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "昵称不能为空", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (birthdayText.getText().equals("未填写")) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "生日不能为空", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (isModified) {
                        saveUserInfo();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a profile every click only shows the network toast, which keeps the cases
            // below from dereferencing a null userInfo.
            if (userInfo == null) {
                ToastUtil.cancel();
                ToastUtil.show("网络异常，请检查网络");
                return;
            }
            switch (v.getId()) {
                // Dialog left button (re-record). It stops any preview, then puts the dialog back
                // into its record state: record button visible, save layout hidden, timer reset to
                // zero.
                case R.id.leftButton:
                    // 重新录音
                    if (isPlaying) {
                        isPlaying = false;
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_play_icon);
                        recorder.stop();
                    }
                    if (isPlaying && recorder != null) {
                        isPlaying = false;
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_play_icon);
                        recorder.stop();
                    }
                    recordAnimationView.setVisibility(View.VISIBLE);
                    stopRecordAnimation();
                    playImageView.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    soundSaveLayout.setVisibility(View.GONE);
                    recordTimeText.setVisibility(View.VISIBLE);
                    recordTimeText.setText(StreamUtils.formatTime(0L));
                    break;
                // Dialog right button uploads the current recording. uploadSound closes the dialog
                // in onPreExecute.
                case R.id.rightButton:
                    // 上传录音
                    if (NetworkState.isNetworkReady()) {
                        uploadSound(soundUrl, String.valueOf(soundTimeSec));
                    } else {
                        showToast(R.string.http_network_error);
                    }
                    break;
                // Until the "showeduploadCommonPicdialog" preference is true, tapping the avatar
                // opens PictureDialogActivity, tagged with a "from" extra. After that, it goes
                // straight to the chooser.
                case R.id.rl_headpic:
                    if (!SharePreferenceHelp.getInstance(
                            UserBaseInfoActivity.this).getBooleanValue(
                            "showeduploadCommonPicdialog", false)) {
                        Intent intent = new Intent(UserBaseInfoActivity.this,
                                PictureDialogActivity.class);
                        intent.putExtra("from", "UserBaseInfoActivity");
                        startActivity(intent);
                    } else {
                        openAvatarDialog();
                    }
                    break;
                case R.id.reord:
                    // The numeric event id is passed as given to ActionLogger before the network
                    // check.
                    ActionLogger.logEvent(56);
                    if (NetworkState.isNetworkReady() == false) {
                        showToast(R.string.http_network_error);
                        return;
                    }
                    openRecordDialog();
                    break;
                // Toggles the preview of the recording that was just made. Setting
                // isSoundFromRecord makes completion reset playImageView instead of playButton.
                case R.id.img_play:
                    if (isPlaying) {
                        isPlaying = false;
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_play_icon);
                        recorder.stop();
                    } else {
                        isPlaying = true;
                        isSoundFromRecord = true;
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_suspended_icon);
                        playRecordedSound(soundUrl);
                    }
                    break;
                case R.id.img_retaped_record:
                    if (NetworkState.isNetworkReady() == false) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "网络异常，请检查网络", Toast.LENGTH_LONG);
                        return;
                    }
                    openRecordDialog();
                    break;
                case R.id.birthday_layout:
                    // isModified is set before the picker is shown, so cancelling the picker still
                    // counts as a change. Activity.showDialog calls onCreateDialog only the first
                    // time and reuses that dialog afterwards.
                    isModified = true;
                    showDialog(DIALOG_DATE_PICKER);

                    break;
                case R.id.nick_layout: {
                    if (NetworkState.isNetworkReady() == false) {
                        ToastUtil.cancel();
                        ToastUtil.show("网络异常，请检查网络");
                        return;
                    }
                    // An empty string is passed when the nickname is blank, so the child screen
                    // always receives a non-null extra.
                    Intent intent = new Intent(UserBaseInfoActivity.this,
                            SetNickName.class);
                    if (null != userInfo) {
                        if (StringUtil2.isBlank(userInfo.getNickname())) {
                            intent.putExtra("nickname", "");
                        } else {
                            intent.putExtra("nickname", userInfo.getNickname());
                        }
                        startActivityForResultWithAnim(intent, TYPE_SET_NICK_NAME);
                    }
                }
                break;
                case R.id.signature_layout: {
                    if (NetworkState.isNetworkReady() == false) {
                        ToastUtil.cancel();
                        ToastUtil.show("网络异常，请检查网络");
                        return;
                    }
                    Intent intent = new Intent(UserBaseInfoActivity.this,
                            SetSignatureActivity.class);
                    if (StringUtil2.isBlank(userInfo.getSigntext())) {
                        intent.putExtra("signature", "");
                    } else {
                        intent.putExtra("signature", userInfo.getSigntext());
                    }
                    startActivityForResultWithAnim(intent, TYPE_SET_SIGNATURE);
                }
                break;
                case R.id.location_layout: {
                    Intent intent = new Intent(UserBaseInfoActivity.this,
                            SetAreaActivity.class);
                    // Request code 2 and the "level" extra of 1 are passed as they are.
                    // onActivityResult reads "province" and "city" back.
                    intent.putExtra("level", 1);
                    startActivityForResultWithAnim(intent, 2);
                }
                break;
                case R.id.job_layout: {
                    Intent intent = new Intent(UserBaseInfoActivity
                            .this, SetJobActivity.class);
                    intent.putExtra("job", userInfo.getJob());
                    startActivityForResultWithAnim(intent, 4);
                }
                break;
                case R.id.interest_layout: {
                    Intent intent = new Intent(UserBaseInfoActivity.this,
                            SetInterestActivity.class);
                    intent.putExtra("interest", userInfo.getHobby());
                    startActivityForResultWithAnim(intent, 5);
                }
                break;
                // Toggles playback of the stored server voice. Stopping ends the player through
                // MSG_CLOSE, fills the bar and then clears it after 150 ms, and releases the
                // proximity and headset listeners. Starting resolves the file with fetchSoundFile
                // and uiHandler.
                case R.id.play:// 话音介绍
                    if (NetworkState.isNetworkReady() == false) {
                        CustomToast.showToast(UserBaseInfoActivity.this, null,
                                "网络异常，请检查网络", Toast.LENGTH_LONG);
                    } else {
                        if (isPlaying) {
                            isPlaying = false;
                            Message message = new Message();
                            message.what = MSG_CLOSE;
                            uiHandler.sendMessage(message);
                            playProgressBar.setProgress(100);
                            playButton
                                    .setBackgroundResource(R.drawable.ms_play_icon_small);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playProgressBar.setProgress(0);
                                }
                            }, 150L);
                            isPlaying = false;
                            ProximityWakeLockManager.getInstance()
                                    .stopListening();
                            unregisterHeadsetReceiver();

                        } else {
                            isPlaying = true;
                            isSoundFromRecord = false;
                            playButton
                                    .setBackgroundResource(R.drawable.ms_suspended_icon_small);

                            fetchSoundFile(userInfo.getSignsound(), uiHandler);
                        }
                    }
                    break;
                // Stops a running preview before closing, so that closing the dialog does not
                // leave audio playing.
                case R.id.close_recod:
                    if (isPlaying) {
                        isPlaying = false;
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_play_icon);
                        stopRecordingSound();
                    }
                    closeRecordDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A job is stored as segments joined by "-", and only the first segment picks the icon. A
     * first segment outside the listed categories leaves the icon visible with whatever background
     * it had before.
     */
    private void refreshJobView() {
        if (!StringUtil2.isBlank(userInfo.getJob())) {
            jobIcon.setVisibility(View.VISIBLE);
            jobText.setText(userInfo.getJob());
            String[] list = userInfo.getJob().split("-");
            if ("信息技术".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_it);
            } else if ("金融保险".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jin);
            } else if ("商业服务".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_shang);
            } else if ("工程制造".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_gong);
            } else if ("交通运输".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jiao);
            } else if ("文化传媒".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wen);
            } else if ("娱乐体育".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_yi);
            } else if ("公共事业".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_zheng);
            } else if ("学生".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_xue);
            } else if ("无".equals(list[0])) {
                jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wu);
            }
        } else {
            jobIcon.setVisibility(View.GONE);
            jobText.setText("未填写");
        }
    }

    /**
     * "Save" runs saveUserInfo, which finishes only after a successful save. "Don't save" finishes
     * at once, while the edits already written into userInfo stay in that object.
     */
    private void showSaveDialog() {
        // 是否要退出编辑？
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("退出编辑资料");
        dialog.setMessage("是否对修改的资料进行保存？");
        dialog.setCancelable(true);
        dialog.setButtonTexts("保存", "不保存", null);
        dialog.setButtons(SystemEnum.DialogType.ok_cancel,
                new CustomDialog.PickListener() {

                    @Override
                    public void onPick(SystemEnum.DialogPick pickType,
                                       CustomDialog thisDialog) {
                        if (pickType.equals(SystemEnum.DialogPick.ok)) {
                            saveUserInfo();
                        } else if (pickType
                                .equals(SystemEnum.DialogPick.cancel)) {
                            finish();
                        }
                    }

                });
        dialog.show();
    }

    /**
     * After the network and profile checks, the save runs through an EventAgent with value
     * SAVE_USERINFO. Its outcome reaches uiHandler through saveListener and sendUiMessage.
     */
    private void saveUserInfo() {
        if (NetworkState.isNetworkReady() == false) {
            CustomToast.showToast(UserBaseInfoActivity.this, null,
                    "网络异常，请稍后再试", Toast.LENGTH_SHORT);
            return;
        }
        if (userInfo == null) {
            return;
        }
        if (NetworkState.isNetworkReady() == false) {
            CustomToast.showToast(UserBaseInfoActivity.this, null,
                    "网络异常，请检查网络", Toast.LENGTH_LONG);
            return;
        }
        showProgressDialog(true, true);
        EventAgent agent = new EventAgent();
        agent.setEvent(new Event(Integer.valueOf(SAVE_USERINFO)));
        agent.setListener(saveListener);
        agent.start();
    }

    /**
     * Lets listener code deliver results to uiHandler. That handler was created on the main thread
     * when the activity was constructed, so messages are handled there.
     */
    public final void sendUiMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    private void showProgressDialog(boolean cancelable,
                                    boolean cancelableOutside) {
        // Any dialog already showing is dismissed first, so only one progress dialog is shown at a
        // time.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(UserBaseInfoActivity.this);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelableOutside);
        progressDialog.show();
    }

    /**
     * This only dismisses the loading dialog. The field is cleared only when
     * that dialog was showing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The crop is square (aspect 1:1), with width and height both set to
     * ApplicationBase.getImageSize() and quality 85. With return-data false, the image is written
     * to cropOutputPath and read back from there. A missing crop activity is swallowed, which
     * leaves the avatar unchanged.
     */
    private void startCrop(Uri imageUri) {
        int size = ApplicationBase.getImageSize();
        Intent intent;
        try {
            intent = new Intent(this, CropPhoto.class);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("quality", 85);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(cropOutputPath)));

            startActivityForResult(intent, CROP_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog2 = null;
        switch (id) {
            case DIALOG_DATE_PICKER:
                // 最大可选日期为16年前的今天
                Date curdate = new Date(System.currentTimeMillis());
                int maxYear = curdate.getYear() - 16;
                int maxMonth = curdate.getMonth();
                int maxDay = curdate.getDate();
                // The picker opens on the stored birthday, and the month is reduced by one because
                // DatePicker months count from 0. Empty parts fall back to 0.
                DatePickerDialog dialog = new DatePickerDialog(this,
                        dateSetListener,
                        StringUtil2.isEmpty(birthdayParts[0]) ? 0 : Integer
                                .parseInt(birthdayParts[0]),
                        (StringUtil2.isEmpty(birthdayParts[1]) ? 0 : Integer
                                .parseInt(birthdayParts[1])) - 1,
                        StringUtil2.isEmpty(birthdayParts[2]) ? 0 : Integer
                                .parseInt(birthdayParts[2]));
                dialog2 = dialog;
                DatePicker datePicker = dialog.getDatePicker();
                Date mintime = new Date(maxYear, maxMonth, maxDay);
                datePicker.setMaxDate(mintime.getTime());
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                dialog2 = super.onCreateDialog(id);
                break;
        }
        return dialog2;

    }

    /**
     * onDateSet writes the new birthday, constellation and age into both the labels and userInfo.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Builds "Y-M-D" without zero padding. For example, monthOfYear 4 and dayOfMonth 3
            // give "Y-5-3", which matches the split into birthdayParts.
            int month = monthOfYear + 1;
            birthday = year + "-" + month + "-" + dayOfMonth;
            constellation = ConstellationUtil2.getConstellation(birthday);
            birthdayText.setText(birthday);
            constellationText.setText(constellation);
            userInfo.setBirthday(birthday);
            birthdayParts[0] = String.valueOf(year);
            birthdayParts[1] = String.valueOf(month);
            birthdayParts[2] = String.valueOf(dayOfMonth);

            Date date = new Date();
            // Starts from the difference in years and subtracts one if this year's birthday has
            // not yet come. If the current month is after the birth month, the full difference
            // stands. In the same month, a current day of 10 against a birth day of 12 subtracts
            // one.
            int age = date.getYear() + 1900 - year;
            if ((date.getMonth() + 1) > month) {
                UserBaseInfoActivity.this.age = age;
            } else if ((date.getMonth() + 1) < month) {
                UserBaseInfoActivity.this.age = age - 1;
            } else {
                if ((date.getMonth() + 1) == month) {
                    if (date.getDate() >= dayOfMonth) {
                        UserBaseInfoActivity.this.age = age;
                    } else {
                        UserBaseInfoActivity.this.age = age - 1;
                    }
                }
            }
            userInfo.setAge(UserBaseInfoActivity.this.age + "");

        }

    };

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Persists the profile locally, makes it the global profile, broadcasts a refresh
                // and clears isModified before finishing with a success toast.
                case MSG_USERINFO_SAVE_SUCCESS: {
                    dismissProgressDialog();
                    UserManager userma = new UserManager();
                    userma.saveUser(userInfo);

                    ApplicationBase.userInfo = userInfo;
                    BroadcastSender.sendUserInfoRefresh(
                            UserBaseInfoActivity.this, userInfo);
                    isModified = false;
                    finish();
                    CustomToast.showToast(UserBaseInfoActivity.this, null,
                            "保存信息成功", Toast.LENGTH_SHORT);
                    break;
                }
                // obj is the server's "content" text from saveListener, and it may be null when
                // the response has no such field.
                case MSG_USERINFO_SAVE_FAILED: {
                    dismissProgressDialog();
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(UserBaseInfoActivity.this, errorMsg,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_CENTRALCONTROLNETWORK_ERROR: {
                    dismissProgressDialog();
                    String errorMsg = ((String) msg.obj);
                    ToastUtil.cancel();
                    ToastUtil.show(errorMsg);
                    break;
                }
                // The recorder is stopped immediately. The UI reset waits 100 ms and also checks
                // playImageView, because that view exists only after the record dialog has been
                // opened once.
                case MSG_CLOSE:
                    if (recorder != null) {
                        stopRecordingSound();
                    }
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playProgressBar.setProgress(0);
                            isPlaying = false;
                            playButton
                                    .setBackgroundResource(R.drawable.ms_play_icon_small);

                            if (playImageView != null) {
                                playImageView
                                        .setBackgroundResource(R.drawable.ms_recording_play_icon);
                            }
                        }
                    }, 100L);

                    break;
                // Here the profile holds the new avatar URLs set by uploadListener. The decoded
                // local bitmap is rounded with an 8 dp radius and shown directly, so the image is
                // not reloaded from the server.
                case MSG_USERINFO_SAVE_AVATAR_SUCCESS: {
                    dismissProgressDialog();
                    UserManager userma1 = new UserManager();
                    userma1.saveUser(userInfo);
                    BroadcastSender.sendUserInfoRefresh(
                            UserBaseInfoActivity.this, userInfo);
                    if (headBitmap != null) {
                        headBitmap = BitmapUtil.toRoundCorner(headBitmap,
                                (float) DensityUtil.dip2px(UserBaseInfoActivity.this, 8.0F));
                        headImage.setImageBitmap(headBitmap);
                    }
                    break;
                }
                // Plays the server voice at the given local path while proximity and headset
                // tracking are active.
                case MSG_PLAY_VOICE_FROM_SERVER:

                    String path = (String) msg.obj;

                    if (!StringUtil2.isBlank(path)) {

                        ProximityWakeLockManager.getInstance().startListening();
                        registerHeadsetReceiver();

                        // signsoundtime is in seconds. Converting it to milliseconds gives the
                        // divisor for the progress percentage.
                        final long duration = Long.parseLong(userInfo
                                .getSignsoundtime()) * 1000;

                        AudioPlayer.setUseSpeaker(true);
                        // A temporary listener replaces playbackListener for this playback only.
                        // When state -1 or 2 arrives, it resets the play UI and puts
                        // playbackListener back.
                        recorder.playListener = new AudioPlayer.AudioPlayListener() {
                            @Override
                            public void onRecordProgress(long timeMills,
                                                         float db) {
                            }

                            @Override
                            public void onRecordFinished(AudioPlayer.AudioRecord file,
                                                         boolean isSuccessed) {
                            }

                            @Override
                            public void onPlayStateChanged(int state) {
                                if (-1 == state || 2 == state) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playProgressBar.setProgress(100);
                                            playButton
                                                    .setBackgroundResource(R.drawable.ms_play_icon_small);

                                            uiHandler
                                                    .postDelayed(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    playProgressBar
                                                                            .setProgress(0);
                                                                }
                                                            }, 150L);
                                            isPlaying = false;
                                            ProximityWakeLockManager
                                                    .getInstance()
                                                    .stopListening();
                                            unregisterHeadsetReceiver();
                                            recorder.playListener = playbackListener;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPlayProgress(long timeMills,
                                                       float db) {

                                AppLogs.logWarn("timer: " + timeMills);
                                // Progress as a percentage of the stored length. With a duration
                                // of 10 000 ms, a timeMills of 2500 gives 25.
                                int count = (int) (timeMills / (duration * 1.0f) * 100);
                                playProgressBar.setProgress(count);
                                // Adds 200 ms before truncating to seconds. A timeMills of 2850
                                // shows 3 s, while 2700 still shows 2 s.
                                int tem = (int) ((timeMills + 200L) / 1000);
                                recordHandler
                                        .sendMessage(recordHandler
                                                .obtainMessage(MSG_RECORDING_TIMER_VOICE_PLAY,
                                                        StreamUtils
                                                                .formatTime(tem)));

                            }
                        };
                        recorder.play(path);
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    ToastUtil.cancel();
                    ToastUtil.show("下载失败,请确保网络连接正常");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with no key repeat goes through the same save-or-finish choice as the left toolbar
        // button, but without the required-field checks. Every other key uses default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isModified) {
                showSaveDialog();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    Handler recordHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 录音动画
                case MSG_VOICE_INTRODUCTION:

                    if (msg.obj != null) {
                        boolean isRecording = (Boolean) msg.obj;

                        if (isRecording) {
                            startRecordAnimation();
                        } else { // 停止录音
                            stopRecordAnimation();
                        }
                    }

                    break;

                // 录音计时
                case MSG_RECORDING_TIMER:
                    if (msg.obj != null) {
                        String text = (String) msg.obj;
                        if (text != null && recordTimeText != null) {
                            recordTimeText.setText(text);
                            recordTimeText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // 播放计时
                case MSG_RECORDING_TIMER_VOICE_PLAY:
                    if (msg.obj != null) {
                        String text = (String) msg.obj;
                        if (text != null) {
                            recordTimeView.setText(text);
                        }
                    }
                    break;

                // 提示用户录音结果
                case MSG_RECORDING_COMPLETE_ALERT:
                    if (msg.obj != null) {
                        String text = (String) msg.obj;
                        if (text != null) {
                            ToastUtil.cancel();
                            ToastUtil.show(text);
                        }
                    }

                    break;

                // 录音完成
                case MSG_RECORD_FINISHED:
                    if (msg.obj != null) {
                        Object[] obj = (Object[]) msg.obj;
                        soundSaveLayout.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                        recordAnimationView.setVisibility(View.GONE);
                        playImageView.setVisibility(View.VISIBLE);
                        soundUrl = obj[0].toString();
                        soundTimeSec = (int) ((Long) obj[1] / 1000);

                    }
                    break;
                case MSG_RECORDING_PREPARING:

                    if (msg.obj != null) {
                        String text = (String) msg.obj;

                        if (text != null) {

                            // The "LOADING" marker leaves the timer label as it is. Any other text
                            // makes the label visible.
                            if (!"LOADING".equals(text)
                                    && recordTimeText != null) {

                                recordTimeText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // 提示剩余录音时间
                case MSG_RECORDING_TIME_LIMIT:
                    // Shows how many seconds remain out of 60, computed from the counter value in
                    // obj. A negative value shows nothing.
                    int currentTimer = (Integer) msg.obj;// 当前计时器的时间
                    if (currentTimer >= 0) {
                        Toast.makeText(
                                UserBaseInfoActivity.this,
                                ResourceUtil
                                        .getString2(R.string.chating_recording_text3, 60 - currentTimer),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case MSG_RECORDING_ENDED:
                    // obj carries the flag for handleRecordPress. playbackListener sends false
                    // when the time limit is hit, which stops the recording.
                    handleRecordPress((Boolean) msg.obj);
                    break;
                // The row switches to its has-voice state and the profile, already updated with
                // signsound and its length, is saved locally.
                case MSG_UPLOAD_SUCCESS:
                    playButton.setVisibility(View.VISIBLE);
                    recordTimeView.setVisibility(View.VISIBLE);
                    retapeButton.setVisibility(View.VISIBLE);

                    reRecordButton.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.GONE);

                    UserManager userma2 = new UserManager();
                    userma2.saveUser(userInfo);
                    showToast(R.string.upload_success);
                    break;

                case MSG_UPLOAD_FAILED:
                    ToastUtil.cancel();
                    ToastUtil.show("上传失败");
                    break;
                case MSG_VOCE_PLAY_COMPLETED:
                    isPlaying = false;
                    if (isSoundFromRecord) {
                        playImageView
                                .setBackgroundResource(R.drawable.ms_recording_play_icon);
                    } else {
                        playButton
                                .setBackgroundResource(R.drawable.ms_play_icon_small);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userInfo == null) {
            ToastUtil.cancel();
            ToastUtil.show("网络异常，请检查网络");
            return;
        }
        // Nickname, location and signature results copy the returned extras into the label, the
        // matching field and userInfo, and mark the profile as modified.
        if (resultCode == TYPE_SET_NICK_NAME) {
            isModified = true;
            nickName = data.getStringExtra("nickName");
            nicknameText.setText(nickName);
            userInfo.setNickname(nickName);
        } else if (resultCode == TYPE_SET_LOCATION) {
            isModified = true;
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            locationText.setText(province + " " + city);
            userInfo.setProvince(province);
            userInfo.setCity(city);
        } else if (resultCode == TYPE_SET_SIGNATURE) {
            isModified = true;
            signature = data.getStringExtra("signature");
            signatureText.setText(signature);
            userInfo.setSigntext(signature);
        } else if (resultCode == 4) {
            isModified = true;
            String job = data.getStringExtra("job");
            userInfo.setJob(job);
            if (!ConstellationUtil2.isBlank(job)) {
                jobText.setText(job);
                refreshJobView();
            } else {
                jobIcon.setVisibility(View.GONE);
                jobText.setText("未填写");
            }
        } else if (resultCode == 5) {
            isModified = true;
            String interest = data.getStringExtra("interest");
            userInfo.setHobby(interest);
            if (!ConstellationUtil2.isBlank(interest)) {
                interestText.setText(interest);
            } else {
                interestText.setText("未填写");
            }
        } else {
            // Only avatar results get here. A cancelled camera, gallery or crop result is dropped.
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            if (requestCode == PICK_FROM_CAMERA) {
                try {
                    // The camera output was written to photoTempPath, so cropping starts from that
                    // file.
                    startCrop(Uri.fromFile(new File(photoTempPath)));
                } catch (Exception e) {
                }
            } else if (requestCode == CROP_FROM_CAMERA) {
                if (data != null) {
                    try {
                        Uri uri = Uri.fromFile(new File(cropOutputPath));
                        if (uri == null) {
                            return;
                        }
                        // The progress dialog stays up until uiHandler handles the avatar result.
                        // The bitmap is decoded from the crop file, bounded by 500 dp in pixels.
                        showProgressDialog(true, true);
                        headBitmap = BitmapUtil.decodeUri(this, uri,
                                DensityUtil.dip2px(this, 500.0F));

                        EventAgent headerDAgent = new EventAgent();
                        // The event carries the crop output path, which uploadListener reads back
                        // through getValue().toString().
                        headerDAgent.setEvent(new Event(cropOutputPath));
                        // The same listener is passed in both roles. onEvent tells the calls apart
                        // by the event's isResult flag.
                        headerDAgent.setListeners(uploadListener, uploadListener);
                        headerDAgent.start();

                    } catch (Exception e) {
                    }
                }
            } else if (requestCode == PICK_FROM_FILE && data != null) {
                try {
                    startCrop(data.getData());
                } catch (Exception e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog and its views are built only when recordDialog is null, and listeners are
     * attached at that point. Every open keeps the screen on, and the cancel listener clears that
     * flag again.
     */
    private void openRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new Dialog(this, R.style.mydialog);
            recordDialog.setCanceledOnTouchOutside(false);

            recordDialog.setContentView(R.layout.custon_record);
            recordButton = (Button) recordDialog
                    .findViewById(R.id.recordButton);

            recordTimeText = (TextView) recordDialog
                    .findViewById(R.id.redio_time_text);
            closeRecordButton = (ImageView) recordDialog
                    .findViewById(R.id.close_recod);
            recordAnimationView = (ImageView) recordDialog
                    .findViewById(R.id.recording_view);

            soundSaveLayout = (LinearLayout) recordDialog
                    .findViewById(R.id.layout_save_sound_recording);
            playImageView = (ImageView) recordDialog
                    .findViewById(R.id.img_play);
            dialogRightButton = (Button) recordDialog
                    .findViewById(R.id.rightButton);
            dialogLeftButton = (Button) recordDialog
                    .findViewById(R.id.leftButton);
            playImageView.setOnClickListener(this.mainClickListener);

            recordButton.setOnTouchListener(this.recordTouchListener);
            closeRecordButton.setOnClickListener(this.mainClickListener);
            dialogRightButton.setOnClickListener(this.mainClickListener);
            dialogLeftButton.setOnClickListener(this.mainClickListener);

            recordDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
        }
        recordDialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * cancel() rather than dismiss() fires the cancel listener, which clears the keep-screen-on
     * flag. The cached animation is dropped with the dialog because it belongs to the old dialog's
     * view.
     */
    private void closeRecordDialog() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.cancel();
            recordDialog = null;
            recordAnimation = null;
        }
    }

    /**
     * The recording view's background is used as an AnimationDrawable and cached in
     * recordAnimation until the dialog is closed.
     */
    private void startRecordAnimation() {
        if (recordAnimationView != null) {
            if (recordAnimation == null) {
                recordAnimation = (AnimationDrawable) recordAnimationView
                        .getBackground();
            }
            recordAnimation.start();
        }
    }

    /**
     * Besides stopping the animation, this resets the preview state. playImageView must exist,
     * which means the record dialog has been built.
     */
    private void stopRecordAnimation() {
        if (recordAnimation != null) {
            recordAnimation.stop();
        }
        isPlaying = false;
        playImageView
                .setBackgroundResource(R.drawable.ms_recording_play_icon);
    }

    /**
     * onPreExecute swaps the record dialog for a non-cancelable progress dialog. A null response
     * or an errno other than 0 shows the failure toast. On success, signsound and its length go
     * into userInfo and MSG_UPLOAD_SUCCESS is posted. The finally block always dismisses the
     * progress dialog.
     */
    private void uploadSound(String path, String time) {
        SoundUploadTask task = new SoundUploadTask();
        task.setCallback(new CallbackAsyncTask.Callback2() {
            @Override
            protected final void onPostExecute(Object result) {
                JSONObject object = (JSONObject) result;
                try {
                    if (object == null || object.optInt("errno", -1) != 0) {
                        showToast(R.string.upload_failed);
                        return;
                    }
                    String signsound = JsonParser.getString(object, "signsound");
                    userInfo.setSignsound(signsound);
                    userInfo.setSignsoundtime(String.valueOf(soundTimeSec));
                    recordHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
                    recordTimeView.setText(StreamUtils.formatTime(soundTimeSec));
                } finally {
                    dismissProgressDialog();
                }
            }

            @Override
            protected final void onPreExecute() {
                showProgressDialog(false, false);
                closeRecordDialog();
            }
        });
        task.execute(new String[]{path, time});
    }

    EventListener uploadListener = new EventListener() {
        @Override
        public void onEvent(Event eventObject) {
            // In the first pass (isResult false) the value holds the cropped image path. This
            // branch runs the upload and hands its outcome back to the same agent. Later calls
            // branch on that outcome.
            if (!eventObject.isResult) {
                Event event = UserAccountApi.uploadAvatar(eventObject.getValue().toString());

                eventObject.getAgent().setResult(event);
                eventObject.getAgent().notifyResult();

            } else if (eventObject.getValue().equals(true)) {

                // Index 1 of the returned array is stored as the large avatar and index 2 as the
                // regular avatar.
                String[] avatars = (String[]) eventObject.getResult();
                userInfo.setAvatar_large(avatars[1]);
                userInfo.setAvatar(avatars[2]);

                ApplicationBase.userInfo = userInfo;

                uiHandler
                        .sendEmptyMessage(MSG_USERINFO_SAVE_AVATAR_SUCCESS);

            } else if (eventObject.getResult() != null) {
                sendUiMessage(
                        MSG_CENTRALCONTROLNETWORK_ERROR,
                        eventObject.getResult().toString());

            }
        }
    };

    EventListener saveListener = new EventListener() {
        @Override
        public void onEvent(Event eventObject) {
            // The request runs only in the first pass (isResult false). The integer value picks which
            // save to perform: SAVE_USERINFO or SAVE_SOUND.
            if (!eventObject.isResult) {
                int transction = (Integer) eventObject.getValue();
                switch (transction) {
                    // The request result's value is a Boolean success flag and its result is the
                    // response body. A parsed errno of 0 means success. Any other errno reports
                    // the optional "content" text. A JSON parse error or a failed request reports
                    // the generic request-error text.
                    case SAVE_USERINFO: {
                        Event event1 = UserAccountApi
                                .updateUserInfo(userInfo);

                        AppLogs.warnWithTag("devlog",
                                "提交给服务器的用户的信息为=" + userInfo);
                        if ((Boolean) event1.getValue()) {
                            String content = (String) event1.getResult();

                            AppLogs.warnWithTag("devlog",
                                    "提交给服务器的serverInfo=" + content);
                            String content1 = null;
                            if (!StringUtil2.isBlank(content)) {
                                try {
                                    JSONObject json = new JSONObject(content);

                                    if (json.has("content")) {
                                        content1 = json.getString("content");
                                    }

                                    if (JsonParser.getInt(json, "errno", -1) == 0) {
                                        sendUiMessage(MSG_USERINFO_SAVE_SUCCESS, "");
                                    } else {
                                        sendUiMessage(MSG_USERINFO_SAVE_FAILED, content1);
                                    }
                                } catch (JSONException e) {
                                    AppLogs.logException(e);
                                    sendUiMessage(
                                            MSG_CENTRALCONTROLNETWORK_ERROR, "请求异常");
                                }
                            }
                        } else {
                            sendUiMessage(
                                    MSG_CENTRALCONTROLNETWORK_ERROR, "请求异常");
                        }

                        break;
                    }
                    // On errno 0 the stored sound key and length are updated and
                    // MSG_UPLOAD_SUCCESS is posted. Any other errno posts MSG_UPLOAD_FAILED. A
                    // failed request shows its error text as a toast right here.
                    case SAVE_SOUND: {
                        Event event = UserAccountApi.uploadPhotoAtTime(
                                soundUrl, String.valueOf(soundTimeSec));

                        if ((Boolean) event.getValue()) {
                            String content = (String) event.getResult();
                            if (!StringUtil2.isBlank(content)) {
                                try {
                                    JSONObject json = JsonParser
                                            .parseObject(content);

                                    if (JsonParser.getInt(json, "errno", -1) == 0) {

                                        JsonParser.getString(json, "content");
                                        String resultMsg = JsonParser.getString(json, "signsound");

                                        userInfo.setSignsound(resultMsg);
                                        userInfo.setSignsoundtime(String
                                                .valueOf(soundTimeSec));

                                        recordHandler
                                                .sendEmptyMessage(MSG_UPLOAD_SUCCESS);

                                    } else {
                                        recordHandler
                                                .sendEmptyMessage(MSG_UPLOAD_FAILED);
                                    }

                                } catch (Exception e) {
                                    AppLogs.logException(e);
                                }

                            }
                        } else {
                            String errorMsg = (String) event.getResult();
                            ToastUtil.cancel();
                            ToastUtil.show(errorMsg);
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Stops the player and undoes the routing set up for playback: speaker off, proximity
     * listening stopped, headset receiver removed. onDestroy, MSG_CLOSE, closing the dialog and
     * starting a new recording all call it.
     */
    public final void stopRecordingSound() {
        this.recorder.stop();
        AudioPlayer.setUseSpeaker(false);
        ProximityWakeLockManager.getInstance().stopListening();
        unregisterHeadsetReceiver();
    }

    AudioPlayer.AudioPlayListener playbackListener = new AudioPlayer.AudioPlayListener() {
        @Override
        public void onRecordProgress(long timeMills, float db) {
            if (recordTimeText != null) {
                // 普通用户最长录音60秒,VIP为180秒
                long recordTimeLimit = 60L;
                // The limit is 60 s and rises to 180 s when the global profile's vip_level is
                // anything other than "0".
                if (!ApplicationBase.userInfo.getVip_level().equals("0")) {
                    recordTimeLimit = 180L;
                }
                recordDuration = timeMills;
                long time = recordDuration / 1000L;
                recordHandler.sendMessage(recordHandler.obtainMessage(
                        MSG_RECORDING_TIMER, StreamUtils.formatTime(time)));
                // The first whole second starts the animation. When a tick's whole-second value
                // equals the limit, MSG_RECORDING_ENDED with false stops the recording.
                if (time == 1L) {
                    recordHandler.sendMessage(recordHandler.obtainMessage(
                            MSG_VOICE_INTRODUCTION, Boolean.valueOf(true)));
                } else if (time == recordTimeLimit) {
                    recordHandler.sendMessage(recordHandler.obtainMessage(
                            MSG_RECORDING_ENDED, Boolean.valueOf(false)));
                }
            }
        }

        @Override
        public void onRecordFinished(AudioPlayer.AudioRecord file, boolean isSuccessed) {
            recordedFile = file;

            if (isSuccessed) {
                long duration = recordDuration;

                // Recordings of 1000 ms or less are rejected with the too-short message. For
                // example, 900 ms shows that alert, while 1500 ms moves the dialog to its save
                // layout.
                if (duration > 1000) {
                    Object[] dataObjects = new Object[2];
                    dataObjects[0] = recordedFile.getPath();
                    dataObjects[1] = duration;
                    recordHandler.sendMessage(recordHandler
                            .obtainMessage(MSG_RECORD_FINISHED, dataObjects));
                    recordHandler.sendMessage(recordHandler
                            .obtainMessage(MSG_RECORDING_PREPARING,
                                    "LOADING"));
                } else {
                    Message message = new Message();
                    message.what = MSG_RECORDING_COMPLETE_ALERT;
                    // 时间过短
                    message.obj = ResourceUtil
                            .getStringSafe(R.string.chating_recording_text1);
                    recordHandler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = MSG_RECORDING_COMPLETE_ALERT;
                // 出错
                message.obj = ResourceUtil
                        .getStringSafe(R.string.chating_recording_text2);
                recordHandler.sendMessage(message);
            }
        }

        @Override
        public void onPlayStateChanged(int state) {

            // States -1 and 2 both end playback. State 1 marks playback as running.
            if (-1 == state || 2 == state) {
                Message msg = new Message();
                msg.what = MSG_VOCE_PLAY_COMPLETED;
                msg.arg1 = state;
                recordHandler.sendMessage(msg);

            } else if (state == 1) {

                isPlaying = true;
                recordHandler
                        .sendEmptyMessage(MSG_RECORDING_START_TIMER);
            }

        }

        @Override
        public void onPlayProgress(long timeMills, float db) {

        }
    };

    AnimationDrawable recordAnimation = null;
    /**
     * Press and release map to starting and stopping a recording. Returning true consumes the down
     * event so that the button also receives the matching up event.
     */
    View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recordButton
                        .setBackgroundResource(R.drawable.rerecord_right_bottom_pre_bg);
                handleRecordPress(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handleRecordPress(false);
                recordButton
                        .setBackgroundResource(R.drawable.rerecord_right_bottom_nor_bg);
            }
            return true;
        }
    };

    /**
     * true,start record,false stop record
     *
     * @param isRecording
     */
    final void handleRecordPress(boolean isRecording) {
        if (isRecording) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                recordHandler.sendMessage(recordHandler
                        .obtainMessage(MSG_RECORDING_PREPARING,
                                "LOADING"));
                recordButton.setText(ResourceUtil
                        .getStringSafe(R.string.chating_recording_text4));
                // 先暂停正在播放的录音
                if (recorder != null && isPlaying) {
                    stopRecordingSound();
                    isPlaying = false;
                    sendRecordingStartMessage();
                }

                recordHandler.sendEmptyMessage(MSG_RECORDING_START_TIMER);

                if (recorder != null) {
                    recorder.stopRecord();
                }
                sendRecordingStartMessage();

                if (recorder != null) {
                    recorder.startRecord();
                }
            } else {
                Toast.makeText(this,
                        ResourceUtil.getStringSafe(R.string.chating_media_error_nocard),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Releasing the button stops the recorder and the animation. The result then arrives
            // through onRecordFinished.
            recordButton.setText(ResourceUtil
                    .getStringSafe(R.string.chating_recording_text5));
            if (recorder != null) {
                recorder.stopRecord();
            }
            recordHandler.sendMessage(recordHandler.obtainMessage(
                    MSG_VOICE_INTRODUCTION, Boolean.valueOf(false)));
        }
    }

    private void sendRecordingStartMessage() {
        this.recordHandler.sendEmptyMessage(MSG_INIT_RECORDING);
    }

    /**
     * Local preview follows the speaker preference and turns on proximity and headset tracking,
     * which stopRecordingSound later turns off.
     */
    public final void playRecordedSound(String path) {
        showFirstPlayTip();
        AudioPlayer.setUseSpeaker(this.recorderEnabled);
        this.recorder.play(path);
        ProximityWakeLockManager.getInstance().startListening();
        registerHeadsetReceiver();
    }

    /**
     * The cache path is resolved from the key's base name. A key that does not start with "http"
     * is taken as a playable path and sent at once as MSG_PLAY_VOICE_FROM_SERVER. Otherwise the
     * file is downloaded to that cache path with the given handler.
     */
    public static void fetchSoundFile(String key, Handler handler) {
        String fileName = MediaManager.getFileBaseName(key);
        String path = MediaManager.resolveFilePath(
                MediaManager.MediaModel.Customize,
                MediaManager.FileType.Sound, fileName, true);

        if (!key.startsWith("http")) {
            Message message = Message.obtain();
            message.what = MSG_PLAY_VOICE_FROM_SERVER;
            message.obj = key;
            handler.sendMessage(message);
            return;
        }
        FileDownloader downloader = new FileDownloader(ServerListParser.downloadUrl, handler);
        downloader.setUrl(key);
        downloader.setSavePath(path);
        downloader.startDownload();
    }

    /**
     * Runs the voice upload off the UI thread. args[0] is the file path and args[1] the length in
     * seconds.
     */
    private static final class SoundUploadTask
            extends
            CallbackAsyncTask {
        @Override
        protected final Object doInBackground(Object... args) {
            return requestSoundUpload((String[]) args);
        }

        private static JSONObject requestSoundUpload(String... args) {
            HttpResult info = ApiRequests.uploadMedia(args[0], args[1]);
            // Only a successful request with HTTP status 200 is parsed. A parse failure, a failed
            // request or any other status returns null, which uploadSound treats as a failed
            // upload.
            if (info.success && info.statusCode == 200) {
                try {
                    return new JSONObject(info.content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

    /**
     * Follows headset plug broadcasts through the "state" extra. 0 restores the speaker preference
     * and 1 forces the earpiece route. The activity field must be set before a broadcast arrives,
     * because onReceive dereferences it.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        UserBaseInfoActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    this.activity.isHeadsetPlugged = false;
                    AudioPlayer.setUseSpeaker(this.activity.recorderEnabled);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    this.activity.isHeadsetPlugged = true;
                    AudioPlayer.setUseSpeaker(false);
                }
            }

        }

    }
}
