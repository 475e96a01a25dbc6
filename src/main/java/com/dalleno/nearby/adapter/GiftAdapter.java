/*
 * Fills list rows with a gift's icon, count and name from a list of MyGift. Icons load through
 * Universal Image Loader using options built once in the constructor, with a square placeholder
 * shown while loading and on failure. Rows are recycled through a view holder stored in the view's
 * tag. setGifts only replaces the list reference, so the caller must notify the adapter itself.
 */
package com.dalleno.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.nearby.entity.MyGift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public final class GiftAdapter extends BaseAdapter {
    /**
     * Built once per adapter and shared by all rows: placeholder on loading and on failure, memory
     * and disk caching, EXACTLY scaling, and the project's ImageDisplayer.
     */
    private DisplayImageOptions displayOptions = null;

    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list, and getCount calls size()
     * without a null check, so the list passed in must not be null.
     */
    private List<MyGift> gifts = new ArrayList<MyGift>();

    public GiftAdapter(Context context , List<MyGift> glists ) {
        this.context = context;
        this.gifts = glists;
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ms_common_def_header_square)
        .showImageOnFail(R.drawable.ms_common_def_header_square)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .cacheOnDisk(true)
        .displayer(new ImageDisplayer())
        .imageScaleType(ImageScaleType.EXACTLY)
        .build(); 
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the adapter.
     */
    public final void setGifts(List<MyGift> gifts) {
        this.gifts = gifts;

    }

    @Override
    public final int getCount() {
        AppLogs.warnWithTag("giftlog", gifts.size()+"");
        return gifts.size();
    }

    private MyGift getGift(int position) {
        // A position outside the list throws from List.get.
        return gifts.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public final Object getItem(int i) {
        return getGift(i);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        GiftViewHolder holder = null;
        if (view == null) {
            holder = new GiftViewHolder();

            // Inflating against the parent without attaching lets the row use the parent's layout
            // parameters.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_my_gift_item,
                                                        viewgroup, false);   
            holder.giftIcon = (ImageView) view.findViewById(R.id.iv_small_gift);
            holder.countText = (TextView) view.findViewById(R.id.tv_count);
            holder.nameText = (TextView) view.findViewById(R.id.tv_gift_name);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        MyGift Gift = getGift(position);
       
        if (Gift != null) {
            if (!StringUtil2.isEmpty(Gift.getImage())) {             
                ImageLoader.getInstance().displayImage(Gift.getImage(), holder.giftIcon, displayOptions);       
            }else {
            	// With no image URL, any pending load on this recycled ImageView is cancelled so
            	// an earlier row's image cannot arrive later. The drawable is cleared and the
            	// placeholder is shown as the background.
            	ImageLoader.getInstance().cancelDisplayTask(holder.giftIcon);
            	holder.giftIcon.setImageDrawable(null);
            	holder.giftIcon.setBackgroundResource(R.drawable.ms_common_def_header_square);
			}
            
            if (!StringUtil2.isEmpty(Gift.getNum())) {            
                // A count of "3" is shown as "x3". Empty fields are set to "" so a recycled row
                // keeps no stale text.
                holder.countText.setText("x"+Gift.getNum());
            }else {
            	holder.countText.setText("");
			}
            
            if (!StringUtil2.isEmpty(Gift.getName())) {            
                holder.nameText.setText(Gift.getName());
                
            }else {
            	 holder.nameText.setText("");
			}
                  
        }   
        AppLogs.warnWithTag("giftlog", view.toString());
        return view;
    }

    public final class GiftViewHolder {
		public ImageView giftIcon;
        public TextView nameText;
        public TextView countText;  
    }

}
