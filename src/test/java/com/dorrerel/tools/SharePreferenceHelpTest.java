package com.dorrerel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login state (userid, token, isFirst...) lives here: missing keys read as empty values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePreferenceHelpTest {

    @Test
    public void missingKeysReadAsEmptyAndStoredValuesComeBack() {
        SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getStringValue("token"));
        assertFalse(prefs.getBooleanValue("online"));
        assertEquals(0, prefs.getIntValue("isblank"));
        assertEquals("x", prefs.getStringValue("token", "x"));

        prefs.setStringValue("token", "abc");
        prefs.setBooleanValue("online", true);
        prefs.setIntValue("isblank", 1);
        SharePreferenceHelp again = SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("abc", again.getStringValue("token"));
        assertTrue(again.getBooleanValue("online"));
        assertEquals(1, again.getIntValue("isblank"));
    }
}
