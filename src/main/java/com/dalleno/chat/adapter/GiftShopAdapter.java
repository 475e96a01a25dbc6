/*
 * A list adapter for a gift shop. Each row shows a gift's image, name and price with a wallet
 * icon, plus a tag badge when the gift's tag maps to a badge image URL. The constructor builds the
 * shared image options once and loads the tag-to-URL map from user prefs. setGifts supplies the
 * rows that getCount, getItem and getView read.
 */
package com.dalleno.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.entity.Gift;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GiftShopAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the parsed prefs JSON, and may end up null.
     */
    private Map<String, String> tagImageUrls = new HashMap<String, String>();
    private List<Gift> gifts = new LinkedList<Gift>();
    private Context context;
    /**
     * Static, so the first adapter built sets the options, with corners rounded to 7 dip, and
     * every later instance reuses them.
     */
    public static DisplayImageOptions displayOptions = null;

    public GiftShopAdapter(Context context) {
        this.context = context;
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ms_common_def_header_square)
                    .showImageOnFail(R.drawable.ms_common_def_header_square)
                    .cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 7.0F)))
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        // tag name -> image url of the tag badge, stored as JSON
        String gsonStr = UserPrefs.getString("gift_tag_img", "");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // With no stored value the default "" makes Gson return null, which is why getView checks
        // tagImageUrls before use.
        this.tagImageUrls = gson.fromJson(gsonStr, new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType());
    }
    public void setGifts(List<Gift> gifts) {
        // The list is kept by reference, not copied, so the caller's later changes to it show
        // through here.
        this.gifts = gifts;
    }
    @Override
    public int getCount() {
        return gifts.size();
    }
    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
        // run only for new rows.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.layout_giftshop_listitem, viewGroup, false);
            viewHolder.icon = (ImageView) view.findViewById(R.id.gift_ico);
            viewHolder.newIcon = (ImageView) view.findViewById(R.id.gift_ico_new);
            viewHolder.name = (TextView) view.findViewById(R.id.gift_name);
            viewHolder.price = (TextView) view.findViewById(R.id.gift_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Gift gift = gifts.get(i);
        // Undoes JSON-escaped slashes, so "a\/b.png" becomes "a/b.png".
        ImageLoader.getInstance().displayImage(gift.getImage().replace("\\/", "/"), viewHolder.icon, displayOptions);
        viewHolder.name.setText(gift.getName());
        viewHolder.price.setText(gift.getPrice());

        String tag = gift.getTag();
        String tagimgurl;
        // The badge shows only when the tag is non-blank, the map exists and the map holds a
        // non-blank URL for that tag. The assignment inside the condition runs only after the
        // first two checks pass.
        if (!ConstellationUtil2.isBlank(tag) && tagImageUrls != null && !ConstellationUtil2.isBlank(tagimgurl = tagImageUrls.get(tag))) {
            viewHolder.newIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(tagimgurl, viewHolder.newIcon, AppConstants.defaultDisplayOptions);
        } else {
            // A recycled row may still show the previous gift's badge, so the badge is hidden
            // explicitly here.
            viewHolder.newIcon.setVisibility(View.GONE);
        }

        Drawable iconR = context.getResources().getDrawable(R.drawable.ms_my_wallet_icon);
        // setCompoundDrawables needs explicit bounds, here a square of 10 dip converted to pixels.
        iconR.setBounds(0, 0, DensityUtil.dip2px(context, 10.0F), DensityUtil.dip2px(context, 10.0F));
        viewHolder.price.setCompoundDrawables(iconR, null, null, null);
        viewHolder.price.setCompoundDrawablePadding(DensityUtil.dip2px(context, 4.0F));

        return view;
    }

    /**
     * Caches a row's child views so rebinding skips the lookups.
     */
    public final class ViewHolder {
        private ImageView icon;
        private ImageView newIcon;
        private TextView name;
        private TextView price;
    }

}
