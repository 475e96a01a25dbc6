/*
 * Fetches a page of nearby users' photos in the background and hands the parsed list to a
 * callback. doInBackground passes the string parameters to loadPhotos. loadPhotos posts them,
 * walks the JSON envelope and maps each photo object to a UserPhoto. onPostExecute wraps the list
 * in a map under "resultPhotos" and notifies the callback with code 1, but only when the callback
 * is a UserPhotoActivity. A failure at the HTTP or parsing stage yields an empty or partial list,
 * not null.
 */
package com.dalleno.nearby.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserPhoto;
import com.dalleno.nearby.view.UserPhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NearbyPhotosTask extends AsyncTask {

    /**
     * Set once by the constructor; when null, onPostExecute drops the result.
     */
    private ResultCallback callback = null;

    @Override
    protected final Object doInBackground(Object... params) {
        // The varargs array must really be a String[] with at least four entries, or the cast or
        // the indexing in loadPhotos throws.
        return loadPhotos((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<UserPhoto> resultPhotos = (List<UserPhoto>) result;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resultPhotos", resultPhotos);

        if (this.callback != null) {
            if (this.callback instanceof UserPhotoActivity) {
                this.callback.onResult(1, map);
            }
        }
    }

    public NearbyPhotosTask(ResultCallback iAscTaskCallBack) {
        this.callback = iAscTaskCallBack;
    }

    private static List<UserPhoto> loadPhotos(String... params) {
        String userid = params[0];
        // Entries 1 to 3 must parse as integers, or NumberFormatException escapes the background
        // work; entry 1 is sent as albumid.
        int newAlbumId = Integer.parseInt(params[1]);
        Integer.parseInt(params[2]);
        Integer.parseInt(params[3]);

        List<UserPhoto> filterUserList = new ArrayList<UserPhoto>();
        HttpHelper httpHelper = new HttpHelper();
        PostParams postParams = new PostParams();
        postParams.add("userid", userid);
        postParams.add("albumid", newAlbumId);
        // Every request asks for the first 18 photos: limit 18 from offset 0.
        postParams.add("limit", 18);
        postParams.add("offset", Integer.valueOf(0));
        HttpResult resultGet = httpHelper.post("http://social.service.example/nearlist.php", postParams);

        if (resultGet.success && resultGet.statusCode == 200) {
            try {
                JSONObject jsonObj = JSONObject.parseObject(resultGet.content);
                // If any guard fails (non-zero errno, no data, a count of 0, a missing or empty
                // photos array), control falls through to return the empty list.
                if ((jsonObj.containsKey("errno")) && (jsonObj.getIntValue("errno") == 0)) {
                    if (jsonObj.containsKey("data")) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if ((data != null) && (data.getIntValue("count") > 0)) {
                            JSONArray photoArry = data.getJSONArray("photos");
                            if ((photoArry != null) && (photoArry.size() > 0)) {
                                for (int i = 0; i < photoArry.size(); i++) {
                                    JSONObject photoJson = photoArry.getJSONObject(i);
                                    // Each element is reserialized and bound to UserPhoto. If one
                                    // element throws, the catch below runs and the returned list
                                    // holds only the photos parsed before it.
                                    UserPhoto userPhoto = (UserPhoto) JSONObject.parseObject(photoJson.toJSONString(), UserPhoto.class);
                                    filterUserList.add(userPhoto);
                                }
                                return filterUserList;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filterUserList;
    }
}
