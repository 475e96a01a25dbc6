/*
 * Lets the signed-in user set a new password of 6 to 12 characters and submit it to the account
 * server. The click listener checks the input, then starts a ChangePasswordTask. The task posts
 * the old and new passwords, each encrypted, and returns the parsed JSON reply. On success the
 * callback clears the session data held in ApplicationBase and AccountStore, saves the new
 * password locally and closes the screen. onCreate must run first, because it binds the views that
 * the listener and the text watcher use.
 */
package com.dalleno.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.account.AccountStore;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.view.BaseActivity;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于修改密码的界面
 * 
 */
public class SetChangePWDActivity extends BaseActivity {

	private Button returnButton;
	EditText passwordEdit;
	Button commitButton;
	/**
	 * True while the field is masked; the toggle case flips it on each tap.
	 */
	boolean passwordVisible = true;
	private Button toggleButton;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_pwd_view_button_return:
				finish();
				break;
			case R.id.change_password_comit:
				try {
					String pwd = passwordEdit.getText().toString();
					// Only the length is checked, not which characters are used: "abc12" (5
					// characters) is rejected, "abc123" is accepted.
					if (StringUtil2.isBlank(pwd) || pwd.length() < 6
							|| pwd.length() > 12) {
						ToastUtil.cancel();
						ToastUtil.show("请输入密码为6-12位数字和字母");
						return;
					}
					ChangePasswordTask task = new ChangePasswordTask();
					task.setCallback(new CallbackAsyncTask.Callback2() {

						@Override
						protected void onPreExecute() {
							// The dialog cannot be dismissed by the user, so it stays up until
							// onPostExecute cancels it.
							ProgressDialog progress = getCustomDialog();
							progress.setCancelable(false);
							progress.setCanceledOnTouchOutside(false);
							progress.show();
						}

						@Override
						protected void onPostExecute(Object result) {
							JSONObject jobj = (JSONObject) result;
							try {
								// A null reply (network or parse failure) or a missing "errno"
								// (read as -1) counts as failure.
								if (jobj == null
										|| JsonParser.getInt(jobj, "errno", -1) != 0) {
									showToast(R.string.set_password_fail);
									return;
								}
								showToast(R.string.set_password_success);
								// After a successful change, the main tabs are closed and the
								// cached login, user and account data are wiped, so the old
								// credentials cannot be reused in this session.
								BroadcastSender.sendCloseMainTab("");
								SipMessageReceiver.instance = null;
								ApplicationBase.loginInfo = null;
								ApplicationBase.userInfo = null;
								AccountStore.accountName = "";
								AccountStore.accountToken = "";
								AccountStore.accountPassword = "";
								new UserLoginHelper().savePassword(pwd);
								SharePreferenceHelp.getInstance(
										SetChangePWDActivity.this).setStringValue(
										"setPassword", pwd);
								SharePreferenceHelp.getInstance(
										SetChangePWDActivity.this).setStringValue(
										"isFirstRegiser", "");
								finish();
							} finally {
								// Runs on both the failure return and the success path, so the
								// progress dialog never outlives the task.
								getCustomDialog().cancel();
							}
						}
					});
					// The new password is passed as a one-element array; changePassword reads it
					// as params[0].
					task.execute(new String[] { pwd });
				} catch (Exception e) {
					AppLogs.logException(e);
				}
				break;
			case R.id.chooseimg2:
				if (passwordVisible) {
					passwordVisible = false;
					// With an empty field only the flag and the icon change; the input type stays
					// masked until the next tap.
					if (!StringUtil2.isEmpty(passwordEdit.getText().toString())) {
						passwordEdit
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						// Changing the input type moves the cursor, so it is put back at the end
						// of the text.
						passwordEdit.setSelection(passwordEdit.getText().toString()
								.length());
					}
					toggleButton
							.setBackgroundResource(R.drawable.ms_display_password_pressed);

				} else {
					passwordVisible = true;
					toggleButton
							.setBackgroundResource(R.drawable.ms_display_password_normal);
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordEdit.setSelection(passwordEdit.getText().toString()
							.length());
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		returnButton = (Button) findViewById(R.id.change_pwd_view_button_return);

		passwordEdit = (EditText) findViewById(R.id.user_find_pwd_newpas);
		commitButton = (Button) findViewById(R.id.change_password_comit);
		// The button is drawn half transparent (alpha 127) while disabled and opaque (255) while
		// enabled; the text watcher below keeps this in step.
		if (!commitButton.isEnabled()) {
			commitButton.getBackground().setAlpha(127);
		} else {
			commitButton.getBackground().setAlpha(255);
		}
		passwordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (commitButton.isEnabled()) {
							commitButton.performClick();
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});

		passwordEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled as soon as the field has any text; the length rule is
				// enforced later, on click.
				commitButton.setEnabled(passwordEdit.getText().length() > 0);
				if (!commitButton.isEnabled()) {
					commitButton.getBackground().setAlpha(127);
				} else {
					commitButton.getBackground().setAlpha(255);
				}
			}
		});
		toggleButton = (Button) findViewById(R.id.chooseimg2);
		toggleButton.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);

	}

	private final class ChangePasswordTask extends CallbackAsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return changePassword((String[]) params);
		}

		private JSONObject changePassword(String... params) {
			// The current password comes from the cached login info, which must still be set when
			// the task runs.
			String old = ApplicationBase.loginInfo.getUserPassword();
			String newPwd = params[0];

			final HttpHelper http = new HttpHelper();
			HttpHelper.PostParams postParams = new HttpHelper.PostParams();
			// Both passwords are encrypted with the same key string before they are sent.
			postParams.add("password",
					MyCrpty.serverCrptyEncrypt(old, "CRYPT_KEY_PLACEHOLDER"));
			postParams.add("newpwd",
					MyCrpty.serverCrptyEncrypt(newPwd, "CRYPT_KEY_PLACEHOLDER"));
			HttpHelper.HttpResult requestCallBackInfo = http.post(
					"http://user.chatapp.example/modpwd.php", postParams);
			// A reply is parsed only when the request succeeded with status 200; a body that is
			// not valid JSON also leads to null.
			if (requestCallBackInfo.success
					&& requestCallBackInfo.statusCode == 200) {
				try {
					return new JSONObject(requestCallBackInfo.content);
				} catch (JSONException e) {
				}
			}
			return null;
		}
	}

}
