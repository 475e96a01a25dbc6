/*
 * Shows one ranking list, chosen by the inherited rankingTypeName, in a pull-to-refresh list that
 * loads pages and can play each user's audio signature. The first time the list becomes visible,
 * the cached JSON from UserPrefs fills the adapter at once, and then a request task runs. Its
 * callback replaces or appends items depending on offset, caches the first page and advances
 * offset. The adapter's playingPosition is shared by onAudioSignClick, stopPlayback and bindView,
 * and refreshVisibleItems rebinds only the rows whose playing state changed. Playback registers a
 * proximity listener and a headset receiver; stopPlayback and onDestroyView release both.
 */
package com.dalleno.ranking.views.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.asynctask.CallbackAsyncTask.Callback2;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.proximity.ProximityWakeLockManager.DistanceListener;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonChecker;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.common.util.SoundPlayer.PlaybackCallback;
import com.dalleno.common.view.SimpleListAdapter;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.ranking.entity.RankingUser;
import com.dalleno.ranking.task.RequestRankingUserListTask;
import com.dalleno.view.BaseFragmentActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 子频道
 */
public class RankingListFragment extends BaseRankingFragment {

    /**
     * Count of users loaded so far, sent as the request offset. While it is 0, the next response
     * replaces the list and is cached; a() resets it to 0 and the callback adds each page's size.
     */
    int offset;
    /**
     * Created in onCreate rather than onCreateView, so loaded items and playingPosition survive
     * re-creation of the view.
     */
    RankingAdapter adapter;

