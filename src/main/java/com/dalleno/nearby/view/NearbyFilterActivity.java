/*
 * Lets the user pick nearby-list filters (sex, one city or any city, photo or any photo) or look
 * up a user by a typed id, then returns to the caller. onCreate restores each group's highlight
 * from shared state: the static sexFilter in AnchorsAcivity, the "onecity" and avatar-status
 * preferences, and the cached "nearlist" JSON, which can hide the city group. Each filter tap
 * updates its buttons, records or returns the choice, sets RESULT_OK and finishes at once, so one
 * visit changes one filter. A search tap starts UserIdLookupTask, and onResult then closes the
 * progress dialog and either opens the found user's detail page or shows a notice.
 */
package com.dalleno.nearby.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.NetworkState;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.NearTitleEntity;
import com.dalleno.nearby.task.UserIdLookupTask;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.Map;

public class NearbyFilterActivity extends BaseActivity implements ResultCallback {

    private Button backButton;
    private TextView boySexButton;
    private TextView girlSexButton;
    private TextView noLimitSexButton;
    private TextView searchButton;
    private EditText searchEdit;

    private int selectedSex = 0;
    /**
     * 0 means any avatar and lights the all button; any other value lights the photo-only button.
     * It is read only in onCreate.
     */
    private int avatarStatus = 0;

    private TextView cityButton;
    private TextView cityNoLimitButton;

    /**
     * Created only on a search tap while the network is ready, so it is null until then; that is
     * why onResult null-checks it before dismissing.
     */
    private ProgressDialog loadingDialog5;
    private TextView photoButton;
    private TextView photoAllButton;

    private LinearLayout cityTitleLayout;
    private TextView cityTitleLine;
    private RelativeLayout cityButtonBox;

