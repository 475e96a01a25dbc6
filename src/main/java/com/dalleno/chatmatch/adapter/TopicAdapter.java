/*
 * Supplies rows of topics to a list view. Each row is inflated from topics_item and shows the
 * topic name, its detail text and an image loaded through Universal Image Loader, with one
 * placeholder used while loading and on failure. setTopics swaps in a new list and triggers a
 * refresh, and getView reuses recycled rows through a holder stored in the view tag.
 */
package com.dalleno.chatmatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chatmatch.entity.Topic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public final class TopicAdapter extends BaseAdapter {
	public final class TopicViewHolder{
		public ImageView topicImage;
		public TextView nameText;    
		public TextView detailText;  
	}
	/**
	 * The list starts empty, so getCount is 0 until setTopics is called.
	 */
	private List<Topic>topics = new ArrayList<Topic>();
	private DisplayImageOptions displayOptions;
	private Context context;
	
	public TopicAdapter(Context context){
		this.context = context;
		// Images are cached in memory and on disc and scaled exactly to the target view.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren_huatitu)
		.showImageOnFail(R.drawable.moren_huatitu)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}
	public List<Topic> getTopics(){
		return this.topics;
	}
	
	public void setTopics(List<Topic> topics){
		// The list is kept by reference, not copied. Later changes made through getTopics appear
		// only after notifyDataSetChanged.
		this.topics = topics;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.topics.size();
	}

	@Override
	public Object getItem(int position) {
		return this.topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a topic's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {  
            holder = new TopicViewHolder();
            // A null parent means the root layout parameters from the XML are not applied to the
            // row.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.topics_item, null, false);
            holder.topicImage = (ImageView) convertView.findViewById(R.id.topic_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.topic_name);
            holder.detailText = (TextView)convertView.findViewById(R.id.topic_detail);
            convertView.setTag(holder);  
        }else {  
            // A recycled row already carries its holder, so the findViewById lookups are skipped.
            holder = (TopicViewHolder)convertView.getTag();  
        }  
		
		Topic topic = this.topics.get(position);
		holder.nameText.setText(topic.topic_name);
		holder.detailText.setText(topic.topic_detail);
		// The image loads asynchronously into the holder's view, and the loading placeholder shows
		// in recycled rows until the new image arrives.
		ImageLoader.getInstance().displayImage(topic.topic_img_url, holder.topicImage, this.displayOptions);
		return convertView;
	}

}
