/*
 * Reads the telephony device id and the SIM serial number, and derives a unique id from the device
 * id plus the ANDROID_ID setting. Each value is cached in a static field, so the system is queried
 * only on the first call. AppHolder.app must be set before any method here runs.
 */
package com.dalleno.control.device;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalleno.control.init.AppHolder;
import com.dorrerel.http.MyCrpty;

public final class DeviceInfo {
    static String deviceId = null;
    static String simSerialNumber = null;
    static String uniqueId = null;

    public static String getDeviceId2() {
        String result = null;
        if (deviceId != null) {
            result = deviceId;
        } else {
            deviceId = ((TelephonyManager) AppHolder.app
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE))
                    .getDeviceId();
            // A null from the platform is stored as an empty string, so the cache is filled and
            // later calls skip the query.
            if (deviceId == null)
                deviceId = "";
            result = deviceId;
        }
        return result;
    }

    public static String getSimSerialNumber2() {
        String simserialnumber = null;
        if (simSerialNumber != null) {
            simserialnumber = simSerialNumber;
        } else {
            simSerialNumber = ((TelephonyManager) AppHolder.app
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE))
                    .getSimSerialNumber();
            if (simSerialNumber == null)
                simSerialNumber = "";
            simserialnumber = simSerialNumber;
        }
        return simserialnumber;
    }

    public static String getUniqueId() {
        String str = null;
        if (uniqueId != null) {
            str = uniqueId;
        } else {
            String mszAndroidID = Settings.Secure.getString(
                    AppHolder.app.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String strIMEI = getDeviceId2();
            if (mszAndroidID != null) {
                // When the device id came back empty, the value passed to MyCrpty.MD5 is the
                // ANDROID_ID alone.
                strIMEI = strIMEI + mszAndroidID;
            }
            uniqueId = MyCrpty.MD5(strIMEI);
            return uniqueId;
        }
        return str;
    }
}
