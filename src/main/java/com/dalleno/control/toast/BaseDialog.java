/*
 * Base for the app's dialogs: it builds a Dialog with the shared R.style.mydialog theme, keeps its
 * context and window for subclasses, and lets them replace window attributes through
 * setWindowParams.
 */
package com.dalleno.control.toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalleno.R;

public class BaseDialog extends Dialog {
    protected Context context;
    protected Window window = null;
    /**
     * Holds a caller object; ListDialog stores and returns it through setData and getData.
     */
    protected Object tag = null;

    public BaseDialog(final Context context) {
        super(context, R.style.mydialog);
        this.context = context;
        this.window = getWindow();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setWindowParams(final WindowManager.LayoutParams params) {
        this.window.setAttributes(params);
    }
}
