/*
 * Shows a full-screen guard dialog for the user passed in the "userinfo" extra, together with that
 * user's current guard from the optional "guardInfo" extra. onCreate fills the name, avatars,
 * prompt and button labels in passes, and later passes overwrite earlier ones. The passes check
 * whether a guard is present, then whether the gold count is known, then whether the logged-in
 * user is the guard. The buttons open the gift shop, close the dialog, or confirm and run a reject
 * or dissolve task. Task results come back through onResult, which closes the dialog on errno 0.
 */
package com.dalleno.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.DissolveWatchTask;
import com.dalleno.nearby.task.RejectWatchTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.user.model.UserGuardInfo;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class GuardDialogActivity extends Activity implements ResultCallback {

    private TextView nameText, contactText, secondButtonText, primaryButtonText,
            kickButtonText;
    private ImageView guardAvatar, myGuardAvatar;
    private LinearLayout giftLayout, cancelLayout, actionLayout;
    private RelativeLayout myGuardLayout;

    private UserInfo userInfo = null;

    private UserGuardInfo guardInfo = null;

    /**
     * Shared by both avatars: the default header shows while loading and on failure, and images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ms_common_def_header)
            .showImageOnFail(R.drawable.ms_common_def_header)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new ImageDisplayer())
            .imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Gold amount read from the static map by the viewed user's ID. It stays "" when the map is
     * null or empty, and then the plain invitation text replaces the gold sentence.
     */
    private String goldCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guard_dialog_layout);

        // A missing guardInfo means no guard yet. userInfo is read for gender and ID on every
        // path, so callers must supply it.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        guardInfo = (UserGuardInfo) getIntent().getSerializableExtra("guardInfo");

        if (UserConstants.userGuradGoldmap != null) {
            if (UserConstants.userGuradGoldmap.size() > 0)
                goldCount = UserConstants.userGuradGoldmap.get(userInfo.getUserid());
        }

        //声明控件
        nameText = (TextView) findViewById(R.id.txt_gruard_name);
        contactText = (TextView) findViewById(R.id.txt_gurad_contact);
        secondButtonText = (TextView) findViewById(R.id.txt_gurad_btn_two);
        primaryButtonText = (TextView) findViewById(R.id.txt_gurad_btn_one);
        guardAvatar = (ImageView) findViewById(R.id.img_guard_head);
        myGuardAvatar = (ImageView) findViewById(R.id.img_my_guard_head);
        giftLayout = (LinearLayout) findViewById(R.id.layout_btn1);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_btn2);
        actionLayout = (LinearLayout) findViewById(R.id.layout_btn_1_2);
        kickButtonText = (TextView) findViewById(R.id.txt_gurad_btn_1_2);
        myGuardLayout = (RelativeLayout) findViewById(R.id.relative_my_guard);

        giftLayout.setOnClickListener(buttonListener);
        cancelLayout.setOnClickListener(buttonListener);
        actionLayout.setOnClickListener(buttonListener);

        // 填充用户的信息
        if (userInfo != null) {
            nameText.setText(userInfo.getNickname());
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), guardAvatar, displayOptions);
        }
        // Assigned in each of the four gender branches below, so it is non-null when the gold span
        // is applied.
        SpannableStringBuilder builder = null;

        // 判断是否已有守护
        if (guardInfo == null) {
            // No guard yet: the pronoun follows the viewed user's gender, where "1" gives 他 and
            // anything else gives 她.
            myGuardLayout.setVisibility(View.GONE);
            if (userInfo.getGender().equals("1")) {
                primaryButtonText.setText("守护他");
                builder = new SpannableStringBuilder("赠送"
                        + goldCount + "金币以上的礼物，就能成为他的守护天使");
            } else {
                primaryButtonText.setText("守护她");
                builder = new SpannableStringBuilder("赠送"
                        + goldCount + "金币以上的礼物，就能成为她的守护天使");
            }
            secondButtonText.setText("默默离开");

        } else {
            ImageLoader.getInstance().displayImage(guardInfo.getAvatar(), myGuardAvatar, displayOptions);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height before it is placed left of the label.
            Drawable icon = getResources().getDrawable(R.drawable.ms_guardian_hint_icon);
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
			primaryButtonText.setCompoundDrawables(icon, null, null, null);
			// With a guard present, the pronoun follows the guard's gender, not the viewed user's.
			if (guardInfo.getGender().equals("1")) {
                primaryButtonText.setText("我要取代他，就这么任性");
                builder = new SpannableStringBuilder("赠送"
                        + goldCount + "金币以上的礼物，就能把他挤走");
            } else {
                primaryButtonText.setText("我要取代她，就这么任性");
                builder = new SpannableStringBuilder("赠送"
                        + goldCount + "金币以上的礼物，就能把她挤走");
			}
			secondButtonText.setText("对方太强，我选择放弃");
			//如果是自己的守护
			if(userInfo.getUserid().equals(ApplicationBase.loginInfo.getUserid())){
				// The viewed user is the logged-in user, so the third button reads 踢除守护, which the
				// confirm handler maps to rejecting this guard.
				kickButtonText.setText("踢除守护");
				actionLayout.setVisibility(View.VISIBLE);
			}
		}
		// Without a gold count, the invitation text and the 守护他/她 label are reset by the viewed
		// user's gender. This overwrites the replace-the-guard label set above.
		if (ConstellationUtil2.isBlank(goldCount)){
			if(userInfo.getGender().equals("1")){
				contactText.setText("想成为他的守护天使，给他送礼物吧");
				primaryButtonText.setText("守护他");
			}else{
				contactText.setText("想成为她的守护天使，给她送礼物吧");
				primaryButtonText.setText("守护她");
			}
			secondButtonText.setText("默默离开");
		}else{
			// The builder text starts with the two characters 赠送, so the span from 2 to length+2
			// colors exactly the number. For goldCount "520" it covers indices 2 to 5.
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6418")),2,goldCount.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contactText.setText(builder);
		}
		
		//如果进来的是自己
		if(guardInfo != null){
			// This last pass wins over both above. When the logged-in user is the current guard,
			// the prompt becomes the raise-intimacy text. The third button reads 踢除守护 if the
			// viewed user is also the logged-in user, and 解除守护 otherwise.
			if(guardInfo.getUserid().equals(ApplicationBase.loginInfo.getUserid())){
				actionLayout.setVisibility(View.VISIBLE);
				contactText.setText("送礼物可以继续提升亲密度喔！亲密度越高守护时间越长。");
				primaryButtonText.setText("提升亲密度");
				if(userInfo.getUserid().equals(ApplicationBase.loginInfo.getUserid())){
					kickButtonText.setText("踢除守护");
				}else{
					kickButtonText.setText("解除守护");
				}
				secondButtonText.setText("知道了");
			}
		}
	}


	/**
	 * Shared by the three button layouts. The first two close the dialog at once; the third waits
	 * for the confirm dialog and then the task result.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_btn1: {
					// Opens the gift shop for the viewed user's ID and closes this dialog.
					Intent intent = new Intent(GuardDialogActivity.this, GiftShopActivity.class);
					intent.putExtra("userId", userInfo.getUserid());
					startActivity(intent);
					finish();
				}
				break;
				case R.id.layout_btn2:
				   MyInfoActivity.netConnected = false;
				    UserInfoDetailActivity.sActive = false;
					finish();
					break;
				case R.id.layout_btn_1_2: {
					final CustomDialog dialog = new CustomDialog(GuardDialogActivity.this);
					dialog.setTitle("温馨提示");
					dialog.setMessage(ResponseParser.guardTips);
					dialog.setCancelable(true);
					dialog.setButtonTexts("确认", "取消", null);
					dialog.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {

						@Override
						public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
							// The task is chosen from the third button's label, so these strings
							// must match the ones set in onCreate. 踢除守护 runs RejectWatchTask with
							// the guard's ID, and 解除守护 runs DissolveWatchTask with the viewed
							// user's ID. Both tasks get this activity as their ResultCallback.
							if (SystemEnum.DialogPick.ok.equals(pickType)) {
								//如果是自己被守护，自己要踢掉守护的人
								if (kickButtonText.getText().equals("踢除守护")) {
									new RejectWatchTask(GuardDialogActivity.this).execute(new String[]{guardInfo.getUserid()});
								} 
								//解除自己对对方的守护
								else if (kickButtonText.getText().equals("解除守护")) {
									new DissolveWatchTask(GuardDialogActivity.this).execute(new String[] { userInfo.getUserid() });
								}
							}
						}

					});
					dialog.show();

				}
				break;
				default:
					break;
			}
		}
	};

    /**
     * Handles task IDs 1 and 2 and ignores any other. data must carry an Integer "errno", because
     * the cast is unboxed to int, and may carry a "content" message.
     */
    @Override
    public void onResult(int taskID, Map<String, Object> data) {
        if (taskID == 1) {
            int errno = (Integer) data.get("errno");
            String content = (String) data.get("content");
            // Any non-blank message is shown whatever the errno.
            if (!ConstellationUtil2.isBlank(content))
                Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
            if (errno == 0) {
                finish();
            }
        } else if (taskID == 2) {
            int errno = (Integer) data.get("errno");
            String content = (String) data.get("content");
            if (!ConstellationUtil2.isBlank(content))
                Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
            if (errno == 0) {
                finish();
            } else if (errno == 502) {
                // errno 502 on task 2 opens an alert offering 获取金币, tagged "guardDialog", and
                // closes this dialog. Other non-zero errnos leave the dialog open.
                ActivityLauncher.showAlertDialogWithUser(this,
                        "温馨提示", "获取金币", "取消", content, "guardDialog", null);
                GuardDialogActivity.this.finish();
            }
        }
    }

}
