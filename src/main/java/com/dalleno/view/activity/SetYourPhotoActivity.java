/*
 * Lets the user take a new verification photo in three steps. A click on the auth button launches
 * the camera, which writes into capturePath. The capture result opens the in-app CropPhoto screen,
 * which writes a square crop into cropPath. The crop result hands cropPath to
 * ShowYourPhotoActivity and closes this screen. The two paths are the only state shared across
 * these steps, and onSaveInstanceState with onCreate keep them if the activity is recreated while
 * the camera or crop screen is in front. Request code 1 marks the camera step and 3 marks the crop
 * step.
 */
package com.dalleno.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.view.BaseActivity;

import java.io.File;

/**
 * 设置自己的头像
 */
public class SetYourPhotoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths written by onSaveInstanceState; a fresh launch has no bundle and
        // leaves both null until the first click.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
            cropPath = savedInstanceState.getString("cropPath");
        }
		setContentView(R.layout.activity_yourseft);
		tipsText=(TextView)findViewById(R.id.tv_setphotoTips);
        leftButton=(Button)findViewById(R.id.button_left);
        leftButton.setOnClickListener(clickListener);
        authButton=(Button)findViewById(R.id.btn_Auth_photo);
        authButton.setOnClickListener(clickListener);
        
		// The tip text depends on the stored "isGirl" flag, which counts as true when no value is
		// stored.
		if(UserPrefs.getBoolean("isGirl", true))
		{
			tipsText.setText("土豪最喜欢认证头像的美女哦");
		}
		else 
		{
			tipsText.setText("美女喜欢认证头像的帅哥哦");
		}
    }
    
    /** Button定义开始 */
    private TextView tipsText;
    private Button leftButton,authButton;
    /** Button定义完结 */
    
    View.OnClickListener clickListener =new View.OnClickListener() {
  		public void onClick(View v) {
  			Intent intent=null;
  			switch (v.getId()) {
  			case R.id.btn_Auth_photo://认证头像
  				// Both paths are fetched again on every click, before the camera starts, so
  				// onActivityResult reads the paths of the latest attempt.
  				capturePath = MediaManager.getTempJpgPath();
  				cropPath = MediaManager.getTempJpgPath();
  				// cropPath gets its file up front; the capture file is left for the camera to
  				// write.
  				FileUtil.createFile(cropPath);
  				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
  				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
  				startActivityForResult(intent, 1);
  				break;
  			case R.id.button_left:
  				finish();
  			break;
  			}
  		}
  	};
  	
    Bitmap previewBitmap = null;
  	/**
  	 * These paths are set in the click handler and kept across recreation. If they are still null here, new File(null)
  	 * throws inside the outer try, and the result is dropped.
  	 */
  	private String capturePath = null;
	private String cropPath = null;
	
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Only a successful capture reaches this branch.
  		if (requestCode == 1 && resultCode == RESULT_OK) {
  			try {
  				final Uri uri = Uri.fromFile(new File(capturePath));
  				// Output is a square: both sides take the application's image size, and aspectX
  				// and aspectY of 1 keep the crop box square as well.
  				int w = ApplicationBase.getImageSize();
  				int h = w;
  				try {
  					Intent intent = new Intent(this, CropPhoto.class);
  					intent.setDataAndType(uri, "image/*");
  					intent.putExtra("crop", true);
  					intent.putExtra("quality", 85);
  					intent.putExtra("aspectX", 1);
  					intent.putExtra("aspectY", 1);
  					intent.putExtra("outputX", w);
  					intent.putExtra("outputY", h);
  					intent.putExtra("scale", true);
  					// With return-data false, the cropped image is written to cropPath, given as
  					// EXTRA_OUTPUT, instead of coming back inside the result intent.
  					intent.putExtra("return-data", false);
  					intent.putExtra(MediaStore.EXTRA_OUTPUT,
  							Uri.fromFile(new File(cropPath)));

  					startActivityForResult(intent, 3);
  				} catch (ActivityNotFoundException e) {
  					 
  				}
  			} catch (Exception e) {
  			}
  		} else {
	  		// Every other result lands here; only request 3 with a non-null result intent moves
	  		// on, and the result code is not checked on this path.
	  		try {
	  			if (requestCode == 3 && data != null) {
	  				Uri uri = Uri.fromFile(new File(cropPath));
	  				if (uri != null) {
	  		  				Intent intent =new Intent(this,ShowYourPhotoActivity.class);
	  		  				// The receiving screen reads this extra as photoPath and submits that
	  		  				// file for verification.
	  		  				intent.putExtra("path", cropPath);
	  		  				startActivity(intent);
	  		  				finish();
	  		        }
	  			}
	  		} catch (Exception e) {
	  		}
  		}

  	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones read back in onCreate.
        outState.putString("capturePath", capturePath);
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
