/*
 * Builds and posts status-bar notifications with the application instance as context.
 * createBuilder only returns a configured builder for the caller to post, while the show methods
 * build and post at once under fixed ids: 100003 for progress, 123456789 for a call, 20150528 for
 * a reminder. cancelNotification takes one of these ids to remove it. showCallNotification and
 * showReminderNotification reuse the static builder field, so each must set every field it shows,
 * since values left by the other call carry over.
 */
package com.dalleno.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dalleno.R;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.view.activity.MainTabActivity;

public final class NotificationHelper {

    public static NotificationManager getNotificationManager(Context activity) {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Created on the first call or reminder notification and then kept for the life of the
     * process.
     */
    static NotificationCompat.Builder builder = null;

    public static NotificationCompat.Builder createBuilder(String title, String text, PendingIntent intent) {
        // 创建通知栏
        // 创建通知Nofication的Builder对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationBase.instance);
        builder.setSmallIcon(R.drawable.ms_notice_logo);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setLargeIcon(BitmapFactory.decodeResource(ApplicationBase.instance.getResources(), R.drawable.ms_logo80));

        // 通知信息
        builder.setContentInfo("");

        // 内容点击意图
        builder.setContentIntent(intent);

        // 设置是否为常驻通知
        builder.setOngoing(false);

        // 设置通知是否自动消失
        builder.setAutoCancel(true);
        // 设置闪光
        builder.setLights(0xFF0000, 200, 200);

        return builder;
    }


    /**
     * Calling again posts under the same id 100003, so the shown notification is updated rather
     * than a second one added; e.g. progress 42 shows "42%".
     */
    public static NotificationCompat.Builder showProgressNotification(String title, String text, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationBase.instance);
        builder.setSmallIcon(R.drawable.ms_notice_logo);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setLargeIcon(BitmapFactory.decodeResource(ApplicationBase.instance.getResources(), R.drawable.ms_logo80));

        // 通知信息
        builder.setContentInfo(progress + "%");

        // 设置 时间戳登记
        builder.setWhen(System.currentTimeMillis());
        // 设置通知 点击意图

        Intent iLaunch = new Intent(ApplicationBase.instance, MainTabActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later PendingIntent for the same
        // activity and code replaces this one's extras instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationBase.instance, 0, iLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // 设置是否为常驻通知
        builder.setOngoing(true);

        // 设置通知是否自动消失
        builder.setAutoCancel(false);
        // 设置闪光
        builder.setLights(0xFF0000, 200, 200);

        // 设置显示通知

        NotificationManager mNotificationManager = (NotificationManager) ApplicationBase.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = builder.build();
        n.defaults = Notification.DEFAULT_LIGHTS;
        // Set after build, so this icon replaces the small icon the builder put in.
        n.icon = R.drawable.ms_logo40;
        mNotificationManager.notify(100003, n);

        return builder;
    }

    /**
     * Errors from the system service are printed, not thrown.
     */
    public static void cancelNotification(int notifyId) {
        try {
            NotificationManager manager = (NotificationManager) ApplicationBase.instance
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCallNotification(String calltime, Bitmap imageBitmap, String userid) {
        if (imageBitmap == null) {
            // Falls back to a bundled icon when no avatar is given.
            imageBitmap = (BitmapFactory.decodeResource(ApplicationBase.instance.getResources(), R.drawable.mosheng_icon));
        }
        if (builder == null) {
            builder = new NotificationCompat.Builder(ApplicationBase.instance);
        }
        builder.setSmallIcon(R.drawable.ms_notice_logo);
        builder.setContentTitle("正在嗨聊中..");
        builder.setTicker("正在嗨聊中..");
        builder.setContentText(calltime);
        builder.setLargeIcon(imageBitmap);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        Intent backIntent = new Intent(ApplicationBase.instance, NewChatActivity.class);
        backIntent.putExtra("userid", userid);
        // FLAG_UPDATE_CURRENT writes the newest userid into any matching PendingIntent, so tapping
        // opens the chat of the most recent call.
        PendingIntent pi = PendingIntent.getActivity(ApplicationBase.instance, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification n = builder.build();
        // Plain assignment replaces every flag the builder set, auto-cancel included, leaving only
        // ongoing; removing it needs cancelNotification(123456789).
        n.flags = Notification.FLAG_ONGOING_EVENT;
        n.icon = R.drawable.ms_logo40;
        getNotificationManager(ApplicationBase.instance).notify(123456789, n);
    }

    public static void showReminderNotification(String content) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(ApplicationBase.instance);
        }
        builder.setSmallIcon(R.drawable.ms_notice_logo);
        builder.setContentTitle("聊吧提示您");
        builder.setContentText(content);
        builder.setTicker(content);
        builder.setLargeIcon((BitmapFactory.decodeResource(ApplicationBase.instance.getResources(), R.drawable.mosheng_icon)));
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        Intent nfIntent = new Intent(ApplicationBase.instance, MainTabActivity.class);
        nfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(ApplicationBase.instance, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification n = builder.build();
        n.defaults = 0x12;
        // The |= keeps the builder's flags and adds auto-cancel and ongoing, unlike the plain
        // assignment in showCallNotification.
        n.flags |= Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONGOING_EVENT;
        n.icon = R.drawable.ms_logo40;
        getNotificationManager(ApplicationBase.instance).notify(20150528, n);
    }
}
