/*
 * Shows a titled menu of DialogItem rows in a list, with an optional bar of up to two buttons
 * below it. Callers set the rows with setMenuItems and the listener with setOnMenuClickListener,
 * and can attach an object and a position for the listener to read back. Each show() binds the
 * current rows to the adapter and configures the button bar. Tapping an enabled row reports that
 * item's id and dismisses the menu, while cancel() also releases the adapter.
 */
package com.dalleno.control.toast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.view.adapter.DialogMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ListDialog extends BaseDialog {
    /**
     * A copy of the list given to setMenuItems; show() binds it to the adapter, and row clicks
     * index into it.
     */
    ArrayList<DialogItem> items;
    /**
     * Items for the button bar: the first fills the left button and the second the right. They are
     * read only when hasButtons is true.
     */
    ArrayList<DialogItem> buttonItems;
    DialogMenuAdapter adapter;
    LinearLayout buttonBar;
    LinearLayout leftButtonLayout, rightButtonLayout;
    ImageView leftIcon, rightIcon;
    TextView leftText, rightText;
    /**
     * Turns on the button bar handling in show(); when false, the bar is left as the layout
     * defines it.
     */
    boolean hasButtons;
    private LinearLayout contentView;
    private TextView titleView;
    private ListView listView;
    /**
     * Read from UserPrefs once, when the class is initialised, with 0 as the default; later pref
     * changes do not reach it unless the field is assigned again.
     */
    public static int showTwoNum = UserPrefs.getInt("ShowTwoNum", 0);
    View.OnClickListener buttonClickListener;

    private OnMenuClickListener menuClickListener;
    private int position;

    public ListDialog(final Context context) {
        super(context);
        this.contentView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.cust_dialogmenu, null);
        this.titleView = (TextView) this.contentView.findViewById(R.id.control_dialogmenu_title);
        this.listView = (ListView) this.contentView.findViewById(R.id.control_dialogmenu_list);
        // A pick reports the item's id, not its row, and closes the menu. Rows still counting
        // down are disabled and ignore taps.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int row, final long id) {
                // The row indexes items, which show() hands to the adapter, so a call to
                // setMenuItems needs a following show() for rows and items to match.
                final DialogItem item = ListDialog.this.items.get(row);
                if (!item.enabled) {
                    return;
                }
                if (ListDialog.this.menuClickListener != null) {
                    ListDialog.this.menuClickListener.onMenuClick(item.id, ListDialog.this);
                }
                // Closing by dismiss() does not go through cancel(), so this path does not release
                // the adapter and no cancel listener runs.
                dismiss();
            }
        });
    }

    public final void setMenuItems(final List<DialogItem> items) {
        // Copies the list, so later changes to the caller's list do not show up; the DialogItem
        // objects themselves are shared.
        this.items = new ArrayList<DialogItem>(items);
    }

    public final void setOnMenuClickListener(final OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /** Keeps an object for the listener to read back, e.g. the row the menu was opened on. */
    public final void setData(final Object data) {
        // Stored in BaseDialog's tag field.
        this.tag = data;
    }

    public final Object getData() {
        return this.tag;
    }

    public final void setPosition(final int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int menuId, ListDialog dialog);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.contentView);
    }

    @Override
    public final void setTitle(final CharSequence title) {
        if (this.contentView == null) {
            return;
        }
        if (title != null) {
            this.titleView.setText(title.toString());
        } else {
            this.titleView.setText("");
        }
    }

    @Override
    public final void setTitle(final int title) {
        if (this.contentView == null) {
            return;
        }
        this.titleView.setText(ResourceUtil.getStringSafe(title));
    }

    @Override
    public final void show() {
        if (this.adapter == null) {
            // The adapter is created on the first show only; later shows hand the current items to
            // the same adapter.
            this.adapter = new DialogMenuAdapter(this.context, this.items);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setItems(this.items);
        }
        boolean hasButton = false; // go on or not
        if (!this.hasButtons || this.contentView == null) {
            hasButton = false;
        } else {
            hasButton = true;
        }
        if (hasButton) {
            if (this.buttonBar == null) {
                // The bar views are looked up the first time buttons are shown and reused
                // afterwards.
                this.buttonBar = (LinearLayout) this.contentView
                        .findViewById(R.id.control_dialogsList_button);
                this.leftButtonLayout = (LinearLayout) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_left);
                this.rightButtonLayout = (LinearLayout) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_right);
                this.leftIcon = (ImageView) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_left_ico);
                this.rightIcon = (ImageView) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_right_ico);
                this.leftText = (TextView) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_left_text);
                this.rightText = (TextView) this.buttonBar
                        .findViewById(R.id.control_dialogsList_button_right_text);
            }
            if (this.buttonItems != null && this.buttonItems.size() > 0) {
                this.buttonBar.setVisibility(View.VISIBLE);
                // One item fills the left button alone with the single-button background and hides
                // the right button; two items use the left and right backgrounds and show both.
                // Both buttons share buttonClickListener, which has to tell them apart by view.
                if (this.buttonItems.size() == 1) {
                    this.leftText.setText(this.buttonItems.get(0).label);
                    this.leftIcon.setImageResource(this.buttonItems.get(0).iconResId);
                    this.leftButtonLayout.setBackgroundResource(R.drawable.control_dialog_list_button_bg);
                    this.leftButtonLayout.setOnClickListener(this.buttonClickListener);
                    this.rightButtonLayout.setVisibility(View.GONE);
                } else if (this.buttonItems.size() == 2) {
                    this.leftText.setText(this.buttonItems.get(0).label);
                    this.rightText.setText(this.buttonItems.get(1).label);
                    this.leftIcon.setImageResource(this.buttonItems.get(0).iconResId);
                    this.rightIcon.setImageResource(this.buttonItems.get(1).iconResId);
                    this.leftButtonLayout.setBackgroundResource(R.drawable.control_dialog_list_button_left_bg);
                    this.rightButtonLayout.setBackgroundResource(R.drawable.control_dialog_list_button_right_bg);
                    this.rightButtonLayout.setVisibility(View.VISIBLE);
                    this.leftButtonLayout.setOnClickListener(this.buttonClickListener);
                    this.rightButtonLayout.setOnClickListener(this.buttonClickListener);
                }
            } else {
                // With hasButtons set but no button items, the bar is removed from the layout.
                this.buttonBar.setVisibility(View.GONE);
            }
        }
        super.show();
    }

    @Override
    public final void cancel() {
        // Releases the adapter before cancelling. The adapter stays assigned, so a later show()
        // passes it fresh items through setItems.
        if (this.adapter != null) {
            this.adapter.release();
        }
        super.cancel();
    }
}
