/*
 * Edits the user's signature in one text field capped at 72 bytes in GB18030, with a live used/72
 * count. The starting text comes from the "signature" intent extra. On the left button, a
 * non-blank changed text goes back to the caller with result code 3, and an unchanged one just
 * closes the screen. handler turns messages 3 and 20 into toasts after dismissing any progress
 * dialog; message 20 with the success text also copies the input into the shared user info and
 * broadcasts a refresh. onResult fills the three topic buttons from task 8's list.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetSignatureActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	EditText inputEdit;
	Button leftButton;
	Button rightButton;
	TextView titleText;
	TextView lengthText;
	Button topicButton1;
	Button topicButton2;
	Button topicButton3;
	String signature;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Replaced by task 8's result list in onResult.
	 */
	private List<String> hotTopics = new ArrayList<String>();
	
	
	private Boolean isLoading = false;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 3:
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				String res = (String) msg.obj;
				ToastUtil.cancel();
				ToastUtil.show(res);

				break;
			case 20:
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				String res2 = (String) msg.obj;
				
				// Only this exact reply text updates the stored signature, and it takes the
				// field's text at handling time.
				if("话题发布成功".equals(res2)){
						ApplicationBase.userInfo
								.setSigntext(inputEdit.getText().toString());
						// 发送广播去更新UI
						BroadcastSender.sendUserInfoRefresh(SetSignatureActivity.this, ApplicationBase.userInfo);
				}
				ToastUtil.cancel();
				ToastUtil.show(res2);
				break;
			}
		}
		
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_signature_layout);
		
		signature = getIntent().getStringExtra("signature");

		// Opens the keyboard on entry and resizes the window to fit above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		topicButton1 = (Button) findViewById(R.id.hot_topic1);
		topicButton2 = (Button) findViewById(R.id.hot_topic2);
		topicButton3 = (Button) findViewById(R.id.hot_topic3);

		inputEdit = (EditText) findViewById(R.id.et_input);

		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		titleText = (TextView) findViewById(R.id.tv_title_center);

		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);

		if (!ConstellationUtil2.isBlank(signature)) {
			inputEdit.setText(signature);
			inputEdit.setSelection(signature.length());
		}
		else{
			inputEdit.setText("");
			inputEdit.setSelection(0);
		}

		int len =0;
		try {
			// Counts bytes, not characters: an ASCII letter is one byte and a common Chinese
			// character two, so "签名" shows 4/72. If the charset is missing, the count stays 0.
			len = inputEdit.getText().toString().getBytes("GB18030").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		lengthText = (TextView) findViewById(R.id.tv_maxLength);
		lengthText.setText(len + "/" + "72");
		
		// Added after the starting text is set, so that text is not checked against the limit.
		inputEdit.setFilters(new InputFilter[] { lengthFilter }); 

		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputEdit.setTextColor(Color.BLACK);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter updates the counter for accepted edits; this resets it to 0/72
				// whenever the field becomes blank.
				if (ConstellationUtil2.isBlank(inputEdit.getText().toString()))
					lengthText.setText("0/72");
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	// 按GB18030字节数限制签名最多72字节
	InputFilter lengthFilter = new InputFilter() { 
        public CharSequence filter(CharSequence source, int start, int end,  
                Spanned dest, int dstart, int dend) { 
             int destLen=0;   
             int sourceLen=0;
             
			try {
				// dest is the whole current text; the range being replaced is not counted. For 70 bytes
				// plus one Chinese character the total is 72 and is kept; a second one makes 74,
				// and returning "" drops it.
				destLen = dest.toString().getBytes("GB18030").length - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;  
				sourceLen = source.toString().getBytes("GB18030").length; 
	             // Rejects the whole insert rather than a trimmed part: 70 bytes plus a 3-byte
	             // paste gives 73, and nothing is added.
	             if ( ( destLen + sourceLen ) > 72 ) {  
	            	 source="";
	             }  
	             else{
	            	 lengthText.setText((destLen + sourceLen)+ "/" + "72");
	            	 
	            	 // A pure deletion, an empty source over a non-empty range, returns "" and so
	            	 // goes ahead as requested.
	            	 if (source.length() <= 0 && (dend-dstart)>0) {
	            		 source = ""; 
	            	 }
	             }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Without the charset, every edit is refused.
				source = "";
			}     
			return source;
        }   
   }; 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			
			String signText = inputEdit.getText().toString();
			
			// Blank text keeps the screen open with a toast. A null starting signature never
			// equals the text, so any non-blank text is returned.
			if(ConstellationUtil2.isBlank(signText)){
				Toast.makeText(this, "签名不能为空", Toast.LENGTH_LONG).show();
			}else if(signText.equals(signature))
			{
				finish();
			}
			else {
				Intent data1 = new Intent(this, UserBaseInfoActivity.class);
				data1.putExtra("signature", signText);
				this.setResult(3, data1);
				finish();
			}
			
			break;
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		switch (taskID) {

		case 8:
			hotTopics = (List<String>) data.get("result");
			// Reads three entries, so a non-empty list must hold at least three.
			if(hotTopics != null && hotTopics != null && hotTopics.size() > 0){
				topicButton1.setText(hotTopics.get(0));
				topicButton2.setText(hotTopics.get(1));
				topicButton3.setText(hotTopics.get(2));
			}
			break;

		}
	}

}