    /**
     * "0" selects the "avatarstatus" preference key, and any other value selects
     * "avatarstatus_near". onCreate overwrites this default from the "isNear" extra.
     */
    String nearSource = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_filter);

        // The launching intent is expected to carry "isNear", since the value is dereferenced
        // below without a null check.
        nearSource = getIntent().getStringExtra("isNear");

        cityTitleLayout = (LinearLayout) findViewById(R.id.city_title);
        cityButtonBox = (RelativeLayout) findViewById(R.id.city_button_box);
        cityTitleLine = (TextView) findViewById(R.id.city_title_below_line);

        photoButton = (TextView) findViewById(R.id.photo_button);
        photoAllButton = (TextView) findViewById(R.id.photo_button_all);
        photoButton.setOnClickListener(clickListener);
        photoAllButton.setOnClickListener(clickListener);

        girlSexButton = (TextView) findViewById(R.id.sex_button_girl);
        girlSexButton.setOnClickListener(clickListener);
        boySexButton = (TextView) findViewById(R.id.sex_button_boy);
        boySexButton.setOnClickListener(clickListener);
        noLimitSexButton = (TextView) findViewById(R.id.sex_button_nolimit);
        noLimitSexButton.setOnClickListener(clickListener);

        backButton = (Button) findViewById(R.id.leftButton);
        backButton.setOnClickListener(clickListener);

        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(clickListener);

        cityButton = (TextView) findViewById(R.id.city_button);
        cityButton.setOnClickListener(clickListener);

        cityNoLimitButton = (TextView) findViewById(R.id.city_button_nolimit);
        cityNoLimitButton.setOnClickListener(clickListener);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            // Runs after every edit and recomputes from the whole text, so typing, pasting and
            // deleting are treated alike; for example "12345" enables search, and a tenth
            // character disables it again.
            @Override
            public void afterTextChanged(Editable s) {
                // The search button is only enabled for 1 to 9 characters
                if (searchEdit.getText().toString().length() > 0
                        && searchEdit.getText().toString().length() <= 9) {
                    searchButton.setBackgroundResource(R.drawable.nearby_button_bg2);
                    searchButton.setEnabled(true);
                } else {
                    searchButton.setBackgroundResource(R.drawable.nearby_button_bg4);
                    searchButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        // Only the button matching the current static sexFilter is lit; a value outside 0 to 2
        // leaves all three sex buttons unlit.
        if (AnchorsAcivity.sexFilter == 1) {
            highlightButton(boySexButton);
        }else if(AnchorsAcivity.sexFilter == 2){
            highlightButton(girlSexButton);
        }else if(AnchorsAcivity.sexFilter == 0){
            highlightButton(noLimitSexButton);
        }

        // Any stored value other than 1 lights the no-limit button.
        if (SharePreferenceHelp.getInstance(this).getIntValue("onecity") == 1) {
            highlightButton(cityButton);
        }else{
            highlightButton(cityNoLimitButton);
        }


        // The "isNear" value picks which of two avatar preference keys is read, with 0 used when
        // the key is missing.
        if (nearSource.equals("0")) {
            avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue(
                    "avatarstatus", 0);
        }else{
            avatarStatus = SharePreferenceHelp.getInstance(this).getIntValue(
                    "avatarstatus_near", 0);
        }

        if (avatarStatus == 0) {
            highlightButton(photoAllButton);
        }else{
            highlightButton(photoButton);
        }
        // The cached "nearlist" JSON is parsed as a list of NearTitleEntity. When it holds two or
        // more entries, the city heading, its divider and the city buttons are all hidden. An
        // empty string, a null parse or a single entry leaves the city group visible.
        String str = UserPrefs.getString("nearlist", "");
        if (!StringUtil2.isEmpty(str)) {
            Gson gson = new Gson();
            ArrayList<NearTitleEntity> nearTitleEntities = gson.fromJson(str,
                    new TypeToken<ArrayList<NearTitleEntity>>() {
                    }.getType());
            if (nearTitleEntities != null && nearTitleEntities.size() > 1) {
                cityTitleLayout.setVisibility(View.GONE);
                cityTitleLine.setVisibility(View.GONE);
                cityButtonBox.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Marks a button as chosen with white text and the selected state. It never clears anything,
     * so the click handler resets the other buttons of a group itself by restoring #343434 text
     * and clearing selection.
     */
    private static void highlightButton(TextView textView) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setSelected(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each sex choice writes the same value (1 boy, 2 girl, 0 no limit) to the static
            // sexFilter and to the "selectSex_near" preference. It then returns a RESULT_OK intent
            // with no extras, so the new value travels only through that shared state.
            if (v.getId() == R.id.sex_button_girl) {
                highlightButton(girlSexButton);
                boySexButton.setTextColor(Color.parseColor("#343434"));
                boySexButton.setSelected(false);
                noLimitSexButton.setTextColor(Color.parseColor("#343434"));
                noLimitSexButton.setSelected(false);
                Intent resultIntent = new Intent();
                AnchorsAcivity.sexFilter = 2;
                UserPrefs.saveInt("selectSex_near", 2);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (v.getId() == R.id.sex_button_boy) {
                highlightButton(boySexButton);
                girlSexButton.setTextColor(Color.parseColor("#343434"));
                girlSexButton.setSelected(false);
                noLimitSexButton.setTextColor(Color.parseColor("#343434"));
                noLimitSexButton.setSelected(false);
                Intent resultIntent = new Intent();
                AnchorsAcivity.sexFilter = 1;
                UserPrefs.saveInt("selectSex_near", 1);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (v.getId() == R.id.sex_button_nolimit) {
                highlightButton(noLimitSexButton);
                boySexButton.setTextColor(Color.parseColor("#343434"));
                boySexButton.setSelected(false);
                girlSexButton.setTextColor(Color.parseColor("#343434"));
                girlSexButton.setSelected(false);
                Intent resultIntent = new Intent();
                AnchorsAcivity.sexFilter = 0;
                UserPrefs.saveInt("selectSex_near", 0);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (v.getId() == R.id.leftButton) {
                finish();
            } else if (v.getId() == R.id.search_button) {
                // The lookup starts only when the network is ready. Otherwise a network-error
                // notice with a single acknowledge button is shown, and no progress dialog or task
                // is created.
                if (NetworkState.isNetworkReady()) {
                    loadingDialog5 = new ProgressDialog(NearbyFilterActivity.this);
                    loadingDialog5.show();
                    // The typed text, which the watcher already limits to 1 to 9 characters, is
                    // the only argument. This activity is passed in as the ResultCallback whose
                    // onResult handles the outcome.
                    new UserIdLookupTask(NearbyFilterActivity.this)
                            .execute(new String[]{searchEdit.getText().toString()});
                } else {
                    CustomDialog customizeDialogs = new CustomDialog(
                            NearbyFilterActivity.this);
                    customizeDialogs.setTitle("温馨提示");
                    customizeDialogs.setMessage("网络异常，请检查网络");
                    customizeDialogs.setButtons(SystemEnum.DialogType.ok, null);
                    customizeDialogs.setButtonTexts("知道了", "", "");
                    customizeDialogs.show();
                }
            } else if (v.getId() == R.id.city_button) {
                // Only the one-city tap logs an event; the no-limit tap does not.
                ActionLogger.logEvent(73);
                // onCreate reads this value on the next visit to decide which city button to
                // light.
                SharePreferenceHelp.getInstance(NearbyFilterActivity.this).setIntValue("onecity", 1);
                highlightButton(cityButton);
                cityNoLimitButton.setTextColor(Color.parseColor("#343434"));
                cityNoLimitButton.setSelected(false);
                Intent resultIntent = new Intent();
                // The returned extra swaps 1 and 2: selectedSex 1 sends sex 2, selectedSex 2 sends
                // sex 1, and 0 or any other value sends 3.
                if (selectedSex == 1) {
                    resultIntent.putExtra("sex", 2);
                }else if(selectedSex == 2) {
                    resultIntent.putExtra("sex", 1);
                }else{
                    resultIntent.putExtra("sex", 3);
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }else if(v.getId() == R.id.city_button_nolimit){
                SharePreferenceHelp.getInstance(NearbyFilterActivity.this).setIntValue("onecity", 0);
                highlightButton(cityNoLimitButton);
                cityButton.setTextColor(Color.parseColor("#343434"));
                cityButton.setSelected(false);
                Intent resultIntent = new Intent();
                // Uses the same sex mapping as the one-city tap, so both city choices return an
                // identical extra.
                if (selectedSex == 1) {
                    resultIntent.putExtra("sex", 2);
                }else if(selectedSex == 2) {
                    resultIntent.putExtra("sex", 1);
                }else{
                    resultIntent.putExtra("sex", 3);
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }else if (v.getId() == R.id.photo_button_all) {
                highlightButton(photoAllButton);
                photoButton.setTextColor(Color.parseColor("#343434"));
                photoButton.setSelected(false);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("avatarstatus", 0);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }else if(v.getId() == R.id.photo_button){
                highlightButton(photoButton);
                photoAllButton.setTextColor(Color.parseColor("#343434"));
                photoAllButton.setSelected(false);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("avatarstatus", 1);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }

    };

    /**
     * Acts only on task id 1; a result for any other id is ignored.
     */
    @Override
    public void onResult(int taskID, Map<String, Object> result) {
        if (taskID == 1) {
            // Expects a String array in which index 0 is a user id or "0", index 1 a status code
            // and index 2 a message. The branches below read index 2 whenever index 1 is 404, 500
            // or 502.
            String[] str = (String[]) result.get("result");
            // A non-null id other than "0" counts as found. The dialog is dismissed and the detail
            // page opens with that id, while this screen stays open underneath. For example,
            // {"12345", ...} opens the page for user 12345.
            if (str[0] != null && !str[0].equals("0")) {
                if (loadingDialog5 != null && loadingDialog5.isShowing()) {
                    loadingDialog5.dismiss();
                }
                Intent intent = new Intent(NearbyFilterActivity.this,
                        UserInfoDetailActivity.class);
                intent.putExtra("userid", str[0]);
                startActivity(intent);
            } else if (str[1] != null && str[1].equals("404")) {
                if (loadingDialog5 != null && loadingDialog5.isShowing()) {
                    loadingDialog5.dismiss();
                }
                CustomDialog customizeDialogs = new CustomDialog(
                        NearbyFilterActivity.this);
                customizeDialogs.setTitle("温馨提示");
                customizeDialogs.setMessage(str[2]);
                customizeDialogs.setButtons(SystemEnum.DialogType.ok, null);
                customizeDialogs.setButtonTexts("知道了", "", "");
                customizeDialogs.show();
            } else if (str[1] != null
                    && (str[1].equals("500") || str[1].equals("502"))) {
                if (loadingDialog5 != null && loadingDialog5.isShowing()) {
                    loadingDialog5.dismiss();
                }
                CustomDialog customizeDialogs = new CustomDialog(
                        NearbyFilterActivity.this);
                customizeDialogs.setTitle("温馨提示");
                customizeDialogs.setMessage(str[2]);
                customizeDialogs.setButtons(SystemEnum.DialogType.ok, null);
                customizeDialogs.setButtonTexts("知道了", "", "");
                customizeDialogs.show();
            } else {
                if (loadingDialog5 != null && loadingDialog5.isShowing()) {
                    loadingDialog5.dismiss();
                }
                CustomDialog customizeDialogs = new CustomDialog(
                        NearbyFilterActivity.this);
                customizeDialogs.setTitle("温馨提示");
                customizeDialogs.setMessage("聊吧号不存在");
                customizeDialogs.setButtons(SystemEnum.DialogType.ok, null);
                customizeDialogs.setButtonTexts("知道了", "", "");
                customizeDialogs.show();
            }
        }

    }
}
