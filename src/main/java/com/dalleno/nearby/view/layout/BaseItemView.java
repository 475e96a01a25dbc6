/*
 * Base for item views: it keeps the context, a LayoutInflater built from it, and an itemView field
 * for subclasses to create and fill.
 */
package com.dalleno.nearby.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseItemView
{
    protected Context context;
    protected LayoutInflater inflater;
    protected View itemView;

    public BaseItemView(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
}
