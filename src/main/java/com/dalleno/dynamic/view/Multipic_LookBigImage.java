/*
 * Shows a user's album photos full screen in a swipeable pager. It starts from an intent that
 * carries the photo list, a start page, a mode and how many photos are already chosen. In mode 0
 * the right button marks or unmarks the current photo, caps the selection at nine, updates the
 * counter and broadcasts the photo's saved name; any other mode makes the button show
 * "page/total". Swiping updates currentPage and albumInfo, which the click handler and
 * refreshChoiceState then read. The adapter's callback closes the screen or toggles the title and
 * bottom panels.
 */
package com.dalleno.dynamic.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.dynamic.blog.AlbumAdapter;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.more.view.photo.MyViewPager;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;

/**
 * 多图选择时查看大图
 *
 */
public class Multipic_LookBigImage extends BaseActivity implements OnPageChangeListener, OnClickListener
{
	private TextView titleView; // 标题
	private LinearLayout rightButtonLayout;
    private Button rightButton;// 右键
    
    /**
     * Stays null when the intent carries no photo list; the pager then gets no adapter.
     */
    private UserPhotos userPhotos = null;
    private MyViewPager viewPager; // 多图
    /**
     * Photo on the current page, shared by the toggle handler, refreshChoiceState and
     * onPageSelected; it stays null when the list is empty.
     */
    DragUserAlbumInfo albumInfo;

    private AlbumAdapter adapter;
    
    private int formIndex = 0; // 0：多图选择查看大图 1：显示页码
    
