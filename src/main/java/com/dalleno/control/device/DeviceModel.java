/*
 * Maps the build model and product strings to a small numeric code. It also creates a platform
 * helper implementing HardwareCancelCallback by reflection, on API level 11 and above.
 */
package com.dalleno.control.device;

import android.os.Build;
import android.view.View;

import com.dalleno.control.init.NetConfig;

public final class DeviceModel {
    static PlatformMarker platform = null;

    public static int getModelCode() {
        // Exact matches are tested before the substring check. So a model equal to the second
        // string returns 2, even though it also contains the first string.
        return (Build.MODEL.equalsIgnoreCase("MI 2")) ?
                1 :
                (Build.MODEL.equalsIgnoreCase("MI 2A")) ?
                        2 :
                        (Build.MODEL.equalsIgnoreCase("MI 2S")) ?
                                3 :
                                (Build.MODEL.toUpperCase().indexOf("MI 2") >= 0) ?
                                        4 :
                                        (Build.PRODUCT.equalsIgnoreCase("m0zn") && Build.MODEL.equalsIgnoreCase("GTI9300")) ?
                                                5 :
                                                0;
    }

    public static HardwareCancelCallback createPlatform() {
        Class cls = null;
        try {

            // Below API 11 no class is loaded and null is returned, and any reflection failure
            // also yields null, so callers must handle null.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                cls = Class.forName("com.acp.phone.AppPlatform_11");
            }

            if (cls != null) {
                return (HardwareCancelCallback) cls.newInstance();
            }

        } catch (Exception exception) {
        }
        return null;
    }

    public interface HardwareCancelCallback {
        void SetHardwareCancel_View(View view);
    }

    public interface PlatformMarker {

    }

}
