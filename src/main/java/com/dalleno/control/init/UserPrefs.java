/*
 * Reads and writes int, boolean and string values in the private "user_sjb" preferences file,
 * reached through ApplicationBase.instance, which must be set before any call. Each save uses
 * commit, which writes synchronously and returns whether it succeeded. Each getter returns the
 * given default when the key is absent.
 */
package com.dalleno.control.init;

import android.content.SharedPreferences;

/**
 * 用户偏好设置(集中管理)
 */
final public class UserPrefs {

    /**
     * 修改偏好设置
     *
     * @param key
     * @param data
     * @return
     */
    public static boolean saveInt(String key, int data) {
        // The result starts as true, so it reports success if no preferences object comes back;
        // otherwise it is commit's result. commit blocks until the write is done, so calling it on
        // the main thread puts disk I/O there.
        boolean b = true;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            SharedPreferences.Editor edit = m_sharedata.edit();
            edit.putInt(key, data);
            b = edit.commit();
        }
        return b;
    }

    /**
     * 获取偏好设置
     *
     * @param key
     * @param defalutValue
     * @return
     */
    public static int getInt(String key, int defalutValue) {
        int i = defalutValue;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            // Throws ClassCastException if the key holds a value that is not an int.
            i = m_sharedata.getInt(key, defalutValue);
        }
        return i;
    }

    /**
     * 修改boolean
     *
     * @param key
     * @param status
     * @return
     */
    public static boolean saveBoolean(String key, boolean status) {
        // Same pattern as saveInt: true unless commit reports a failed write.
        boolean b = true;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            SharedPreferences.Editor edit = m_sharedata.edit();
            edit.putBoolean(key, status);
            b = edit.commit();
        }
        return b;
    }

    /**
     * 获取boolean
     *
     * @param key
     * @param defalutValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defalutValue) {
        boolean b = defalutValue;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            b = m_sharedata.getBoolean(key, defalutValue);
        }
        return b;
    }

    /**
     * 获取String
     *
     * @param key
     * @param defalutValue
     * @return
     */
    public static String getString(String key, String defalutValue) {
        String i = defalutValue;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            // Returns the default when the key is absent, so a null default gives null.
            i = m_sharedata.getString(key, defalutValue);
        }
        return i;
    }

    /**
     * 修改String
     *
     * @param key
     * @param status
     * @return
     */
    public static boolean saveString(String key, String status) {
        boolean b = true;
        SharedPreferences m_sharedata = ApplicationBase.instance.getSharedPreferences("user_sjb", 0); // 文件保存的各个字段+数值
        if (m_sharedata != null) {
            SharedPreferences.Editor edit = m_sharedata.edit();
            // Storing null removes the key, since SharedPreferences treats putString with null as
            // a remove.
            edit.putString(key, status);
            b = edit.commit();
        }
        return b;
    }


}
