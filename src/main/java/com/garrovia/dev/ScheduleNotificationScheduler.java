/*
 * Turns the daily plan from ScheduleData into one-shot exact alarms that broadcast to
 * ScheduleNotificationReceiver. setupAllScheduleNotifications resets the shared request-code
 * counter, then walks the weekday items over Monday to Friday and the weekend items over Saturday
 * and Sunday. For each item whose time range splits into two parts, it parses the start and
 * schedules, for each of those days, a warning five minutes early and an alarm at the start. Every
 * alarm lands on the next future occurrence of its weekday and time, and a SharedPreferences flag
 * records that setup ran.
 */
package com.garrovia.dev;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleNotificationScheduler {

    private static final String TAG = "ScheduleScheduler";
    private static final String SCHEDULE_SETUP_KEY = "schedule_setup";
    private static final String PREFS_NAME = "SchedulePrefs";
    /**
     * Counts up through one run. Each weekday item takes ten codes (five advance, then five exact)
     * and each weekend item takes four, so the numbering depends on the order of the items in
     * ScheduleData.
     */
    private static int nextRequestCode = 0;

    public static void setupAllScheduleNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Log.d(TAG, "Setting up schedule notifications...");
        clearExistingAlarms(context);
        // Each run reuses the same request codes in the same order, so its alarms replace the last run's
        nextRequestCode = 0;
        
        ScheduleData.DailySchedule schedule = ScheduleData.getSchedule();
        
        // Setup weekday notifications
        setupDailyNotifications(context, schedule.weekdays, true);
        
        // Setup weekend notifications  
        setupDailyNotifications(context, schedule.weekends, false);
        
        // The flag is written even when some items were skipped for bad times.
        prefs.edit().putBoolean(SCHEDULE_SETUP_KEY, true).apply();
        Log.d(TAG, "All schedule notifications setup completed");
    }

    private static void clearExistingAlarms(Context context) {
        // Only logs; no alarms are cancelled here
        Log.d(TAG, "Clearing existing schedule alarms");
    }

    /**
     * An item time such as "9:00 AM - 10:30 AM" splits into two parts with start "9:00 AM". A time
     * with no hyphen, or with more than one, produces no alarms and no log.
     */
    private static void setupDailyNotifications(Context context, List<ScheduleData.ScheduleItem> schedule, boolean isWeekday) {
        for (ScheduleData.ScheduleItem item : schedule) {
            // Parse time and schedule notification
            String[] timeParts = item.time.split("-");
            if (timeParts.length == 2) {
                String startTime = timeParts[0].trim();
                
                // Schedule both advance notification and exact time notification
                scheduleAdvanceNotification(context, item, startTime, isWeekday);
                scheduleExactNotification(context, item, startTime, isWeekday);
            }
        }
    }

    /**
     * Exceptions are caught per item, so one failing item does not stop the loop in
     * setupDailyNotifications.
     */
    private static void scheduleAdvanceNotification(Context context, ScheduleData.ScheduleItem item, String startTime, boolean isWeekday) {
        try {
            Calendar calendar = parseTime(startTime);
            if (calendar == null) return;
            
            // Schedule for each relevant day with 5-minute advance warning
            if (isWeekday) {
                // Calendar.MONDAY through Calendar.FRIDAY are consecutive constants, so this
                // covers exactly the five weekdays.
                for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++) {
                    scheduleNotificationForDay(context, item, calendar, day, true);
                }
            } else {
                // Weekend - use Saturday and Sunday
                scheduleNotificationForDay(context, item, calendar, Calendar.SATURDAY, true);
                scheduleNotificationForDay(context, item, calendar, Calendar.SUNDAY, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error scheduling advance notification: " + e.getMessage());
        }
    }

    /**
     * Same day selection as the advance path, with isAdvance false, so the trigger stays at the
     * parsed start time.
     */
    private static void scheduleExactNotification(Context context, ScheduleData.ScheduleItem item, String startTime, boolean isWeekday) {
        try {
            Calendar calendar = parseTime(startTime);
            if (calendar == null) return;
            
            // Schedule exact time notification
            if (isWeekday) {
                for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++) {
                    scheduleNotificationForDay(context, item, calendar, day, false);
                }
            } else {
                scheduleNotificationForDay(context, item, calendar, Calendar.SATURDAY, false);
                scheduleNotificationForDay(context, item, calendar, Calendar.SUNDAY, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error scheduling exact notification: " + e.getMessage());
        }
    }

    private static void scheduleNotificationForDay(Context context, ScheduleData.ScheduleItem item, 
                                                 Calendar baseTime, int dayOfWeek, boolean isAdvance) {
        // The clone keeps the shared parsed time unchanged, since the same baseTime is reused for
        // every day in the caller's loop.
        Calendar calendar = (Calendar) baseTime.clone();
        // Setting DAY_OF_WEEK moves the date within the calendar's current week, so the result may
        // lie in the past; the loop below corrects that.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        // Schedule for 5 minutes before, once the day is set, so an item just after midnight warns the evening before
        if (isAdvance) calendar.add(Calendar.MINUTE, -5);
        
        // If time has passed for this week, schedule for next week
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Adding 7 days, not 1, keeps the weekday. For example, a Monday 8:55 set on a
            // Wednesday moves to next Monday.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        scheduleSingleNotification(context, item, calendar.getTimeInMillis(), isAdvance);
    }

    private static void scheduleSingleNotification(Context context, ScheduleData.ScheduleItem item, 
                                                 long triggerTime, boolean isAdvance) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(context, ScheduleNotificationReceiver.class);
        intent.setAction("SCHEDULE_NOTIFICATION");
        // The receiver reads these extras. For activity "Study", the advance title is "⏰ Study in
        // 5 minutes!" and the exact one is "🚀 Study Time!".
        intent.putExtra("title", isAdvance ? "⏰ " + item.activity + " in 5 minutes!" : "🚀 " + item.activity + " Time!");
        intent.putExtra("message", item.description);
        intent.putExtra("activity", item.activity);
        intent.putExtra("isAdvance", isAdvance);

        // A new request code for each alarm in a run, so each alarm gets its own PendingIntent
        int requestCode = nextRequestCode++;
        
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // UPDATE_CURRENT replaces the extras of a PendingIntent already holding this code, and
            // setting an alarm with an equal PendingIntent replaces that alarm rather than adding
            // one.
            pendingIntent = PendingIntent.getBroadcast(
                context, 
                requestCode,
                intent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                context, 
                requestCode,
                intent, 
                PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        // When no AlarmManager is available the request code is still consumed, so later codes
        // keep their positions.
        if (alarmManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 6.0+ - Use exact alarm
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                } else {
                    // Older Android
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
                
                Log.d(TAG, "✅ Scheduled " + (isAdvance ? "advance" : "exact") + " notification for: " + 
                      item.activity + " at " + triggerTime + " (" + new Date(triggerTime) + ")");
                      
            } catch (SecurityException e) {
                Log.e(TAG, "SecurityException: " + e.getMessage());
            }
        }
    }

    /**
     * Returns today's date at the given time, or null on bad input. "7:45 PM" gives 19:45; "12:30
     * AM" gives 0:30; "12:00 PM" stays 12:00. A string without "pm" counts as AM, so "12:00"
     * becomes 0:00. Stripping everything except digits and colons turns "9.30" into "930", which
     * has no colon and returns null.
     */
    private static Calendar parseTime(String timeStr) {
        try {
            Calendar calendar = Calendar.getInstance();
            
            // Matches "pm" anywhere in the string, in any letter case.
            boolean isPM = timeStr.toLowerCase().contains("pm");
            String cleaned = timeStr.replaceAll("[^0-9:]", "");
            
            String[] parts = cleaned.split(":");
            if (parts.length != 2) return null;
            
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            
            // Convert to 24-hour format
            if (isPM && hour != 12) hour += 12;
            else if (!isPM && hour == 12) hour = 0;
            
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            return calendar;
        } catch (Exception e) {
            Log.e(TAG, "Error parsing time: " + timeStr);
            return null;
        }
    }
}