    /**
     * Starts DISABLED and becomes BOTH after the first response, whether it succeeded or failed.
     * onVisibleChanged reapplies it each time the page is shown again.
     */
    PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        adapter = new RankingAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is re-attached to every newly created list view.
        getListView().setAdapter(adapter);
        return v;
    }

    @Override
    public final void onVisibleChanged(final boolean firstTime, final boolean isVisible) {
        if (isVisible) {
            // restore pull-to-refresh's state
            final PullToRefreshListView listView = getListView();
            
            if (listView != null) {                
                // Uses the same q()-then-a(mode) order as the request callback's finally block.
                if (refreshMode == PullToRefreshBase.Mode.BOTH) {
                    listView.q();
                }
                listView.a(refreshMode);
            }
        } else {
            // Leaving the page stops any audio, so it does not keep playing behind another tab.
            stopPlayback();
        }
        if (firstTime) {
            // Same key the callback writes when offset is 0; for example, a type named week reads
            // "ranklist_week".
            String key = "ranklist_" + rankingTypeName;
            String cached = UserPrefs.getString(key, "");
            List<RankingUser> list = null;
            boolean hasCache = false;
            // The empty default means nothing is cached. A cached empty JSON array also counts as
            // no cache, so the adapter keeps its current items.
            if (!"".equals(cached)) {
                list = GsonHelper.gson.fromJson(cached,
                        new TypeToken<List<RankingUser>>() {}.getType());
                if (list != null && list.isEmpty() == false) {
                    hasCache = true;
                }
            }
            if (hasCache) {
                // The cached page appears before the network answers.
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }

            final PullToRefreshListView listView = getListView();
            if(listView != null) {
                listView.b(false);
                // offset is still 0 on the first load, so the response replaces the cached items
                // and rewrites the cache.
                loadRankingList();
            }
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tears down in order: proximity listener, proximity sensing, headset receiver, sound. It then
     * clears playingPosition and rebinds the row that was playing so its play icon returns. If
     * nothing was playing, the old position is -1, which refreshVisibleItems skips.
     */
    private void stopPlayback() {
        ProximityWakeLockManager.getInstance().setDistanceListener(null);
        ProximityWakeLockManager.getInstance().stopListening();
        
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.unregisterHeadsetReceiver();
        
        SoundPlayer.getInstance().stop();
        int tmp = adapter.getPlayingPosition();
        adapter.setPlayingPosition(-1);
        refreshVisibleItems(tmp);
    }

    private void loadRankingList() {
        // Each page asks for 20 users starting at offset; with offset 40 the arguments are
        // {rankingTypeName, "40", "20"}.
        RequestRankingUserListTask cmd = new RequestRankingUserListTask();
        cmd.setCallback(rankingRequestCallback);
        cmd.execute(new String[] { rankingTypeName, "" + offset, "20" });
    }

    @Override
    public final void a() {
        AppLogs.warnWithTag("RankingListFragment", rankingTypeName + ": onPullDownToRefresh");
        offset = 0;
        loadRankingList();
    }

    @Override
    public final void b() {
        AppLogs.warnWithTag("RankingListFragment", rankingTypeName + ": onPullUpToRefresh");
        loadRankingList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same teardown as stopPlayback, except no rows are rebound, because the view is being
        // destroyed.
        ProximityWakeLockManager.getInstance().setDistanceListener(null);
        ProximityWakeLockManager.getInstance().stopListening();
        
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.unregisterHeadsetReceiver();
        
        SoundPlayer.getInstance().stop();
        adapter.setPlayingPosition(-1);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Takes the item from the clicked list's own adapter, so the position is indexed as that
        // list counts it. The instanceof check skips anything that is not a RankingUser.
        Adapter itemAdapter = parent.getAdapter();
        Object o = itemAdapter.getItem(position);
        if (o != null && o instanceof RankingUser) {
            stopPlayback();
            RankingUser user = (RankingUser) o;
           
            // Copies the ranking entry into the UserBaseInfo the detail screen takes; the entry's
            // duration goes into signsoundtime.
            UserBaseInfo temp = new UserBaseInfo();
            temp.setUserid(user.getUserid());
            temp.setAge(user.getAge());
            temp.setAvatar(user.getAvatar());
            temp.setGender(user.getGender());
            temp.setNickname(user.getNickname());
            temp.setSignsound(user.getSignsound());
            temp.setSignsoundtime(user.getDuration());
            temp.setSigntext(user.getSigntext());
            
            ActivityLauncher.openUserDetail(getActivity(), user.getUserid(), temp);
        }
    }

    /**
     * Binds one ranking row. bindView dispatches on each child view's id, and the ids handled are
     * the ones registered in the constructor.
     */
    final class RankingAdapter extends SimpleListAdapter {

        /**
         * Only positions 0 to 2 have crowns. SparseIntArray.get returns 0 for any other position,
         * and bindView treats 0 as "no crown".
         */
        private final SparseIntArray crownResIds = new SparseIntArray();
        /**
         * Medal id to image source, read once when the adapter is built; may be null or empty, in
         * which case no medal is shown.
         */
        private Map<String, String> medalNames = null;
        
        /**
         * Positions 0 to 2 all map to the orange badge background; every other position falls back
         * to grey in bindView.
         */
        private final SparseIntArray orderResIds = new SparseIntArray();

        /**
         * Adapter position of the row whose audio is playing, or -1 when none is.
         */
        private int playingPosition;
        
        public RankingAdapter(Context context) {
            super(context, R.layout.ranking_list_item, new int[] {
                    R.id.imageView, R.id.crownImageView, R.id.orderTextView, R.id.nameTextView,
                    R.id.genderTextView, R.id.audioSignTextView, R.id.giftPointsTextView,
                    R.id.audioSignLayout, R.id.playImageView, R.id.playingImageView,
                    R.id.user_vip, R.id.medal_img, R.id.yourself_photo_point,
                    R.id.signTextView
            });
            
            crownResIds.append(0, R.drawable.ms_rankings_crown_one);
            crownResIds.append(1, R.drawable.ms_rankings_crown_two);
            crownResIds.append(2, R.drawable.ms_rankings_crown_three);
            
            orderResIds.append(0, R.drawable.ms_rankings_order_orange_bj);
            orderResIds.append(1, R.drawable.ms_rankings_order_orange_bj);
            orderResIds.append(2, R.drawable.ms_rankings_order_orange_bj);
            
            this.playingPosition = -1;
            ResponseParser parser = new ResponseParser();
            medalNames = parser.getMedalIcons();
        }

        public final void setPlayingPosition(int playingPosition) {
            this.playingPosition = playingPosition;
        }

        public final int getPlayingPosition() {
            return playingPosition;
        }

        @Override
        protected final void bindView(final int position, View view, Object obj) {
            final RankingUser user = (RankingUser) obj;
            switch (view.getId()) {
                case R.id.medal_img:
                {
                    ImageView medal_img = (ImageView) view;
                    // Only the first medal id is shown. Otherwise the view is hidden and its
                    // bitmap cleared, so a recycled row does not keep the previous user's medal.
                    if(medalNames != null && medalNames.size() > 0 && user.getMedal_id() != null && user.getMedal_id().size() > 0) {
                        String name = medalNames.get(user.getMedal_id().get(0));
                        medal_img.setVisibility(View.VISIBLE);
                        DrawableUtil.imageLoader.displayImage(name, medal_img);
                    } else {
                        medal_img.setVisibility(View.GONE);
                        medal_img.setImageBitmap(null);
                    }
               }
                    break;
                case R.id.yourself_photo_point:
                {
                    ImageView verifyImg = (ImageView) view;
                    // The badge is shown only when avatar_verify is exactly "1".
                    if(!user.getAvatar_verify().equals("0") && user.getAvatar_verify().equals("1")) {
                        verifyImg.setVisibility(View.VISIBLE);
                        verifyImg.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
                    } else {
                        verifyImg.setVisibility(View.GONE);
                    }
                }
                    break;
                case R.id.user_vip:
                {
                    ImageView userVipImg = (ImageView) view;
                    // A blank or "0" vip level hides the icon and clears its bitmap for recycled
                    // rows.
                    if(!ConstellationUtil2.isBlank(user.getVip_level()) && !user.getVip_level().equals("0")) {
                        userVipImg.setVisibility(View.VISIBLE);
                    
                        JsonChecker.setVipLevelIcon(userVipImg,user.getVip_level());
                    } else {      
                        userVipImg.setImageBitmap(null);
                        userVipImg.setVisibility(View.GONE);
                    }                    
                }
                    break;
                case R.id.imageView:
                {
                    ImageView imageView = (ImageView) view;
                    DrawableUtil.imageLoader.displayImage(user.getAvatar(), imageView);
                }
                    break;
                case R.id.crownImageView:
                {
                    ImageView crownImageView = (ImageView) view;
                    // Position 1 gives crown two; position 5 gives 0, so the view is GONE and
                    // setImageResource(0) clears the image.
                    int crownResId = crownResIds.get(position);
                    crownImageView.setVisibility(crownResId != 0 ? View.VISIBLE : View.GONE);
                    crownImageView.setImageResource(crownResId);
                }
                    break;
                case R.id.orderTextView:
                {
                    // n is the 1-based rank, and only ranks 1 to 10 get a number badge.
                    int n = position +1 ;
                    if(n <= 10 && n > 0) {
                        view.setVisibility(View.VISIBLE);
                        // 前三名使用橙色背景
                        int resId = orderResIds.get(position, R.drawable.ms_rankings_order_grey_bj);

                        Resources res = context.getResources();
                        Drawable background = context.getResources().getDrawable(resId);
                        // The badge background is built in three steps. The orange or grey
                        // drawable is rendered to a bitmap, the rounded-rect shape is rendered to
                        // a second bitmap of the same size, and the first bitmap is drawn onto the
                        // second.
                        Bitmap bitMap = BitmapUtil.drawableToBitmap(background, 0, 0);

                        Drawable drawable = context.getResources().getDrawable(R.drawable.shape_bottom_right_round_rect);
                        Bitmap finalBitmap = BitmapUtil.drawableToBitmap(drawable, bitMap.getWidth(), bitMap.getHeight());
                        Canvas canvas = new Canvas(finalBitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // SRC_IN keeps the drawn colour only where the shape bitmap already has
                        // alpha, so the colour takes the shape's rounded corner.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bitMap, 0, 0, paint);
                        Drawable dra = new BitmapDrawable(res, finalBitmap);

                        view.setBackgroundDrawable(dra);
                        TextView anTextView = (TextView) view;
                        String orderText = String.valueOf(n);
                        setTextSafe(anTextView, orderText);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                    break;
                case R.id.nameTextView:
                {
                    TextView nameTextView = (TextView) view;
                    setTextSafe(nameTextView, user.getNickname());
                    String vip_level = user.getVip_level();
                    //普通用户或后台读取失败的默认为黑色字体，VIP显示为红色
                    if (TextUtils.isEmpty(vip_level) || "0".equals(vip_level)) {
                        nameTextView.setTextColor(Color.BLACK);
                    } else {
                        nameTextView.setTextColor(Color.RED);
                    }
                }
                    break;
                case R.id.genderTextView:
                    // Gender "1" shows the male icon; any other value, null included, shows the
                    // female icon.
                    view.setBackgroundResource("1".equals(user.getGender()) ? R.drawable.ms_male_icon_small
                            : R.drawable.ms_female_icon_small);
                    setTextSafe((TextView) view, user.getAge());
                    break;
                    
                case R.id.audioSignTextView:
                    // The raw duration string is put into the formatted audio-sign text.
                    setTextSafe((TextView) view, context.getString(R.string.format_audio_sign_text,
                            user.getDuration()));
                    break;
                case R.id.giftPointsTextView:
                    setTextSafe((TextView) view, user.getDescription());
                    break;
                case R.id.signTextView:
                    setTextSafe((TextView) view, user.getSigntext());
                    break;
                case R.id.audioSignLayout:
                {
                    String durationStr = user.getDuration();
                    // A blank duration is treated as 0, for example "" gives 0 and "15" gives 15.
                    // At 0 the layout is hidden and its click listener removed, so a recycled row
                    // cannot play the previous user's sound.
                    int duration = Integer.parseInt(ConstellationUtil2.isBlank(durationStr) ? "0": durationStr);
                    if (duration == 0) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    view.setOnClickListener(duration != 0 ? new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAudioSignClick(position, v, user);
                        }
                    } : null);
                    String duration2 = user.getDuration();
                    // Duration strings of one or two characters use the normal width; "100" or
                    // longer uses the expanded width.
                    String durationText = ConstellationUtil2.isBlank(duration2) ? "0": duration2;
                    // 时长的位数决定视图的宽度
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = context
                            .getResources()
                            .getDimensionPixelSize(
                                    durationText.length() < 3 ? R.dimen.list_view_sound_sign_layout_width
                                            : R.dimen.list_view_sound_sign_layout_expand_width);
                    view.setLayoutParams(params);
                }
                    break;
                case R.id.playImageView:
                    // The playing row hides its play icon with INVISIBLE rather than GONE, so the
                    // layout keeps its size while the playing animation shows in its place.
                    view.setVisibility(playingPosition == position ? View.INVISIBLE : View.VISIBLE);
                    break;
                case R.id.playingImageView:
                {
                    boolean showView = playingPosition == position;
                    view.setVisibility(showView ? View.VISIBLE : View.INVISIBLE);
                    // The view's background must be an AnimationDrawable. It is started or stopped
                    // on every bind, so a recycled row does not keep animating.
                    AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
                    if (showView) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                }
                    break;
            }
        }
    }

    /**
     * Toggles playback. Clicking the playing row stops it. Clicking another row first stops and
     * releases the current sound, then starts proximity routing, the headset receiver and the new
     * sound, and finally marks the row.
     */
    public final void onAudioSignClick(final int position, final View v, final RankingUser obj) {
        if (R.id.audioSignLayout == v.getId()) {
            // 如果当前正在播放，则停止播放，否则开始播放
           if (adapter.getPlayingPosition() == position) {
                stopPlayback();
            } else {

                stopPlayback();

                ProximityWakeLockManager.getInstance().setDistanceListener(new DistanceListener() {
                    @Override
                    public void onNear() {
                        // Near the ear, the speaker is switched off.
                        BaseFragmentActivity.setSpeakerOn(false);
                    }

                    @Override
                    public void onFar() {
                        // 如果耳机是插上状态，不打开外放模式
                        if (!AudioRouteManager.getInstance().isHeadsetOn()) {
                            BaseFragmentActivity.setSpeakerOn(true);
                        } else {
                            BaseFragmentActivity.setSpeakerOn(false);
                        }
                    }
                });
                ProximityWakeLockManager.getInstance().startListening();

                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                activity.registerHeadsetReceiver();

                // Completion and error both run stopPlayback, so the row's icon and the audio
                // routing are reset either way.
                SoundPlayer.getInstance().play(obj.getSignsound(), new PlaybackCallback() {

                    @Override
                    public void onPlaybackComplete() {
                        stopPlayback();
                    }

                    @Override
                    public void onPlaybackError() {
                        stopPlayback();
                    }
                });
                // stopPlayback has just set the position to -1, so old is -1 here and only the new
                // row is rebound. The previous row was already rebound inside stopPlayback.
                int old = adapter.getPlayingPosition();
                adapter.setPlayingPosition(position);
                
                refreshVisibleItems(old, position);
            }
        }
    }

    /**
     * Handles every page response. A null result or an errno other than 0 shows a failure toast.
     * Otherwise the "data" array is parsed, the first page (offset 0) replaces the items and is
     * cached as raw text, later pages are appended, and offset grows by the page size. For
     * example, 20 users at offset 0 set offset to 20 for the next b().
     */
    private Callback2 rankingRequestCallback = new Callback2() {

        @Override
        protected final void onPostExecute(Object result) {
            JSONObject json = (JSONObject) result;
            try {
                if (json == null || json.optInt("errno", -1) != 0) {
                    showToast(R.string.loading_failed);
                } else {

                    String data = json.optString("data");
                    List<RankingUser> list = GsonHelper.gson.fromJson(data,
                            new TypeToken<List<RankingUser>>() {}.getType());
                    if (list == null) {
                        // Returning here still runs the finally block, so the refresh mode is
                        // restored even when the data cannot be parsed.
                        return;
                    } else {

                        // last fetched position
                        if (offset == 0) {
                            adapter.setItems(list);
                            String key = "ranklist_" + rankingTypeName;
                            UserPrefs.saveString(key, data);
                        } else {
                            adapter.addItems(list);
                        }

                        adapter.notifyDataSetChanged();
                        // An empty page leaves offset unchanged, so the next b() asks for the same
                        // offset again.
                        offset += list.size();
                    }
                }
            } finally {
                // Runs after success, failure and early return, and sets the mode that
                // onVisibleChanged restores later.
                PullToRefreshListView listView = getListView();
                if (listView != null) {
                    listView.q();
                    listView.a(PullToRefreshBase.Mode.BOTH);
                }
                refreshMode = PullToRefreshBase.Mode.BOTH;
            }
        }
    };

    /**
     * Rebinds only the given adapter positions that are on screen, reusing each row's existing
     * view through getView, on the UI thread. Negative positions are skipped.
     */
    private void refreshVisibleItems(final int... updatePositions) {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // pull to refresh's refreshable view should be a ListView instance
                final PullToRefreshListView listView = getListView();
                if (listView == null) {
                    return;
                }
                // Cast to ListView because the header count and the visible range come from the
                // inner list.
                final ListView lv = (ListView) listView.k();
                int first = lv.getFirstVisiblePosition();
                int last = lv.getLastVisiblePosition();
                for (int i = first; i <= last; i++) {
                    for (int pos : updatePositions) {
                        if (pos < 0)
                            continue;
                        // adjust by header view's count
                        pos += lv.getHeaderViewsCount();
                        // Example: with 1 header and first visible index 3, adapter position 4 is
                        // list index 5, child 2, bound with getView(4, child, lv).
                        if (pos >= 0 && pos == i) {
                            View itemView = lv.getChildAt(i - first);
                            adapter.getView(i - lv.getHeaderViewsCount(), itemView, lv);
                        }
                    }
                }
            }
        });
    }
}
