/*
 * Builds and posts the app's notifications: it registers three Android 8+ channels, builds the
 * ongoing media notification, and turns incoming push JSON into a push notification.
 * handlePushMessage parses the raw string on the application executor and passes it to
 * showPushNotification. That method merges the push with pending ones, kept in the application's
 * title and content lists, into one inbox notification under a single fixed id. Both builders
 * share applyNotificationStyle for icons and accent colour, and on Android 8 and later the
 * channel-creating methods must have run before the builders' channel ids can be posted to.
 */
package com.bravano.vvportal.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.palette.graphics.Palette;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.receiver.NotificationIntentService;
import com.umeng.umzid.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NotificationHelper {

    /**
     * Ongoing media notification on Channel-Media, not auto-cancelled, with all defaults
     * (DEFAULT_ALL).
     */
    public static Notification createMediaNotification() {
        // The channel id has to match the one registered by createMediaChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.instance, "Channel-Media");
        applyNotificationStyle(builder);
        builder.setContentTitle(com.blankj.utilcode.util.StringUtils.getString(R.string.app_name));
        builder.setContentText(com.blankj.utilcode.util.StringUtils.getString(cn.touchv.aBEhoH1.R.string.media_playing));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        return builder.build();
    }

    /**
     * Reads title and content from body.custom, or from body.text when custom is missing, and
     * builds tap and dismiss intents that carry the whole message. It posts under
     * push_notification_id, so a new push replaces the previous notification. A missing body, or a
     * body with neither object, throws here and is caught in handlePushMessage.
     */
    private static void showPushNotification(JSONObject message) {

        JSONObject body = message.optJSONObject("body");

        JSONObject fields = body.optJSONObject("custom");

        if (fields == null)
            fields = body.optJSONObject("text");

        // optString does not throw on an absent key, so a push missing its title or content is
        // still posted.
        String messageTitle = fields.optString("title");
        String messageContent = fields.optString("content");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.instance, "Channel-Push");

        Intent launchIntent = new Intent();
        // The application fills in the launch target; the extras then mark the start as coming
        // from a notification and carry the raw message JSON.
        BaseApplication.instance.prepareLaunchIntent(launchIntent);
        launchIntent.putExtra(MainActivity.START_FROM_NOTIFICATION, true);
        launchIntent.putExtra("MESSAGE_OBJ", message.toString());

        // Launch and clear intents share the push notification id as request code, and
        // FLAG_ONE_SHOT lets each fire once; FLAG_UPDATE_CURRENT gives a pending one this message.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(BaseApplication.instance,
                cn.touchv.aBEhoH1.R.id.push_notification_id, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Dismissing the notification starts NotificationIntentService with ACTION_DELETE and the
        // same message JSON.
        Intent clearIntent = new Intent(BaseApplication.instance, NotificationIntentService.class);
        clearIntent.setAction(NotificationIntentService.ACTION_DELETE);
        clearIntent.putExtra("MESSAGE_OBJ", message.toString());
        PendingIntent clearPendingIntent = PendingIntent.getService(BaseApplication.instance,
                cn.touchv.aBEhoH1.R.id.push_notification_id, clearIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ArrayList<String> pushTitle = BaseApplication.instance.pushTitleList;
        ArrayList<String> pushContent = BaseApplication.instance.pushContentList;
        NotificationCompat.InboxStyle style = null;

        String title = messageTitle;
        String text = messageContent;
        // A push arriving while others are pending is merged with them into one inbox-style
        // notification; the lists hold the pending ones, this one is added once it is shown.
        if (pushTitle != null && !pushTitle.isEmpty() && pushContent != null && !pushContent.isEmpty()) {
            // The new push is counted together with the pending ones. With two pending titles,
            // size is 3, the collapsed title is sts_20011 formatted with 3, the text is the new
            // title, and the expanded view lists both pending titles followed by the new one.
            int size = pushTitle.size() + 1;
            title = BaseApplication.instance.getString(cn.touchv.aBEhoH1.R.string.sts_20011, size);
            text = messageTitle;
            style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(title);
            for (String pending : pushTitle) {
                style.addLine(pending);
            }
            style.addLine(messageTitle);
        }

        // If either list is null or empty, style stays null and the push is shown with only its
        // own title and content.
        if (style != null) {
            builder.setStyle(style);
        }

        applyNotificationStyle(builder);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(launchPendingIntent);
        builder.setDeleteIntent(clearPendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        NotificationManager nm = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager nothing is built, reported or posted. Otherwise the
        // application is handed the push and the built notification before notify is called.
        if (nm != null) {
            Notification notification = builder.build();
            BaseApplication.instance.onPushNotificationShown(messageTitle, messageContent, notification);
            nm.notify(cn.touchv.aBEhoH1.R.id.push_notification_id, notification);
        }

    }

    /**
     * Creates Channel-Common (badge, lights and vibration on) unless it already exists.
     */
    public static void createCommonChannel() {
        // Below Android 8 there are no channels, and the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = nm.getNotificationChannel("Channel-Common");

            if (channel == null) {
                channel = new NotificationChannel("Channel-Common", "Channel-Common", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Common");
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.enableVibration(true);
                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Registers Channel-Media, used by createMediaNotification, on Android 8 and later when it is
     * absent, with badge on and lights and vibration off. On older versions it does nothing.
     */
    public static void createMediaChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = nm.getNotificationChannel("Channel-Media");

            if (channel == null) {
                channel = new NotificationChannel("Channel-Media", "Channel-Media", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Media");
                channel.setShowBadge(true);
                channel.enableLights(false);
                channel.enableVibration(false);
                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Registers Channel-Push for showPushNotification in the same way, with badge on and lights
     * and vibration off; an existing channel is left as it is.
     */
    public static void createPushChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = nm.getNotificationChannel("Channel-Push");

            if (channel == null) {
                channel = new NotificationChannel("Channel-Push", "Channel-Push", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Push");
                channel.setShowBadge(true);
                channel.enableLights(false);
                channel.enableVibration(false);
                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns at once, and JSON parsing and posting run on the application executor. Any exception
     * there, from malformed JSON to a missing body, is printed and the push is dropped.
     */
    public static void handlePushMessage(String message) {
        BaseApplication.instance.executor.execute(() -> {
            try {
                JSONObject data = new JSONObject(message);
                showPushNotification(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Picks the small icon by API level, uses the launcher bitmap as the large icon, and tints
     * with its vibrant swatch, else its dominant one. If Palette finds neither swatch, no colour
     * is set.
     */
    private static void applyNotificationStyle(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(cn.touchv.aBEhoH1.R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(cn.touchv.aBEhoH1.R.mipmap.ic_notification);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.instance.getResources(), cn.touchv.aBEhoH1.R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmap);
        // Palette.generate runs synchronously, so the bitmap is decoded and analysed for every
        // notification built.
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch dominant = palette.getDominantSwatch();
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        if (vibrant != null) {
            builder.setColor(vibrant.getRgb());
        } else {
            if (dominant != null) {
                builder.setColor(dominant.getRgb());
            }
        }
    }
}
