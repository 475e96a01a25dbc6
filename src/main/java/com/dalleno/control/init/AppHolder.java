/*
 * Global holder for the Application and the debug switches. init stores the app, then runs
 * AppConstants.init.
 */
package com.dalleno.control.init;

import com.dalleno.model.config.AppConstants;

final public class AppHolder {

    public static ApplicationBase app;

    /**
     * 调试开关
     */
    public static boolean debugMode = false;

    public static boolean testMode = false;

    public static void init(ApplicationBase thisApp) {
        app = thisApp;

        AppConstants.init();
    }
}
