package com.dalleno;

import android.preference.PreferenceManager;

import com.dalleno.control.init.AppHolder;
import com.dalleno.control.init.ApplicationBase;
import com.dorrerel.contants.Constants;

/**
 * For rule-level tests of the helper layer: sets only the statics it reads (ApplicationBase.instance
 * and prefs, AppHolder.app, Constants.application), without the rest of ApplicationBase's start.
 */
public class LayerTestApp extends ApplicationBase {
    @Override
    public void onCreate() {
        instance = this;
        AppHolder.init(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Constants.application = this;
    }
}
