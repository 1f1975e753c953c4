/*
 * Handles the alarm broadcasts that ScheduleNotificationScheduler registers. It reads the
 * reminder's title, message, activity name and advance flag from the intent extras, chooses a
 * notification type from them, and passes everything to ScheduleNotificationHelper for display.
 * After each broadcast with the expected action it rebuilds all schedule alarms, which keeps the
 * weekly cycle running.
 */
package com.garrovia.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScheduleNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "ScheduleReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must equal the one set in scheduleSingleNotification. Any other broadcast is
        // ignored and also does not trigger rescheduling.
        if ("SCHEDULE_NOTIFICATION".equals(intent.getAction())) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String activity = intent.getStringExtra("activity");
            boolean isAdvance = intent.getBooleanExtra("isAdvance", false);
            
            Log.d(TAG, "🎯 Received schedule notification: " + title);
            
            // A missing title or message skips only the notification; the rescheduling below still
            // runs.
            if (title != null && message != null) {
                showScheduleNotification(context, title, message, activity, isAdvance);
            }
            // Alarms fire once, so set them again; the one that fired moves to next week
            ScheduleNotificationScheduler.setupAllScheduleNotifications(context);
        }
    }

    private void showScheduleNotification(Context context, String title, String message, String activity, boolean isAdvance) {
        // Determine notification type based on activity and timing
        String notificationType = getNotificationType(activity, isAdvance);
        
        ScheduleNotificationHelper.showScheduleNotification(
            context, 
            title, 
            message, 
            notificationType
        );
    }
    
    /**
     * An advance warning gets the advance type whatever the activity. Otherwise the first matching
     * check wins, and matching is case-sensitive. For example, "Work Study" gives study because
     * study is checked first, "Evening Walk" gives workout, and "homework" matches nothing and
     * gives default.
     */
    private String getNotificationType(String activity, boolean isAdvance) {
        if (isAdvance) {
            return "advance"; // For 5-minute advance warnings
        }
        
        // Map activities to notification types
        if (activity.contains("Study") || activity.contains("Revision") || 
            activity.contains("Learn") || activity.contains("Programming")) {
            return "study";
        } else if (activity.contains("Workout") || activity.contains("Walk")) {
            return "workout";
        } else if (activity.contains("Free Time") || activity.contains("Movie")) {
            return "free_time";
        } else if (activity.contains("Sleep")) {
            return "sleep";
        } else if (activity.contains("College") || activity.contains("Work")) {
            return "work";
        }
        
        return "default";
    }
}
