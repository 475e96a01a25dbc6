/*
 * Item view that only stores a nickname through its setter. Being protected in a final class, its
 * constructor is reachable only from this package.
 */
package com.dalleno.nearby.view.layout;

import android.content.Context;

public final class NickNameItemView extends BaseItemView {
    private String nickName;

    public final void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    protected NickNameItemView(Context context)
    {
        super(context);
    }
}
