/*
 * Shows one user's photos in a grid. onCreate reads the user id from the launching intent, starts
 * a NearbyPhotosTask with this activity as its callback, then wires the back button and the grid
 * adapter. When onResult is called with task id 1, the returned list replaces the adapter's photos
 * and the grid is redrawn. The left button finishes the activity.
 */
package com.dalleno.nearby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.nearby.adapter.UserPhotoAdapter;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserPhoto;
import com.dalleno.nearby.task.NearbyPhotosTask;
import com.dalleno.view.BaseActivity;

import java.util.List;
import java.util.Map;

public class UserPhotoActivity extends BaseActivity implements View.OnClickListener,
        ResultCallback
{
    private Button leftButton;
    private TextView titleTextView;

    private List<UserPhoto> photos;
    private int photoCount;
    private int userId;
    private GridView photoGrid;
    private UserPhotoAdapter photoAdapter;
    

    /**
     * These go to the task as its third and fourth arguments, here 18 and 0, and nothing in this
     * class changes them afterwards.
     */
    private int offset = 0;
    private int limit = 18;
   

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_photos);

        //get data
        Intent intent = this.getIntent();
        // A missing "userid" extra yields 0, and that value is still sent to the task.
        userId = intent.getIntExtra("userid", 0);

        // get server data
        new NearbyPhotosTask(this).execute(new String[] { String.valueOf(userId),
                String.valueOf(0),
                String.valueOf(limit),
                String.valueOf(offset) });

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.titleTextView);

        photoGrid = (GridView) findViewById(R.id.user_photo_gridview);
        // At this point photos has not been assigned yet, because the list only arrives later
        // through onResult.
        photoAdapter = new UserPhotoAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.getItemAtPosition(position);
			}
        });

    }

    @Override
    public final void onResult(int taskID, Map<String, Object> result)
    {
        // Results with any other task id are ignored. The map must hold a "resultPhotos" list,
        // whose size is kept in photoCount.
        if (taskID == 1)
        {
            // get data success

            photos = (List<UserPhoto>) result.get("resultPhotos");
            photoCount = photos.size();
            photoAdapter.setPhotos(photos);
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.leftButton:
                this.finish();
                break;
            default:
                break;
        }
    }
}
