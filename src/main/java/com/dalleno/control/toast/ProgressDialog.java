/*
 * Shows a centred, slightly translucent progress window with a spinning icon and a message line.
 * The constructor inflates the layout and prepares the rotation once, and onCreate installs the
 * layout. show() starts the spin, and cancel, dismiss and hide each reset it before the window
 * closes or hides. setTitle(CharSequence) writes the message line instead of a window title.
 */
package com.dalleno.control.toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.view.ScreenUtil;

public final class ProgressDialog extends Dialog {

    private Window window = null;
    private ImageView iconView = null;
    private Object tag = null;
    private TextView messageView = null;
    private LinearLayout contentView = null;
    private Context context;
    private Animation spinAnimation;

    public ProgressDialog(final Context context) {
        super(context, R.style.mydialog);
        this.context = context;
        this.window = getWindow();
        if (this.contentView == null && this.context != null) {
            this.contentView = (LinearLayout) LayoutInflater.from(this.context)
                    .inflate(R.layout.control_progress_dialog, null);
            this.messageView = (TextView) this.contentView
                    .findViewById(R.id.control_progress_dialog_Text);
            // Turns 0 to 350 degrees about the icon's centre in 1.5 s at constant speed; a repeat
            // count of -1 repeats it without end.
            this.spinAnimation = new RotateAnimation(0.0f, 350.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.spinAnimation.setDuration(1500);
            this.spinAnimation.setRepeatCount(-1);
            this.spinAnimation.setInterpolator(new LinearInterpolator());
            this.iconView = (ImageView) this.contentView
                    .findViewById(R.id.control_progress_dialog_icon);
        }
        final WindowManager.LayoutParams params = this.window.getAttributes();
        // An alpha of 0.9 keeps the window slightly see-through.
        params.alpha = 0.9f;
        params.gravity = Gravity.CENTER;
        this.window.setAttributes(params);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.contentView, ScreenUtil.matchParams);
    }

    @Override
    public final void cancel() {
        // Makes the dialog cancelable again, so a setCancelable(false) from one use does not carry
        // over to the next.
        setCancelable(true);
        if (this.spinAnimation != null) {
            this.spinAnimation.reset();
        }
        super.cancel();
    }

    @Override
    public final void dismiss() {
        if (this.spinAnimation != null) {
            this.spinAnimation.reset();
        }
        super.dismiss();
    }

    @Override
    public final void hide() {
        if (this.spinAnimation != null) {
            this.spinAnimation.reset();
        }
        super.hide();
    }

    @Override
    public final void show() {
        try {
            // A failure to start the spin is ignored, so the window is still shown.
            if (this.iconView != null && this.spinAnimation != null) {
                this.iconView.startAnimation(this.spinAnimation);
            }
        } catch (final Exception e) {
        }
        super.show();
    }

    @Override
    public final void setTitle(final CharSequence message) {
        if (this.contentView == null) {
            return;
        }
        // A null message shows an empty line.
        if (message != null) {
            this.messageView.setText(message.toString());
        } else {
            this.messageView.setText("");
        }
    }

    @Override
    public final void setTitle(final int message) {
        if (this.contentView == null) {
            return;
        }
        super.setTitle(ResourceUtil.getStringSafe(message));
    }
}
