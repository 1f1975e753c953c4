/*
 * Posts a high-priority reminder notification whose accent color and vibration pattern depend on a
 * type string. showScheduleNotification is the entry point. It registers the channel on API 26+,
 * builds a tap action that reopens MainActivity in a fresh task, and looks up per-type settings
 * through getNotificationSettings. Then, only when the app's notifications are enabled, it plays
 * the pattern itself through playHapticFeedback and posts the notification under a random id.
 */
package com.garrovia.dev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

public class ScheduleNotificationHelper {

    /**
     * The channel created below and every builder in showScheduleNotification use this id; on API
     * 26+ a notification posted to a channel id that was never created is not shown.
     */
    public static final String SCHEDULE_CHANNEL_ID = "schedule_notifications";
    
    /**
     * Only API 26 and later have channels, so older versions skip this. Creating a channel whose
     * id already exists keeps the user's changes to it, so it can run before every post.
     */
    public static void createScheduleNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(
                    SCHEDULE_CHANNEL_ID,
                    "Schedule Reminders",
                    NotificationManager.IMPORTANCE_HIGH
                );
                channel.setDescription("Your daily schedule reminders");
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                // VISIBILITY_PUBLIC shows the full title and text on the lock screen.
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    
    public static void showScheduleNotification(Context context, String title, String message, String type) {
        createScheduleNotificationChannel(context);
        
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops any existing task for the activity, so tapping always
        // starts MainActivity as the root of a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        
        // Every notification uses request code 0 and the same extra-less intent, so they all share
        // one PendingIntent and UPDATE_CURRENT replaces nothing that differs.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the check; apps targeting API 31+ must
            // state mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        
        PendingIntent pendingIntent = PendingIntent.getActivity(
            context, 0, intent, flags
        );

        // Get color and vibration settings for this notification type
        NotificationSettings settings = getNotificationSettings(type);
        
        // PRIORITY_HIGH governs heads-up display below API 26, where channel importance does not
        // exist. BigTextStyle lets long messages expand. Auto-cancel dismisses the notification on
        // tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SCHEDULE_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(settings.color)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setOnlyAlertOnce(true);

        // Set vibration and play it directly as haptic feedback
        if (settings.vibrationPattern != null) {
            // On API 26+ the channel's own vibration setting replaces this pattern, so the direct
            // playHapticFeedback call is what gives each type its distinct buzz there.
            builder.setVibrate(settings.vibrationPattern);
            // Only when notifications are enabled, so a user who turned them off feels no buzz.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                playHapticFeedback(context, settings.vibrationPattern);
            }
        }
        
        // Set sound if a sound resource is configured
        if (settings.soundResource != 0) {
            // The device's default notification sound is used; soundResource only switches it on.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
        }
        
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        
        if (notificationManager.areNotificationsEnabled()) {
            // The id falls in 0..99999; a later post that draws the same number replaces the
            // earlier notification.
            int notificationId = new Random().nextInt(100000);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    // Per-type notification settings
    private static class NotificationSettings {
        /**
         * ARGB color passed to setColor as the notification's accent.
         */
        int color;
        /**
         * Zero means no sound is set on the builder.
         */
        int soundResource;
        /**
         * Pattern in milliseconds: initial delay, then alternating on and off. For example {0,
         * 500, 200, 500} buzzes 500, pauses 200, buzzes 500, for 1200 ms in total.
         */
        long[] vibrationPattern;
    }

    /**
     * Maps a type to its color and pattern, and unknown types get the default branch. A null type
     * throws NullPointerException, because a switch on a String dereferences it.
     */
    private static NotificationSettings getNotificationSettings(String type) {
        NotificationSettings settings = new NotificationSettings();
        
        switch (type) {
            case "advance":
                settings.color = Color.YELLOW;  // Yellow
                settings.vibrationPattern = new long[]{0, 200, 100, 200, 100, 200};
                break;
            case "study":
                settings.color = Color.BLUE;  // Blue
                settings.vibrationPattern = new long[]{0, 500, 200, 500};  // Double pulse
                break;
            case "workout":
                settings.color = Color.GREEN;  // Green
                settings.vibrationPattern = new long[]{0, 300, 100, 300, 100, 300, 100, 300};  // Energetic
                break;
            case "free_time":
                settings.color = Color.MAGENTA;  // Magenta
                settings.vibrationPattern = new long[]{0, 100, 50, 100, 50, 100};  // Smooth
                break;
            case "sleep":
                settings.color = Color.parseColor("#4A235A");  // Dark purple
                settings.vibrationPattern = new long[]{0, 800};  // Gentle buzz
                break;
            case "work":
                settings.color = Color.parseColor("#FF6B00");  // Orange
                settings.vibrationPattern = new long[]{0, 400, 200, 400};
                break;
            default:
                settings.color = Color.BLUE;  // Default blue
                settings.vibrationPattern = new long[]{0, 400};  // Single buzz
                settings.soundResource = 0;
                break;
        }
        
        return settings;
    }

    // Haptic feedback using Vibrator
    private static void playHapticFeedback(Context context, long[] vibrationPattern) {
        // Devices without a vibrator, or without the service, get no haptic and no error.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of -1 plays the waveform once; the pre-26 branch uses the older
                // array overload with the same meaning.
                vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
            } else {
                vibrator.vibrate(vibrationPattern, -1);
            }
        }
    }
}
