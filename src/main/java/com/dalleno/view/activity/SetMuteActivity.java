/*
 * Screen for the do-not-disturb setting: a switch plus a start time and an end time. On open it
 * reads the current user's UserSet, found through the user id in shared preferences, to set the
 * switch, its time row and the two times. Each switch toggle and each picked time writes all three
 * values back at once through UserSettingsDao.updateSoundSettings, so the stored row always
 * matches what is on screen. The start time and end time share one click listener and one dialog
 * field.
 */
package com.dalleno.view.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.Calendar;

/**
 * 免打扰
 */
public class SetMuteActivity extends BaseActivity {

  private CheckBox receiveCheckBox;
  private Button returnButton;

  private RelativeLayout receiveLayout, textLayout;
  private TextView startTimeText, endTimeText;
  private int soundState;
  private UserSet userSet;
  /**
   * The defaults shown are "22:00" and "8:00" when there is no stored user set or its time strings
   * are blank.
   */
  private String startTime = "22:00";
  private String endTime = "8:00";
  private TimePickerDialog timeDialog;
  private Calendar calendar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.set_mute_layout);
    this.SetActivityBackBound(null);
    receiveCheckBox = (CheckBox) this.findViewById(R.id.receive_mute_sound_checkbox);
    receiveLayout = (RelativeLayout) this.findViewById(R.id.receive_mute_sound_layout);
    returnButton = (Button) this.findViewById(R.id.view_mute_button_return);

    textLayout = (RelativeLayout) this.findViewById(R.id.mute_sound_rel_text);
    startTimeText = (TextView) this.findViewById(R.id.mute_sound_time_start_text);
    endTimeText = (TextView) this.findViewById(R.id.mute_sound_time_end_text);
    calendar = Calendar.getInstance();

    // The user id is read from shared preferences rather than from an intent extra.
    String userid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
    userSet = UserSettingsDao.loadUserSet(userid);
    if (userSet != null) {
      // 1 means mute is on, and any other stored value is treated as off. If no user set is found,
      // soundState stays 0 and the checkbox keeps its layout state.
      soundState = userSet.Sound_Of_Start_Boolean;
      // The stored times are kept while mute is off, so turning it on shows and saves them.
      if (!StringUtil2.isBlank(userSet.m_sound_of_start)) {
        startTime = userSet.m_sound_of_start;
      }
      if (!StringUtil2.isBlank(userSet.m_sound_of_end)) {
        endTime = userSet.m_sound_of_end;
      }
      if (1 == userSet.Sound_Of_Start_Boolean) {
        // 选中
        receiveCheckBox.setChecked(true);
        textLayout.setVisibility(View.VISIBLE);
      }
      else {
        // 不选中
        receiveCheckBox.setChecked(false);
        textLayout.setVisibility(View.GONE);
      }
    }
    startTimeText.setText(startTime);
    endTimeText.setText(endTime);

    receiveLayout.setOnClickListener(clickListener);
    startTimeText.setOnClickListener(clickListener);
    endTimeText.setOnClickListener(clickListener);
    returnButton.setOnClickListener(clickListener);
  }

  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.mute_sound_time_start_text:

          // The picker is 24-hour and opens at the current hour and minute 0, not at the saved
          // start time.
          timeDialog =
          new TimePickerDialog(SetMuteActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
              // Only the minute is zero-padded. Hour 7 with minute 5 gives "7:05", and hour 22
              // with minute 30 gives "22:30", matching the unpadded "8:00" default.
              if (minute >= 10) {
                startTime = hourOfDay + ":" + minute;
                startTimeText.setText(startTime);
              }
              else {
                startTime = hourOfDay + ":0" + minute;
                startTimeText.setText(startTime);
              }
              // Saves at once, together with the current switch state and the other time, so no
              // separate save step exists.
              UserSettingsDao.updateSoundSettings(soundState, startTime, endTime);
            }
          }, calendar.get(Calendar.HOUR_OF_DAY), 0, true);
          timeDialog.show();
          break;
        case R.id.mute_sound_time_end_text:

          timeDialog =
          new TimePickerDialog(SetMuteActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
              if (minute >= 10) {
                endTime = hourOfDay + ":" + minute;
                endTimeText.setText(endTime);
              }
              else {
                endTime = hourOfDay + ":0" + minute;
                endTimeText.setText(endTime);
              }
              // Saves the new end time together with the current switch state and start time.
              UserSettingsDao.updateSoundSettings(soundState, startTime, endTime);
            }
          }, calendar.get(Calendar.HOUR_OF_DAY), 0, true);
          timeDialog.show();
          break;
        case R.id.view_mute_button_return:
          SetMuteActivity.this.finish();
          break;
        case R.id.receive_mute_sound_layout:
          // Tapping the whole row flips the checkbox, shows or hides the time row, and persists
          // the new state with the times currently shown.
          if (receiveCheckBox.isChecked()) {
            receiveCheckBox.setChecked(false);
            textLayout.setVisibility(View.GONE);
            soundState = 0;
          }
          else {
            receiveCheckBox.setChecked(true);
            textLayout.setVisibility(View.VISIBLE);
            soundState = 1;
          }

          UserSettingsDao.updateSoundSettings(soundState, startTime, endTime);
          break;
        default:
          break;
      }
    }
  };
}
