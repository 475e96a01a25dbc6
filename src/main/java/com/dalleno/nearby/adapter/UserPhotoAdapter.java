/*
 * Feeds a grid with one thumbnail cell per UserPhoto, loading each thumbnail through Universal
 * Image Loader with the shared AppConstants.photoOptions. A null photo list is treated as empty,
 * and cells are recycled through a view holder kept in the view's tag.
 */
package com.dalleno.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.model.config.AppConstants;
import com.dalleno.nearby.entity.UserPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class UserPhotoAdapter extends BaseAdapter
{
    private Context context;

    /**
     * May be null, since both the constructor and setPhotos store whatever they are given;
     * getCount guards against it.
     */
    List<UserPhoto> photos = new ArrayList<UserPhoto>();

    public UserPhotoAdapter(Context context, List<UserPhoto> pohotoUris)
    {
        this.context = context;
        this.photos = pohotoUris;

    }

    public final void setPhotos(List<UserPhoto> imgs)
    {
        this.photos = imgs;
    }

    @Override
    public final int getCount()
    {
        if (photos != null)
        {
            return photos.size();
        }
        else
        {
            return 0;
        }
    }

    private UserPhoto getPhoto(int position)
    {
        // Returns null only when the list is null or empty; otherwise a bad position throws from
        // List.get.
        return (getCount() > 0 ? photos.get(position) : null);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        return getPhoto(i);
    }

    public final class PhotoViewHolder
    {
        public ImageView photoImage;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        PhotoViewHolder holder = null;
        UserPhoto up = getPhoto(position);
        // When no photo is available, the passed view, possibly null, is returned untouched.
        if (up != null)
        {
            if (view == null)
            {
                holder = new PhotoViewHolder();
                // Inflated with a null parent, so the cell gets no layout parameters from the
                // grid.
                view = LayoutInflater.from(context).inflate(R.layout.grid_view_item_picture, null, false);
                holder.photoImage = (ImageView) view.findViewById(R.id.picture_image);

                view.setTag(holder);
            }
            else
            {
                holder = (PhotoViewHolder) view.getTag();
            }
            // Clearing the old bitmap first stops a recycled cell from showing the previous photo
            // while the new thumbnail loads.
            holder.photoImage.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(up.getThumb(), holder.photoImage, AppConstants.photoOptions);
        }

        return view;
    }

}
