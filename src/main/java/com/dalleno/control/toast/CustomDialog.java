/*
 * Builds a message dialog with a title, an icon, a content area and up to three buttons (ok,
 * cancel and retry); the layout is inflated once in the constructor and installed as the window
 * content in onCreate. Callers fill the dialog with setTitle, setMessage or setContentView, which
 * write into the content area. They choose buttons with setButtons, which also takes the
 * PickListener. A button click reports a DialogPick to that listener and, while closeOnClick is
 * true, closes the dialog and calls reset() so the instance can be reused. A cancel that does not
 * come from a button goes through the internal cancel listener, either to a retained pick listener
 * as a cancel pick or to the caller's own OnCancelListener.
 */
package com.dalleno.control.toast;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.SystemEnum.DialogPick;
import com.dalleno.control.util.SystemEnum.DialogType;
import com.dalleno.control.util.SystemEnum.DialogsIco;
import com.dalleno.view.ScreenUtil;

public final class CustomDialog extends BaseDialog {
    /**
     * The whole inflated layout. onCreate installs it as the window content, while this class's
     * setContentView overloads only fill switchBar inside it.
     */
    private LinearLayout contentView = null;
    /**
     * The button row in use. setButtons sets the visibility of the ok, reply and cancel layouts,
     * which decides which buttons appear and whether show() displays the row.
     */
    private LinearLayout buttonBar = null;
    /**
     * Content area under the title. setMessage and the setContentView overloads clear it and add
     * their view here.
     */
    private LinearLayout switchBar = null;
    private Button okButton = null;
    private Button replyButton = null;
    private Button cancelButton = null;
    private LinearLayout okLayout = null;
    private LinearLayout replyLayout = null;
    private LinearLayout cancelLayout = null;
    /**
     * Receives button picks. setButtons sets it, and reset() clears it unless retainListener is
     * true.
     */
    PickListener pickListener = null;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the super version because this class's own setContentView overloads put views into
        // switchBar rather than replacing the window content.
        super.setContentView(this.contentView);
    }

    private TextView titleView = null;
    private ImageView iconView = null;
    /**
     * When true, show() hides the button row if none of the three buttons is visible.
     */
    private boolean autoHideButtons = true;
    /**
     * When true, every button closes the dialog; when false, only the cancel buttons do, so ok and
     * retry can report a pick and leave the dialog open.
     */
    private boolean closeOnClick = true;
    private TextView specialColorText = null;
    private TextView messageView = null;
    /**
     * Keeps pickListener across reset() and makes a cancel without a button press arrive as
     * DialogPick.cancel.
     */
    boolean retainListener = false;
    OnCancelListener userCancelListener = null;
    private OnCancelListener internalCancelListener = null;
    /**
     * Set when a button reports its pick and cleared by setButtons. It stops the cancel that
     * follows a click from also reporting a cancel pick to a retained listener.
     */
    boolean buttonPressed = false;

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            if (CustomDialog.this.pickListener != null) {
                // Each pick has both a standard and a p2p button id, so one handler serves
                // whichever row the constructor wired.
                switch (v.getId()) {
                    case R.id.control_customize_dialog_button_reply:
                    case R.id.control_customize_dialog_button_reply_p2p:
                        CustomDialog.this.buttonPressed = true;
                        CustomDialog.this.pickListener.onPick(DialogPick.retry, CustomDialog.this);
                        break;
                    case R.id.control_customize_dialog_button_cancel:
                    case R.id.control_customize_dialog_button_cancel_p2p:
                        CustomDialog.this.buttonPressed = true;
                        CustomDialog.this.pickListener.onPick(DialogPick.cancel, CustomDialog.this);
                        break;
                    case R.id.control_customize_dialog_button_ok:
                    case R.id.control_customize_dialog_button_ok_p2p:
                        CustomDialog.this.buttonPressed = true;
                        CustomDialog.this.pickListener.onPick(DialogPick.ok, CustomDialog.this);
                        break;
                    default:
                        break;
                }
            }
            // Closing does not depend on a listener being set, and a cancel button always closes,
            // even with closeOnClick off.
            if (CustomDialog.this.closeOnClick
                    || v.getId() == R.id.control_customize_dialog_button_cancel
                    || v.getId() == R.id.control_customize_dialog_button_cancel_p2p) {
                // Closes through Dialog.cancel, so the cancel listener still runs, but
                // buttonPressed is already true; a retained pick listener is not told cancel a
                // second time, and the caller's OnCancelListener gets the cancel instead. reset()
                // then clears the title, the icon and, unless retained, the pick listener for the
                // next use.
                CustomDialog.this.cancelDialog(false);
                reset();
            }
        }
    };
    /**
     * Selects the button row to wire: 1 uses the p2p row and any other value the standard row; 2
     * also shows the special colour text.
     */
    protected int layoutMode;

    public CustomDialog(final Context context) {
        super(context);
        this.context = context;
        // Set to 0 before the layout is wired, so the checks below take the standard button row
        // and leave the special colour text hidden.
        this.layoutMode = 0;
        this.window = getWindow();
        if (this.contentView == null && this.context != null) {
            this.contentView = (LinearLayout) LayoutInflater.from(this.context)
                    .inflate(R.layout.control_customize_dialogs, null);
            if (this.layoutMode == 2) {
                this.specialColorText = (TextView) this.contentView
                        .findViewById(R.id.control_customize_dialog_special_color_text);
                this.specialColorText.setVisibility(View.VISIBLE);
            }
            if (this.layoutMode == 1) {
                ((LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_view_button))
                        .setVisibility(View.GONE);
                this.buttonBar = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_view_button_p2p);
                this.okLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_ok_layout_p2p);
                this.replyLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_reply_layout_p2p);
                this.cancelLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_cancel_layout_p2p);
                this.okButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_ok_p2p);
                this.replyButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_reply_p2p);
                this.cancelButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_cancel_p2p);
            } else {
                ((LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_view_button_p2p))
                        .setVisibility(View.GONE);
                this.buttonBar = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_view_button);
                this.okLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_ok_layout);
                this.replyLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_reply_layout);
                this.cancelLayout = (LinearLayout) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_cancel_layout);
                this.okButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_ok);
                this.replyButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_reply);
                this.cancelButton = (Button) this.contentView
                        .findViewById(R.id.control_customize_dialog_button_cancel);
            }
            this.switchBar = (LinearLayout) this.contentView
                    .findViewById(R.id.control_customize_dialog_view_switch);
            this.titleView = (TextView) this.contentView
                    .findViewById(R.id.control_customize_dialog_title);
            this.iconView = (ImageView) this.contentView
                    .findViewById(R.id.control_customize_dialog_imgage);
            // Gives each new dialog a default title until a caller sets its own.
            setTitle(R.string.diao_title_string);
        }
        // Fully opaque, centred and 280 dp wide, converted to pixels for this screen.
        final WindowManager.LayoutParams params = this.window.getAttributes();
        params.alpha = 1.0f;
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dpToPx(280);
        setWindowParams(params);
    }

    @Override
    public final void cancel() {
        // Back-key and outside-touch cancels also come through here, so reset() runs first. With
        // retainListener off, that drops the pick listener, and the cancel listener then forwards
        // to the caller's OnCancelListener.
        cancelDialog(true);
    }

    /**
     * Passing true clears the title, the icon, the cancelable flag and, unless retained, the pick
     * listener before cancelling; the click handler passes false and resets afterwards itself.
     */
    public final void cancelDialog(final boolean reset) {
        if (reset) {
            reset();
        }
        super.cancel();
    }

    public final void reset() {
        if (!this.retainListener) {
            this.pickListener = null;
        }
        // Undoes any setCancelable(false) a caller made for one showing.
        setCancelable(true);
        setTitle(null);
        // None falls to the default case of setIcon, which hides the icon view.
        setIcon(DialogsIco.None);
    }

    @Override
    public final void show() {
        // Example: after setButtons(DialogType.None), all three layouts are GONE, so the row
        // becomes INVISIBLE and keeps its space but shows nothing; after ok_cancel, the row is
        // VISIBLE.
        if (this.autoHideButtons) {
            if (this.okLayout == null || this.replyLayout == null || this.cancelLayout == null
                    || this.buttonBar == null) {
                this.buttonBar.setVisibility(View.INVISIBLE);
            } else {
                if (this.okLayout.getVisibility() == View.VISIBLE
                        || this.replyLayout.getVisibility() == View.VISIBLE
                        || this.cancelLayout.getVisibility() == View.VISIBLE) {
                    this.buttonBar.setVisibility(View.VISIBLE);
                } else {
                    this.buttonBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        // An exception from showing the window is printed and swallowed, so a failed show does not
        // reach the caller.
        try {
            super.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final void setIcon(final DialogsIco icon) {
        if (this.iconView == null) {
            return;
        }
        // Error, General, Warning and Logo leave the icon view as it is; any other value hides it.
        switch (icon) {
            case Error:
            case General:
            case Warning:
            case Logo:
                break;
            default:
                this.iconView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void setContentView(final int layoutResID) {
        // The view is inflated without a parent and passed on with null params, so it is added
        // with the content area's default layout params.
        final View view = LayoutInflater.from(this.context).inflate(layoutResID, null);
        this.setContentView(view, null);
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        // Nothing happens before the layout exists. Otherwise any previous content, including a
        // message view, is removed first, and a null view just empties the area.
        if (this.switchBar == null) {
            return;
        }
        if (this.switchBar.getChildCount() > 0) {
            this.switchBar.removeAllViews();
        }
        if (view != null) {
            if (params != null) {
                this.switchBar.addView(view, params);
            } else {
                this.switchBar.addView(view);
            }
        }
    }

    @Override
    public final void setContentView(final View view) {
        // Full width and only as tall as the view's content.
        setContentView(view, new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setMessage(final String txt) {
        if (this.switchBar == null) {
            return;
        }
        boolean showText = false;
        // The message view is rebuilt when it is missing or is a TextView subclass; a plain
        // TextView from an earlier call is reused and the content area is left as it is.
        if (this.messageView == null || this.messageView.getClass() != TextView.class) {
            if (this.switchBar.getChildCount() > 0) {
                this.switchBar.removeAllViews();
            }
            // 17 sp text at most 10 ems wide, with extra line spacing chosen by screen width: 2.5
            // px at 800 or more, 1.5 px from 480 to 799, otherwise 1.2 px, each with a 1.2
            // multiplier.
            this.messageView = new TextView(this.context);
            this.messageView.setTextSize(17);
            this.messageView.setMaxEms(10);
            if (ScreenUtil.screenWidth >= 800) {
                this.messageView.setLineSpacing(2.5f, 1.2f);
            } else if (ScreenUtil.screenWidth >= 480) {
                this.messageView.setLineSpacing(1.5f, 1.2f);
            } else {
                this.messageView.setLineSpacing(1.2f, 1.2f);
            }
            this.messageView.setPadding(1, 0, 1, 0);
            this.switchBar.addView(this.messageView, ScreenUtil.wrapParams);
            // The special colour text follows the message only in layout mode 2.
            if (this.layoutMode == 2 && this.specialColorText != null) {
                this.switchBar.addView(this.specialColorText, ScreenUtil.wrapParams);
            }
        }
        // The colour is reset on every call, so a colour set earlier on the message view does not
        // carry over.
        this.messageView.setTextColor(ResourceUtil
                .getColor2(R.color.dial_message_default_color));
        this.messageView.setVisibility(View.VISIBLE);
        showText = true;
        if (!showText) {
            return;
        } else {
            this.messageView.setText(txt);
        }
    }

    @Override
    public final void setTitle(final CharSequence message) {
        if (this.contentView == null) {
            return;
        }
        // A null title clears the old text instead of keeping it.
        if (message != null) {
            this.titleView.setText(message.toString());
        } else {
            this.titleView.setText("");
        }
    }

    @Override
    public final void setTitle(final int message) {
        if (this.contentView == null) {
            return;
        }
        this.titleView.setText(ResourceUtil.getStringSafe(message));
    }

    /**
     * Labels the ok, cancel and retry buttons. A null or empty label keeps the button's current
     * text.
     */
    public final void setButtonTexts(final String ok, final String cancel, final String retry) {
        if (this.contentView == null) {
            return;
        }
        if (!TextUtils.isEmpty(ok)) {
            this.okButton.setText(ok);
        }
        if (!TextUtils.isEmpty(cancel)) {
            this.cancelButton.setText(cancel);
        }
        if (!TextUtils.isEmpty(retry)) {
            this.replyButton.setText(retry);
        }
    }

    /**
     * Called with the picked button and the dialog itself, so one listener can serve several
     * dialogs and act on the one that fired.
     */
    public interface PickListener {
        public void onPick(DialogPick pick, CustomDialog dialog);
    }

    @Override
    public final void setOnCancelListener(final OnCancelListener listener) {
        this.userCancelListener = listener;
        // The internal listener is registered once; later calls only replace userCancelListener,
        // which it reads at cancel time.
        if (this.internalCancelListener == null) {
            // A cancel without a button press goes to the retained pick listener, otherwise to the caller's listener
            this.internalCancelListener = new OnCancelListener() {
                @Override
                public final void onCancel(final DialogInterface dialog) {
                    if (CustomDialog.this.retainListener
                            && CustomDialog.this.pickListener != null
                            && !CustomDialog.this.buttonPressed) {
                        CustomDialog.this.pickListener.onPick(DialogPick.cancel, CustomDialog.this);
                    } else if (CustomDialog.this.userCancelListener != null) {
                        CustomDialog.this.userCancelListener.onCancel(dialog);
                    }
                }
            };
            super.setOnCancelListener(this.internalCancelListener);
        }
    }

    public final void setButtons(final DialogType type, final PickListener callback) {
        if (this.contentView == null) {
            return;
        }
        // A new button set starts a fresh showing: earlier clicks no longer count, and the new
        // callback replaces the old one.
        this.buttonPressed = false;
        this.pickListener = callback;
        // All three buttons start hidden, so each switch below only turns buttons on. Example:
        // ok_cancel shows ok and cancel and leaves retry hidden, ok_cancel_retry shows all three,
        // and cancel shows cancel alone.
        this.okLayout.setVisibility(View.GONE);
        this.cancelLayout.setVisibility(View.GONE);
        this.replyLayout.setVisibility(View.GONE);
        // None keeps every button hidden.
        if (type == DialogType.None) {
            return;
        }
        switch (type) {
            case ok:
            case ok_cancel:
            case ok_cancel_retry:
                this.okLayout.setVisibility(View.VISIBLE);
                this.okButton.setOnClickListener(this.buttonClickListener);
                break;
            default:
                break;
        }
        switch (type) {
            case cancel:
            case ok_cancel:
            case ok_cancel_retry:
                this.cancelLayout.setVisibility(View.VISIBLE);
                this.cancelButton.setOnClickListener(this.buttonClickListener);
                break;
            default:
                break;
        }
        switch (type) {
            case ok_cancel_retry:
                this.replyLayout.setVisibility(View.VISIBLE);
                this.replyButton.setOnClickListener(this.buttonClickListener);
                break;
            default:
                break;
        }
    }
}