    private RelativeLayout titleLayout; // 标题面板
    private RelativeLayout bottomLayout; // 底部面板
    /**
     * Remembers whether the panels are visible, so event 4 can flip them.
     */
    private boolean titleShown;
    private Button totalCountButton;
    /**
     * Seeded from the intent and changed only by the toggle handler, one step per tap.
     */
    int chooseSize = 0; // 已经选择的照片个数
    private int currentPage = 0; // 当前页
    private int albumCount = 0; 

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookbigphoto);

        Intent intent = getIntent();
        // These extra keys must match the sender's spelling exactly, or the defaults of 0 are
        // used.
        currentPage = intent.getIntExtra("curretPage", 0);
        formIndex = intent.getIntExtra("formIndex", 0);
        chooseSize = intent.getIntExtra("chooseSize", 0);
        
        userPhotos = (UserPhotos)intent.getSerializableExtra("userPhotos");
        if(userPhotos != null) {
        	// The first photo is read only when the list is non-empty; otherwise albumInfo stays
        	// null and taps on the toggle do nothing.
        	albumCount = userPhotos.getAlbumInfos().size();
        	if (userPhotos != null && albumCount > 0)
                albumInfo = userPhotos.getAlbumInfos().get(currentPage);
        }

        titleView = (TextView)findViewById(R.id.titleTextView);
        
        rightButtonLayout = (LinearLayout)findViewById(R.id.layout_rightButton);
        rightButtonLayout.setVisibility(View.VISIBLE);

        rightButton = (Button)findViewById(R.id.rightButton);

        titleView.setText("照片查看");
        
        viewPager = (MyViewPager)findViewById(R.id.pager);
        
        if(formIndex == 0) {
        	titleLayout = (RelativeLayout)findViewById(R.id.layout_title_multi_lookbigphoto);
            bottomLayout = (RelativeLayout)findViewById(R.id.layout_id_bottom);
            totalCountButton = (Button)findViewById(R.id.id_total_count);

            // Panels start visible, so the first image tap (event 4) hides them.
            setTitleVisible(true);
            
            // Paints the button for the starting photo and shows the incoming count.
            refreshChoiceState();
            
            OnClickListener multipic_clickListener = new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    if (albumInfo == null)
                        return;
                    if (albumInfo.flag == 1)
                    {
                        albumInfo.flag = 0;
                        chooseSize --;
                    }
                    else
                    {
                        // 最多选择 9 张
                        if (chooseSize >= 9)
                        {
                            getToast(true).setCustomGravity(true);
                            getToast(true).setText2(ResourceUtil.getStringSafe(R.string.dynampic_pic_max)).show(3);
                            return;
                        }
                        // Example: at 9 chosen, tapping an unmarked photo shows the toast and
                        // leaves flag at 0, but tapping a marked one still drops the count to 8.
                        chooseSize ++;
                        albumInfo.flag = 1;
                    }
                    
                    // The icon and counter are redrawn before the broadcast, so they match the new
                    // flag.
                    refreshChoiceState();
                    // The broadcast carries event_tag 1 for both marking and unmarking, so a
                    // receiver cannot tell which happened from this intent alone. When the saved
                    // name is blank, the flag and count still change but nothing is sent.
                    if (ConstellationUtil2.isNotBlank(albumInfo.m_saveName))
                    {
                        String path = albumInfo.m_saveName;
                        Intent intent = new Intent("com.dalleno.dynamic.pic.choose.action");
                        intent.putExtra("pic_path", path);
                        intent.putExtra("event_tag", 1);
                        ApplicationBase.instance.sendBroadcast(intent);
                    }
                }
            };
            // The layout and the button share one listener, so a tap near the button also toggles
            // the photo.
            rightButtonLayout.setOnClickListener(multipic_clickListener);
            rightButton.setOnClickListener(multipic_clickListener);
        } else {
            // Example: start page 0 with 5 photos shows "1/5".
            rightButton.setText((currentPage +1) + "/" + albumCount);
        }
        
        if (userPhotos != null && albumCount > 0)
        {
            if(formIndex ==1) {
            	// Only mode 1 gets this adapter variant; every other mode uses the mode-0
            	// constructor.
            	adapter = new AlbumAdapter(this, userPhotos.getAlbumInfos(), 2, 3, listener);
            } else {
            	adapter = new AlbumAdapter(this, userPhotos.getAlbumInfos(), 0, listener);
            }
        	
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPage);

            // The listener is added after setCurrentItem, so the initial jump does not call
            // onPageSelected; albumInfo was already set for that page.
            viewPager.setOnPageChangeListener(this);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Chooses the marked or unmarked icon from albumInfo.flag. The counter is written only where
	 * its button exists (mode 0) and the count is not negative.
	 */
	final void refreshChoiceState() {
        if (rightButton != null)
        {
            Drawable drawable =
                    albumInfo != null && albumInfo.flag == 1 ? ResourceUtil.getDrawable2(R.drawable.ms_dynamic_photo_choice)
                            : ResourceUtil.getDrawable2(R.drawable.ms_dynamic_photo_choice_n);
            rightButton.setBackgroundDrawable(drawable);
        }

        if (totalCountButton != null && chooseSize >= 0)
        {
            totalCountButton.setText(String.valueOf(chooseSize));
        }
    }
	
	/**
	 * Only mode 0 looks up the panels; in mode 1 they are null, so only titleShown flips.
	 */
	private void setTitleVisible(boolean isShowTitle)
    {
        if (!isShowTitle)
        {
            titleShown = false;
            
            if(titleLayout != null) {
            	titleLayout.setVisibility(View.GONE);
            }
            if(bottomLayout != null) {
            	bottomLayout.setVisibility(View.GONE);
            }

        }
        else
        {
            titleShown = true;

            if(titleLayout != null) {
            	titleLayout.setVisibility(View.VISIBLE);
            }
            if(bottomLayout != null) {
            	bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both the left button and the total-count layout close the screen.
        switch (v.getId())
        {
            case R.id.leftButton:
                finish();
            	break;
            	
            case R.id.layout_total_count:
            	finish();
            	break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {
		// Moves the shared state to the new page, so the next toggle acts on this photo.
		currentPage = arg0;
		albumInfo = userPhotos.getAlbumInfos().get(currentPage);
		if (formIndex == 0) {
			// Same icon choice as refreshChoiceState, but the counter is left alone because
			// swiping doesn't change the count.
			Drawable drawable = albumInfo != null && albumInfo.flag == 1 ? ResourceUtil
					.getDrawable2(R.drawable.ms_dynamic_photo_choice) : ResourceUtil
					.getDrawable2(R.drawable.ms_dynamic_photo_choice_n);
			rightButton.setBackgroundDrawable(drawable);
		}else {
			rightButton.setText((currentPage +1) + "/" + albumCount);
		}
	}
    /**
     * Handed to the adapter in both modes. Code 3 closes the screen and code 4 toggles the panels;
     * other codes and the four-argument form are ignored.
     */
    private EventCallback listener = new EventCallback()
    {
        @Override
        public void onEvent(int eventModel, Object ob, Object ob2, Object ob3)
        {

        }

        @Override
        public void onEvent(int eventModel, Object ob)
        {
            if (eventModel == 3)
            {
                finish();
            }
            else if (eventModel == 4)
            {
                AppLogs.logError("====LookBigImage==图片点击====");
            	setTitleVisible(!titleShown);
            }
        }
    };
}
