/*
 * Packs a user id, a flag for showing a dialog and a nickname into a new Intent that has no target
 * component set.
 */
package com.dalleno.view;

import android.content.Intent;

public final class UserIntentBuilder
{
    public static Intent buildUserIntent(String userid, boolean showDialog, String userNickname)
    {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        intent.putExtra("showDialog", showDialog);
        intent.putExtra("userNickname", userNickname);
 
        return intent;
    }
}
