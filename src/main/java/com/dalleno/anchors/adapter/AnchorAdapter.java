/*
 * Binds a list of UserBaseInfo to grid cells that show avatar, nickname, sign, age, gender icon,
 * verified badge, video and audio prices, and a row of star icons. Cells are recycled through a
 * SwitchViewHolder kept in each view's tag, so every bind resets every field instead of relying on
 * the previous state. setItems swaps in the caller's list and addItems appends to whatever list is
 * current; both redraw the grid. Tapping an avatar opens UserInfoDetailActivity with that user's
 * id, distance and full record.
 */
package com.dalleno.anchors.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public final class AnchorAdapter extends BaseAdapter {
    private Context context;  
    /**
     * Starts empty; after setItems this refers to the caller's own list, so addItems then appends
     * into that list.
     */
    private List<UserBaseInfo> items=new ArrayList<UserBaseInfo>();
    private DisplayImageOptions imageOptions;
    
    public AnchorAdapter(Context context)
    {
    	this.context=context;
		// The same placeholder shows while loading and on failure; images are cached in memory and
		// on disc.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.lb_morentouxiang)
		.showImageOnFail(R.drawable.lb_morentouxiang)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
    }
    
    public final void setItems(List<UserBaseInfo> items)
    {
    	// The list is stored as passed, without a copy, and a null list would make getCount throw.
    	this.items=items;
    	this.notifyDataSetChanged();
    }
    
    public final void addItems(List<UserBaseInfo> items)
    {
    	this.items.addAll(items);
    	this.notifyDataSetChanged();
    }
 
    @Override
    public final int getCount() {
        // 这里返回的是数据的个数
        return this.items.size();
    }
 
    @Override
    public final Object getItem(int position) {
        // 返回对应id的数据
        return this.items.get(position);
    }
 
    @Override
    public final long getItemId(int position) {
        // 实际应用中id是先从数据中取出来，我这里的数据没有做id，就默认用position了
        return position;
    }
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SwitchViewHolder holder;
        
        if (convertView == null) {
            // 创建一个ViewHolder
            holder = new SwitchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item_anchos, null,false);
            holder.pictureImage = (ImageView) convertView.findViewById(R.id.picture_image);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.verifyIcon=(ImageView) convertView.findViewById(R.id.verify);
            holder.levelBox=(LinearLayout)convertView.findViewById(R.id.levelBox);
            holder.videoPriceBox=(RelativeLayout)convertView.findViewById(R.id.priceBox_video);
			holder.audioPriceBox=(RelativeLayout)convertView.findViewById(R.id.priceBox_audio);
            holder.videoPriceText= (TextView) convertView.findViewById(R.id.priceBox_video_text);
            holder.audioPriceText= (TextView) convertView.findViewById(R.id.priceBox_audio_text);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        }
        else {
            holder = (SwitchViewHolder) convertView.getTag();
        }
        final UserBaseInfo ubi=items.get(position);
        // Resetting to the default header first stops a recycled cell from showing the previous
        // user's avatar while the new one loads.
        holder.pictureImage.setImageResource(R.drawable.ms_common_def_header_square);
        holder.age.setText(ubi.getAge());
        // Gender must be non-null; "1" and "2" pick an icon, and any other value clears it so a
        // recycled cell keeps no stale icon.
        if(ubi.getGender().equals("1"))
      	{//男
            holder.sex.setImageResource(R.drawable.lb_nansheng);
      	}
      	else if(ubi.getGender().equals("2"))
      	{//女
        	holder.sex.setImageResource(R.drawable.lb_nvsheng);
      	}
      	else
      	{
        	holder.sex.setImageDrawable(null);
      	}
        
        // With no avatar URL, any load still pending for this view from an earlier bind is
        // cancelled, so it cannot overwrite the default image afterwards.
        if(!StringUtil2.isEmpty(ubi.getAvatar()))
        { 
          ImageLoader.getInstance().displayImage(ubi.getAvatar(), holder.pictureImage, imageOptions);
        }
        else
        {
     	  ImageLoader.getInstance().cancelDisplayTask(holder.pictureImage);
     	  holder.pictureImage.setImageResource(R.drawable.ms_common_def_header_square);
        }
 
        //音视频价格
        if(!StringUtil2.isEmpty(ubi.getVideocoin()))
        {
        	// Each price box is shown only when its value is non-empty; when hidden, its text is
        	// also cleared because the cell may be reused.
        	holder.videoPriceBox.setVisibility(View.VISIBLE);
        	holder.videoPriceText.setText(ubi.getVideocoin());
        }
        else
        {
        	holder.videoPriceBox.setVisibility(View.GONE);
        	holder.videoPriceText.setText("");
        }
        
        if(!StringUtil2.isEmpty(ubi.getGoldcoin()))
        {
       		holder.audioPriceBox.setVisibility(View.VISIBLE);
            holder.audioPriceText.setText(ubi.getGoldcoin());
        }
        else
        {
      		holder.audioPriceBox.setVisibility(View.GONE);
      		holder.audioPriceText.setText("");
        }
      
        holder.nickname.setText(ubi.getNickname());
        holder.sign.setText(ubi.getSigntext());
        // Only the exact value "1" shows the badge, and a null value would throw.
        if(ubi.getAvatar_verify().equals("1"))
        {
      	  holder.verifyIcon.setVisibility(View.VISIBLE);
        }
        else
        {
      	  holder.verifyIcon.setVisibility(View.GONE);
        }
        
        //设置主播星级
        int star_level=StringUtil2.parseInt(ubi.getStar_level());
        // Stars are rebuilt on every bind, one 15 dp icon with a 2 dp left margin per level; for
        // example a level of 3 adds three icons, and 0 or below adds none.
        holder.levelBox.removeAllViews();
        AppLogs.warnWithTag("anchors_debug", "星级:"+star_level);
        if(star_level>0)
      	{
        	for(int i=0;i<star_level;i++)
        	{
    			ImageView imageView=new ImageView(context);
    			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    			imageView.setImageResource(R.drawable.lb_star_iocn);
    			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context,15),DensityUtil.dip2px(context,15));
    			layoutParams.leftMargin=DensityUtil.dip2px(context,2);
    			holder.levelBox.addView(imageView, layoutParams);
        	}							
      	} 
        
        // A new listener is set on each bind so it captures this position's ubi, keeping a
        // recycled cell from opening the previous user.
        holder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoDetailActivity.class).putExtra("userid", ubi.getUserid()).putExtra("distance",ubi.getDistance()).putExtra("userInfo", ubi));
            }
        });
        return convertView;
    }
 
    public final class SwitchViewHolder {
      	public ImageView pictureImage;
      	public TextView nickname;
      	public TextView sign;
      	public ImageView sex; 
      	public TextView age; 
      	public ImageView verifyIcon;
      	public LinearLayout levelBox;
		public RelativeLayout videoPriceBox;
		public RelativeLayout audioPriceBox;
		public TextView videoPriceText;
		public TextView audioPriceText;
    }
}
