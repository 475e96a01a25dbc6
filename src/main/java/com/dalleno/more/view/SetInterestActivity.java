/*
 * Edits the user's interest text, limited to 36 bytes when encoded as GB18030, so the limit counts
 * bytes and not characters. An InputFilter measures each edit and rejects any insertion that would
 * pass the limit, while updating a "used/max" counter. On the back button, a changed text is
 * returned to the caller with result code 5.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;

import java.io.UnsupportedEncodingException;

public class SetInterestActivity extends BaseActivity implements View.OnClickListener{
	private String interest;
	private Button leftButton;
	private Button rightButton;
	EditText inputEdit;
	/**
	 * Counted in GB18030 bytes: ASCII takes 1 byte and common Chinese characters take 2, so 36
	 * allows 36 letters or 18 such characters.
	 */
	private int maxCount = 36;//兴趣爱好最大字符
	TextView maxLengthView;//显示限制个数的view
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_interest_layout);
		interest = getIntent().getStringExtra("interest");
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		inputEdit = (EditText) findViewById(R.id.et_input);
		inputEdit.setText(interest);
		if(!ConstellationUtil2.isBlank(interest)){
			inputEdit.setSelection(interest.length());
		}
		int currentCount = 0;
		try {
			// The counter starts from the byte length of the prefilled text.
			currentCount = inputEdit.getText().toString().getBytes("GB18030").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maxLengthView = (TextView) findViewById(R.id.tv_maxLength);
		maxLengthView.setText(currentCount+"/"+maxCount);
		inputEdit.setFilters(new InputFilter[]{lengthFilter});
		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputEdit.setTextColor(Color.BLACK);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whenever the field becomes blank, the counter is forced back to 0.
				if(ConstellationUtil2.isBlank(inputEdit.getText().toString())){
					maxLengthView.setText("0/"+maxCount);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			String newInterest = inputEdit.getText().toString();
			// If no "interest" extra was passed, interest is null and any text, even an empty one,
			// counts as changed.
			if(newInterest.equals(interest)){
				finish();
			}else{
				Intent mIntent = new Intent(this,UserBaseInfoActivity.class);
				mIntent.putExtra("interest", newInterest);
				setResult(5, mIntent);
				finish();
			}
			break;

		default:
			break;
		}

	}
	
	InputFilter lengthFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int currentCount = 0;
			try {
				// Bytes that remain after the replaced range dest[dstart, dend) is removed.
				currentCount = dest.toString().getBytes("GB18030").length
						- dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
				int nextCount = source.toString().getBytes("GB18030").length;
				// Example: with 35 bytes present, typing one Chinese character gives 35 + 2 = 37 >
				// 36, so the whole insertion is dropped (not cut short) and the counter stays
				// unchanged.
				if(currentCount + nextCount > maxCount){
					source = "";
				}else{
					maxLengthView.setText((currentCount + nextCount) + "/" + maxCount);
					// A pure deletion still reaches the counter update above with nextCount 0, so
					// the counter falls by the deleted bytes.
					if(source.length()<=0&&(dend-dstart)>0){
						source = "";
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the encoding is unavailable, every edit is rejected.
				source = "";
			}
			return source;
		}
	};
}
