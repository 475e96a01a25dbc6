/*
 * Lets the user turn do-not-disturb on or off, pick its start and end times, and choose whether it
 * applies to everyone or only to strangers, then saves the choice. onCreate loads the stored
 * UserSet for the logged-in user and copies it into disturbEnabled, disturbTarget, startTime and
 * endTime, which the click handlers then change. On leaving through the return button or the back
 * key, those fields are written into userSet. They are then saved through UserSettingService by an
 * EventAgent whose listener retries failed saves, stored locally through UserSettingsDao, and
 * handed to SipMessageReceiver. A non-empty reply is posted to handler, which stores the settings
 * again and broadcasts the new on/off state.
 */
package com.dalleno.view.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.UserSettingService;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 勿扰设置
 * 
 */
public class SetNotDisturbActivity extends BaseActivity {
	// 左侧返回按钮
	private Button returnButton;
	private RelativeLayout objectLayout;
	private RelativeLayout soundTextLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout receiveSoundLayout;
	private Button saveButton;
	private CheckBox soundCheckBox;
	private TextView soundText;
	/**
	 * 时间选择框
	 */
	private TimePickerDialog timePickerDialog;
	/** 开始时间和截止时间文本 */
	private TextView startTimeText;
	private TextView endTimeText;
	/** 时间 */
	private String startTime = "22:00", endTime = "08:00";

	/**
	 * Shared calendar, reset to now and then set to the shown time each time a picker opens.
	 */
	private Calendar calendar;

	/** 是否打开勿扰 1为打开，0为关闭 */
    private int disturbEnabled;
    
    UserSet userSet;
    
    /**
     * 1 means everyone and 0 means strangers only; the object dialog maps menu id 1 to 1 and id 2
     * to 0.
     */
    int disturbTarget = 0;
    TextView objectText;
    
