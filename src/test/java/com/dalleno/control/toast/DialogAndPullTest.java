package com.dalleno.control.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalleno.LayerTestApp;
import com.dalleno.R;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.util.SystemEnum.DialogPick;
import com.dalleno.control.util.SystemEnum.DialogType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shared dialogs report the user's choice; pull-to-refresh tells its listener and ends on q(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LayerTestApp.class)
public class DialogAndPullTest {
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void customDialogReportsTheButtonPressedAndCloses() {
        final List<DialogPick> picks = new ArrayList<DialogPick>();
        CustomDialog dialog = new CustomDialog(activity);
        CustomDialog.PickListener listener = new CustomDialog.PickListener() {
            @Override
            public void onPick(DialogPick pick, CustomDialog d) {
                picks.add(pick);
            }
        };
        dialog.setButtons(DialogType.ok_cancel, listener);
        dialog.show();
        dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog.setButtons(DialogType.ok_cancel, listener);
        dialog.show();
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.control_customize_dialog_button_reply_layout)).getVisibility());
        dialog.findViewById(R.id.control_customize_dialog_button_cancel).performClick();
        assertEquals(Arrays.asList(DialogPick.ok, DialogPick.cancel), picks);
    }

    @Test
    public void listDialogReportsThePickedItemsId() {
        final int[] picked = {-1};
        ListDialog dialog = new ListDialog(activity);
        DialogItem waiting = new DialogItem(7, "waiting");
        waiting.enabled = false;
        dialog.setMenuItems(Arrays.asList(new DialogItem(0, "unblock"), new DialogItem(1, "delete"), waiting));
        dialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, ListDialog d) {
                picked[0] = menuId;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.control_dialogmenu_list);
        list.performItemClick(null, 2, 2);
        assertEquals(-1, picked[0]);
        list.performItemClick(null, 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullingRefreshesUntilQ() {
        final int[] refreshed = {0, 0};
        PullToRefreshListView pull = new PullToRefreshListView(activity, null);
        pull.a(new PullToRefreshBase.c<ListView>() {
            @Override
            public void a() {
                refreshed[0]++;
            }

            @Override
            public void b() {
                refreshed[1]++;
            }
        });
        activity.setContentView(pull);
        shadowOf(Looper.getMainLooper()).idle();
        View header = pull.getChildAt(0);

        drag(pull, 100, 130);
        assertEquals(0, refreshed[0]);
        assertEquals(View.GONE, header.getVisibility());

        drag(pull, 100, 800);
        assertEquals(1, refreshed[0]);
        assertEquals(0, refreshed[1]);
        assertEquals(View.VISIBLE, header.getVisibility());
        pull.q();
        assertEquals(View.GONE, header.getVisibility());

        pull.a(PullToRefreshBase.Mode.BOTH);
        drag(pull, 400, 0);
        assertEquals(1, refreshed[1]);
        assertEquals(View.VISIBLE, pull.getChildAt(2).getVisibility());
        pull.q();
        assertEquals(View.GONE, pull.getChildAt(2).getVisibility());
    }

    @Test
    public void aThreeSecondToastIsGoneAfterItsTime() {
        new CustomToast(activity, true).setText2("saved").show(3);
        Toast shown = ShadowToast.getLatestToast();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(shadowOf(shown).isCancelled());
    }

    /** A finger put down at y0, moved to y1 and lifted. */
    private static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
