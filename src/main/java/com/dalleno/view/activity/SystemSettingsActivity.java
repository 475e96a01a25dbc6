/*
 * Shows four message and alert toggles and keeps them in step with the stored UserSet of the
 * current user. The settings are loaded from UserSettingsDao in onCreate and again in each
 * onResume, with a default UserSet when none is stored, and refreshChecks maps them onto the
 * checkboxes. A tap on a toggle row flips its checkbox and field, saves the object locally, hands
 * it to the SipMessageReceiver singleton and starts a background event whose saveCallback uploads
 * it. The sound row opens SetMuteActivity instead.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dalleno.R;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.entry.UserSettingService;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends BaseActivity {
	/**
	 * Ignores every event; it is handed to setResultCallback in onCreate.
	 */
	EventListener emptyCallback = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
		}
	};
	private RelativeLayout receiveMessageLayout,
	receiveMessageNoMsgLayout, systemSoundLayout, setShakeLayout,
	soundOfLayout;

	private CheckBox receiveMessageCheck, systemSoundCheck,
	setShakeCheck, receiveMessageNoMsgCheck;
	/** Button */
	private Button leftButton;
	private UserSet userSet;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        SetActivityBackBound(null);
        userSet= (UserSet)getIntent().getSerializableExtra("userSet");

        setContentView(R.layout.layout_system_set);
        receiveMessageLayout = (RelativeLayout) findViewById(R.id.receive_message_layout);
        receiveMessageCheck = (CheckBox) findViewById(R.id.receive_message_checkbox);
        receiveMessageNoMsgLayout = (RelativeLayout) findViewById(R.id.receive_message_nomessage_layout);
        receiveMessageNoMsgCheck = (CheckBox) findViewById(R.id.receive_message_nomessage_checkbox);
        systemSoundLayout = (RelativeLayout) findViewById(R.id.use_system_sound_layout);
        systemSoundCheck = (CheckBox) findViewById(R.id.use_system_sound_checkbox);
        setShakeLayout = (RelativeLayout) findViewById(R.id.set_shake_layout);
        setShakeCheck = (CheckBox) findViewById(R.id.set_shake_checkbox);
        soundOfLayout = (RelativeLayout) findViewById(R.id.use_sound_of_layout);	
		leftButton = (Button) findViewById(R.id.button_left);

        // A missing record gives a fresh UserSet, so refreshChecks and the click handler never
        // work on null.
        userSet=UserSettingsDao.loadUserSet(ApplicationBase.userInfo.getUserid());
        if(userSet==null)
        {
        	userSet=new UserSet();
        }
        refreshChecks(userSet);
        receiveMessageLayout.setOnClickListener(clickListener);
        receiveMessageNoMsgLayout.setOnClickListener(clickListener);
        systemSoundLayout.setOnClickListener(clickListener);
        setShakeLayout.setOnClickListener(clickListener);
        soundOfLayout.setOnClickListener(clickListener);
        
		leftButton.setOnClickListener(clickListener);
		
        setResultCallback(emptyCallback);
       
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up any stored change made while another screen, such as
		// SetMuteActivity, was in front.
		userSet= UserSettingsDao.loadUserSet(ApplicationBase.userInfo.getUserid());
		if(userSet==null)
		{
			userSet=new UserSet();
		}
		refreshChecks(userSet);
	}

	/**
	 * Three fields use 1 for on, while m_system_sound is inverted so that 0 checks its box. The
	 * last two checks read the userSet field, and every caller passes that field as the argument,
	 * so both refer to the same object.
	 */
	private void refreshChecks(UserSet userinfo)
	{
        if(1==userinfo.m_receive_message)
        {
        	receiveMessageCheck.setChecked(true);
        }
        else 
        {
        	receiveMessageCheck.setChecked(false);
        }
        
        if(1==userinfo.m_receive_message_nomessage)
        {
        	receiveMessageNoMsgCheck.setChecked(true);
        }
        else 
        {
        	receiveMessageNoMsgCheck.setChecked(false);
        }
        
        if(userSet.m_system_sound==0)
        {
        	systemSoundCheck.setChecked(true);
        }
        else 
        {
        	systemSoundCheck.setChecked(false);
        }
        
        if(1==userSet.m_shake)
        {
        	setShakeCheck.setChecked(true);
        }
        else 
        {
        	setShakeCheck.setChecked(false);
        }        
	}
	
	 /** Button监听 */
	View.OnClickListener clickListener =new View.OnClickListener()
	{
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
				//接收消息
			case R.id.receive_message_layout:
				// The click arrives on the row layout, so the checkbox is flipped in code and the
				// field follows: checked becomes 1 and unchecked becomes 0.
				if (receiveMessageCheck.isChecked()) {
					receiveMessageCheck.setChecked(false);
					userSet.m_receive_message=0;
				} else {
					receiveMessageCheck.setChecked(true);					
					userSet.m_receive_message=1;
				}
				// Every toggle keeps the same order: local save first, then the receiver gets the
				// updated object, then the upload starts in the background. A failed upload
				// therefore still leaves the local setting in place.
				UserSettingsDao.saveOrUpdateUserSet(userSet);
				SipMessageReceiver.getInstance().setUserSet(userSet);
				
				EventAgent agent=new EventAgent();
				agent.setListener(saveCallback);
				agent.setEvent(new Event(userSet));
				agent.start();
				break;
			case R.id.receive_message_nomessage_layout:
				if (receiveMessageNoMsgCheck.isChecked()) {
					receiveMessageNoMsgCheck.setChecked(false);
					userSet.m_receive_message_nomessage=0;
				} else {
					receiveMessageNoMsgCheck.setChecked(true);
					userSet.m_receive_message_nomessage=1;
				}
				UserSettingsDao.saveOrUpdateUserSet(userSet);
				SipMessageReceiver.getInstance().setUserSet(userSet);
				
				EventAgent agent2=new EventAgent();
				agent2.setListener(saveCallback);
				agent2.setEvent(new Event(userSet));
				agent2.start();
				break;
			case R.id.use_system_sound_layout:
				if (systemSoundCheck.isChecked()) {
					systemSoundCheck.setChecked(false);
					// This mapping is inverted: unchecking stores 1 and checking stores 0,
					// matching refreshChecks.
					userSet.m_system_sound=1;
				} else {
					systemSoundCheck.setChecked(true);
					userSet.m_system_sound=0;
				}
				
				UserSettingsDao.saveOrUpdateUserSet(userSet);
				SipMessageReceiver.getInstance().setUserSet(userSet);
				
				EventAgent agent3=new EventAgent();
				agent3.setListener(saveCallback);
				agent3.setEvent(new Event(userSet));
				agent3.start();
				break;
			case R.id.set_shake_layout:
				if (setShakeCheck.isChecked()) {
					setShakeCheck.setChecked(false);
					userSet.m_shake=0;
					
					// Shake also mirrors its state into the "set2VibratorMode" preference, so the
					// value is stored in two places that this handler sets together.
					SharePreferenceHelp mSharePreferenceHelp=SharePreferenceHelp.getInstance(ApplicationBase.instance);
					mSharePreferenceHelp.setBooleanValue("set2VibratorMode",false);
					
				} else {
					setShakeCheck.setChecked(true);
					userSet.m_shake=1;
					
					SharePreferenceHelp mSharePreferenceHelp=SharePreferenceHelp.getInstance(ApplicationBase.instance);
					mSharePreferenceHelp.setBooleanValue("set2VibratorMode",true);					
				}
				UserSettingsDao.saveOrUpdateUserSet(userSet);				
				SipMessageReceiver.getInstance().setUserSet(userSet);
				
				EventAgent agent4=new EventAgent();
				agent4.setListener(saveCallback);
				agent4.setEvent(new Event(userSet));
				agent4.start();
				break;
			case R.id.use_sound_of_layout:
				intent = new Intent(SystemSettingsActivity.this,SetMuteActivity.class);
				startActivityForResult(intent,1);
				break;
			}
		}
	};
	
	/** Event异步处理开始 */
	EventListener saveCallback =new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			 
			// The result pass skips the upload; the local save from the click handler has already
			// happened.
			boolean errorOrCanel=eventObject.isResult;
			if(!errorOrCanel)
			{
				// The value is the UserSet that the click handler passed to the Event.
				UserSet userSet=(UserSet)eventObject.getValue();
				UserSettingService.saveUserSetting(userSet);
			}
		}
	};
	/** Event异步处理结束 */
}