    ListDialog optionDialog;


   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_not_disturb);
        SetActivityBackBound(null);

        userSet = (UserSet) getIntent().getSerializableExtra("userSet");

        // 初始化控件
        saveButton = (Button) findViewById(R.id.button_right_save);
        endTimeLayout = (RelativeLayout) findViewById(R.id.use_not_disturb_of_layout_time);

        startTimeLayout = (RelativeLayout) findViewById(R.id.use_not_disturb_sound_layout_time);
        receiveSoundLayout = (RelativeLayout) findViewById(R.id.receive_not_disturb_sound_layout);
        returnButton = (Button) findViewById(R.id.view_not_disturb_button_return);

        soundTextLayout = (RelativeLayout) findViewById(R.id.not_disturb_sound_rel_text);

        soundCheckBox = (CheckBox) findViewById(R.id.receive_not_disturb_sound_checkbox);

        startTimeText = (TextView) findViewById(R.id.not_disturb_time_start_text);
        endTimeText = (TextView) findViewById(R.id.not_disturb_time_end_text);
        objectText = (TextView) findViewById(R.id.tv_object);



        soundText = (TextView) findViewById(R.id.not_disturb_sound_text);
        calendar = Calendar.getInstance();
        

        // Replaces the value read from the intent with the stored settings for the logged-in user;
        // a null result falls back to a new UserSet so the field reads below have an object to
        // work on.
        userSet = UserSettingsDao.loadUserSet(ApplicationBase.userInfo.getUserid());

        if (userSet == null) {
            userSet = new UserSet();
        }
        objectLayout = (RelativeLayout)findViewById(R.id.rl_object_layout);

        // 根据保存的设置初始化勿扰开关
        disturbEnabled = userSet.Not_Disturb_Start_Boolean;

        // When do-not-disturb is on, saved times replace the defaults only if present, so an empty
        // m_not_disturb_start keeps 22:00. When it is off, the time texts and the target label are
        // not set here.
        if (1 == userSet.Not_Disturb_Start_Boolean) {
            soundCheckBox.setChecked(true);
            soundText.setVisibility(View.GONE);
            soundTextLayout.setVisibility(View.VISIBLE);

            if (!StringUtil2.isEmpty(userSet.m_not_disturb_start))
                startTime = userSet.m_not_disturb_start;
            if (!StringUtil2.isBlank(userSet.m_not_disturb_end))
                endTime = userSet.m_not_disturb_end;

            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
            
            // Any value other than 1 is labeled as strangers.
            disturbTarget=userSet.m_not_disturb_all;
            if(1==disturbTarget)
            	objectText.setText("所有人");
            else 
            	objectText.setText("陌生人");
            
        } else {
            soundCheckBox.setChecked(false);
            soundText.setVisibility(View.VISIBLE);
            soundTextLayout.setVisibility(View.GONE);
        }

        // 设置监听事件
        receiveSoundLayout.setOnClickListener(clickListener);
        startTimeLayout.setOnClickListener(clickListener);
        endTimeLayout.setOnClickListener(clickListener);
        returnButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        objectLayout.setOnClickListener(clickListener);
    }

    /**
     * Copies the four values into userSet and hands it to an EventAgent with saveCallback; the
     * outcome arrives later through saveCallback and handler, not as a return value.
     */
    private void saveSettings(int muteBoolean, int allnot_disturb, String sound_of_start, String sound_of_end) {

        userSet.Not_Disturb_Start_Boolean = muteBoolean;
        userSet.m_not_disturb_all = allnot_disturb;
        userSet.m_not_disturb_start = sound_of_start;
        userSet.m_not_disturb_end = sound_of_end;

        EventAgent delegateAgent = new EventAgent();
        delegateAgent.setListener(saveCallback);
        delegateAgent.setEvent(new Event(userSet));
        delegateAgent.start();
    }

    /**
     * Message 3 carries the content field of a save reply, and only a non-empty one triggers the
     * local store and the broadcast. It uses the activity fields as they are when the message is
     * handled, not the values that were sent.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    String result = (String) msg.obj;
                    if (!StringUtil2.isEmpty(result)) {

                        // 保存勿扰时间设置
                        UserSettingsDao.updateNotDisturbSettings(disturbEnabled, disturbTarget, startTime, endTime);
                        // The broadcast carries type 5 and the current on/off flag as isopen.
                        Intent intent = new Intent("com.dalleno.setting.disturb.action");
                        intent.putExtra("type", 5);
                        intent.putExtra("isopen", disturbEnabled);
                        ApplicationBase.instance.sendBroadcast(intent);
                    }

                    break;

            }

        }

    };

    /**
     * Performs the save for each event and passes the reply on to handler. retryCount belongs to
     * this listener and is not reset between events, so retries are counted across every save
     * started from this screen.
     */
    EventListener saveCallback = new EventListener() {

        int retryCount = 0;

        private void sendResult(Event response) {
            // Parses the reply's result string as JSON and posts its content field to handler as
            // message 3.
            String err = JsonParser.getString(JsonParser.parseObject((String) response.getResult()), "content");

            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = err;
            handler.sendMessage(msg);
        }

        @Override
        public void onEvent(Event eventObject) {
            // The result pass makes no network call and posts nothing.
            if (eventObject.isResult)
                return;

            try {
                Event response = UserSettingService.saveUserSetting((UserSet) eventObject.getValue());
                // The response value is a Boolean success flag. After two failures the third
                // attempt is posted whatever its outcome. Any exception is only logged and no
                // message is posted.
                if ((Boolean) response.getValue())
                    sendResult(response);
                else if (retryCount++ < 2) {
                    response = UserSettingService.saveUserSetting((UserSet) eventObject.getValue());
                    if ((Boolean) response.getValue())
                        sendResult(response);
                    else if (retryCount++ < 2) {
                        response = UserSettingService.saveUserSetting((UserSet) eventObject.getValue());
                        sendResult(response);
                    }
                }

            } catch (Exception e) {
                AppLogs.logException(e);
            }
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.use_not_disturb_of_layout_time:
                    // Seeds the picker with the shown end time: "08:00" splits into 8 and 0, and
                    // setting them on calendar reads back hour 8, minute 0. Text not in H:M form
                    // makes parseInt throw.
                    String[] etime = ((String) endTimeText.getText()).split(":");
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(etime[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(etime[1]));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    timePickerDialog = new TimePickerDialog(SetNotDisturbActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Pads each part to two digits: hour 7, minute 5 gives "07:05", and
                            // hour 14, minute 30 gives "14:30".
                            if (minute >= 10) {
                                if (hourOfDay >= 10) {
                                    endTime = hourOfDay + ":" + minute;
                                } else {
                                    endTime = "0" + hourOfDay + ":" + minute;
                                }
                                endTimeText.setText(endTime);
                            } else {
                                if (hourOfDay >= 10) {
                                    endTime = hourOfDay + ":0" + minute;
                                } else {
                                    endTime = "0" + hourOfDay + ":0" + minute;
                                }
                                endTimeText.setText(endTime);
                            }
                        }
                    }, hour, minute, true);
                    timePickerDialog.setCanceledOnTouchOutside(false);
                    timePickerDialog.show();
                    break;
                case R.id.use_not_disturb_sound_layout_time:
                    // Same seeding as for the end time, using the start text; "22:00" gives hour
                    // 22, minute 0.
                    String[] stime = ((String) startTimeText.getText()).split(":");
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(stime[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(stime[1]));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    int shour = calendar.get(Calendar.HOUR_OF_DAY);
                    int sminute = calendar.get(Calendar.MINUTE);

                    timePickerDialog = new TimePickerDialog(SetNotDisturbActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Same padding as the end picker; hour 9, minute 0 becomes "09:00".
                            if (minute >= 10) {
                                if (hourOfDay >= 10) {
                                    startTime = hourOfDay + ":" + minute;
                                } else {
                                    startTime = "0" + hourOfDay + ":" + minute;
                                }
                                startTimeText.setText(startTime);
                            } else {
                                if (hourOfDay >= 10) {
                                    startTime = hourOfDay + ":0" + minute;
                                } else {
                                    startTime = "0" + hourOfDay + ":0" + minute;
                                }
                                startTimeText.setText(startTime);
                            }
                        }
                    }, shour, sminute, true);
                    timePickerDialog.setCanceledOnTouchOutside(false);
                    timePickerDialog.show();
                    break;
                case R.id.receive_not_disturb_sound_layout:
                    // Flips the switch based on the checkbox state. The times and target are kept
                    // and only hidden, so turning the switch back on shows the earlier choice.
                    if (soundCheckBox.isChecked()) {
                        disturbEnabled = 0;
                        soundCheckBox.setChecked(false);
                        soundText.setVisibility(View.VISIBLE);
                        soundTextLayout.setVisibility(View.GONE);
                        objectLayout.setVisibility(View.GONE);
                    } else {
                        disturbEnabled = 1;
                        soundCheckBox.setChecked(true);
                        soundText.setVisibility(View.GONE);
                        soundTextLayout.setVisibility(View.VISIBLE);
                        objectLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.view_not_disturb_button_return:
                    // Without a network the screen closes with a toast, and nothing is saved
                    // either remotely or locally.
                    if (!NetworkState.isNetworkReady(true)) {
                        CustomToast.showToast(SetNotDisturbActivity.this, null, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        // The remote save goes through saveCallback, while the local store and the
                        // SipMessageReceiver update happen at once, so local settings change even
                        // if every remote attempt fails.
                        saveSettings(disturbEnabled, disturbTarget, startTime, endTime);
                        // 保存勿扰时间设置
                        UserSettingsDao.updateNotDisturbSettings(disturbEnabled, disturbTarget, startTime, endTime);

                        // These assignments repeat what saveSettings already set on the same
                        // userSet before it is passed to SipMessageReceiver.
                        userSet.Not_Disturb_Start_Boolean = disturbEnabled;
                        userSet.m_not_disturb_all = disturbTarget;
                        userSet.m_not_disturb_start = startTime;
                        userSet.m_not_disturb_end = endTime;
                        SipMessageReceiver.getInstance().setUserSet(userSet);


                        AppLogs.warnWithTag("sampleuser", disturbEnabled + disturbTarget + startTime+  endTime );
                        finish();
                    }
                    break;
                case R.id.rl_object_layout:
                	// Offers two choices. Menu id 1 stores target 1 (everyone) and id 2 stores 0
                	// (strangers); userSet changes at once, but the choice is only saved when the
                	// screen is left.
                	optionDialog = new ListDialog(SetNotDisturbActivity.this);
                	List<DialogItem> list = new ArrayList<DialogItem>();
            		DialogItem fr_lb = new DialogItem(1, "所有人");
            		DialogItem all = new DialogItem(2, "陌生人");
            		list.add(fr_lb);
            		list.add(all);
            	
            		optionDialog.setMenuItems(list);
            		optionDialog.setTitle("选择免打扰对象");
            		optionDialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
            			@Override
            			public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
            				switch (menuId) {
            				case 1:
	            				 disturbTarget = 1;
	            				 userSet.m_not_disturb_all = 1;
	                             objectText.setText("所有人");
            					break;
            				case 2:
            					 disturbTarget = 0;
            					 userSet.m_not_disturb_all = 0;
	                             objectText.setText("陌生人");
            					break;
            				}
            			}
            		});
            		optionDialog.show();
                	
                    break;
            }
        }
    };

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // First back event only. Saves like the return button but without the network check, and
        // saveSettings runs twice, so two save events are started. Returning false after finish
        // reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            saveSettings(disturbEnabled, disturbTarget, startTime, endTime);
            // 保存勿扰时间设置
            UserSettingsDao.updateNotDisturbSettings(disturbEnabled, disturbTarget, startTime, endTime);

            saveSettings(disturbEnabled, disturbTarget, startTime, endTime);

    		userSet.Not_Disturb_Start_Boolean = disturbEnabled;
            userSet.m_not_disturb_all = disturbTarget;
            userSet.m_not_disturb_start = startTime;
            userSet.m_not_disturb_end = endTime;
            SipMessageReceiver.getInstance().setUserSet(userSet);


            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);

    }
}
