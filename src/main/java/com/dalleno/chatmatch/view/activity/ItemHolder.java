/*
 * Groups eight public view references (two layouts, two images, three texts and one button) with
 * no behavior of its own, so code can pass them around together.
 */
package com.dalleno.chatmatch.view.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemHolder {
    public LinearLayout container;
    public ImageView icon;
    public ImageView badge;
    public TextView title;
    public TextView subtitle;
    public LinearLayout footer;
    public Button actionButton;
    public TextView hint;
}
