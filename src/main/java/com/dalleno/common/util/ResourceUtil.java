/*
 * Reads colors, strings and drawables from the application's resources without throwing: a -1 id,
 * a missing application instance or an unknown id gives -1, an empty string or null. It extends
 * DateFormatHolder, whose fields are private and so not reachable here.
 */
package com.dalleno.common.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dalleno.control.init.ApplicationBase;

public final class ResourceUtil extends DateFormatHolder {

    /**
     * 获得指定资源ID的颜色值。
     * 如果显示颜色出差，我们只能不显示颜色，而不能发生致命错误
     *
     * @param ColorId
     *            资源ID
     * @return 颜色值，或者-1（白色），或者正常
     */
    public static int getColor2(int ColorId) {
        return ResourceUtil.getColorSafe(ColorId);
    }

    /**
     * 获得指定资源ID的颜色值。
     * 如果显示颜色出差，我们只能不显示颜色，而不能发生致命错误
     *
     * @param ColorId
     *            资源ID
     * @return 颜色值，或者-1（白色），或者正常
     */
    private static int getColorSafe(int ColorId) {
        // -1 is also what a real opaque white resource returns, so callers cannot tell a failure
        // from white.
        int col = -1;
        if (ColorId != -1 && ApplicationBase.instance != null) {
            try {
                col = ApplicationBase.instance.getResources().getColor(ColorId);
            } catch (Resources.NotFoundException ne) {
            }
        }
        return col;
    }

    /**
     * 根据给定的资源ID和参数，格式化文字
     */
    public static String getString2(int StringID, Object... obj) {
        // When the string is missing the format string is empty, so the result is "" whatever
        // arguments are passed; a found string whose % specifiers need more arguments than given
        // still throws from String.format.
        return String.format(ResourceUtil.getStringSafe(StringID), obj);
    }

    public static String getStringSafe(int StringID) {
        String ss = "";
        if (StringID == -1) {
            ss = "";
        } else {
            if (ApplicationBase.instance != null) {
                try {
                    ss = ApplicationBase.instance.getResources().getString(StringID);
                } catch (Resources.NotFoundException ne) {

                }
            }
        }
        return ss;
    }

    /**
     * 根据id从项目中获取Drawable。如果有异常出现，那么获取的Drawable为null；我们能承受这样的错误，而不是不报。
     *
     * @param DrawableID
     *            资源ID
     * @return 返回Drawable。如果有异常出现，那么获取的Drawable为null；我们能承受这样的错误，而不是不报。
     */
    public static Drawable getDrawable2(int DrawableID) {
        Drawable dd = null;
        if (DrawableID != -1 && ApplicationBase.instance != null) {
            try {
                dd = ApplicationBase.instance.getResources().getDrawable(DrawableID);
            } catch (Resources.NotFoundException ne) {
            }
        }
        return dd;
    }
}
