/*
 * Lets the user pick a job from the two-level ViewMiddle selector, starting at a selection parsed
 * from the incoming "job" extra. A selection that differs from the incoming value goes back to the
 * caller with result code 4; the same selection just closes the screen.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.more.entity.JobCategory1;
import com.dalleno.more.view.layout.ViewMiddle;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SetJobActivity extends BaseActivity implements View.OnClickListener{
	private List<JobCategory1> jobCategories = new ArrayList<JobCategory1>();
    private ArrayList<String> jobNames = new ArrayList<String>();
    String job;
	private ViewMiddle viewMiddle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_job_layout1);
    	job = getIntent().getStringExtra("job");
    	viewMiddle = (ViewMiddle) findViewById(R.id.view_middle);
    	// "A-B" preselects A and B, "学生" and "无" preselect themselves on both levels, and anything
    	// else, or blank, preselects "0","0".
    	if(!ConstellationUtil2.isBlank(job)){
    		if(job.contains("-")){
    			String[]ss = job.split("-");
    			// Java's split drops trailing empty parts, so "A-" gives one part and falls back
    			// to "0","0".
    			if(ss.length>1){
    				AppLogs.warnWithTag("devlog", "选择项为"+ss[0]+","+ss[1]);
					viewMiddle.setDefaultSelection(ss[0], ss[1]);// 根据默认值设置子菜单
				}else{
					viewMiddle.setDefaultSelection("0","0");
				}
    		}else if(job.equals("学生")){
    			viewMiddle.setDefaultSelection("学生","学生");
    		}else if(job.equals("无")){
    			viewMiddle.setDefaultSelection("无","无");
    		}else{
    			viewMiddle.setDefaultSelection("0","0");
    		}
    	}else{
    		viewMiddle.setDefaultSelection("0","0");
    	}
    	viewMiddle.setOnSelectListener(new ViewMiddle.OnMiddleSelectListener() {
			
			@Override
			public void onSelected(String showText) {
				// Blank selections are ignored and the screen stays open.
				if(!ConstellationUtil2.isBlank(showText)){
					if(showText.equals(job)){
						finish();
					}else{
						Intent mIntent = new Intent(SetJobActivity.this,UserBaseInfoActivity.class);
		    			mIntent.putExtra("job", showText);
		    			setResult(4, mIntent);
		    			finish();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}

	}
	
}
