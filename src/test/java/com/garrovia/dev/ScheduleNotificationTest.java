/*
 * Tests the alarms and notifications that opening MainActivity sets up. Setup starts the main
 * screen and records the AlarmManager's scheduled alarms. Helpers find alarms by the "activity" or
 * "message" extra and the "isAdvance" flag of their PendingIntent. fire sends an alarm's
 * PendingIntent and runs the main looper, so the receiver posts its notification. The tests check
 * alarm counts and timing, due days and times, the weekly reschedule, notification content and
 * styling, and that other broadcasts post nothing.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScheduleNotificationTest {

    /**
     * Calendar numbers Monday to Friday as 2 to 6, Saturday as 7 and Sunday as 1. These numbers
     * appear as the day part of dueTimes strings.
     */
    private static final List<Integer> WEEKDAYS = Arrays.asList(
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
    private static final List<Integer> WEEKEND = Arrays.asList(Calendar.SATURDAY, Calendar.SUNDAY);

    private Application app;
    private List<ScheduledAlarm> alarms;
    private long startedAt;

    @Before
    public void startMainScreen() {
        app = RuntimeEnvironment.getApplication();
        // The time is taken before the activity starts, so every trigger time can be checked as
        // lying strictly after it.
        startedAt = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        // The shadow gives back the intent the PendingIntent was made with, which carries the
        // extras the receiver reads.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Returns the first alarm whose "activity" extra and "isAdvance" flag both match. A missing
     * flag counts as false, and an AssertionError is thrown if there is no match.
     */
    private ScheduledAlarm alarmFor(String activity, boolean isAdvance) {
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = intentOf(alarm);
            if (activity.equals(intent.getStringExtra("activity")) && intent.getBooleanExtra("isAdvance", false) == isAdvance) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + activity);
    }

    /** Fires the alarm as the system does and gives the notifications that it posts. */
    private List<Notification> fire(ScheduledAlarm alarm) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the list returned holds only what this one alarm posted.
        manager.cancelAll();
        alarm.operation.send();
        // The broadcast is delivered on the main looper, so idling it runs the receiver before
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications();
    }

    /** Day of week and time of day of each alarm for one schedule item's description, sorted. */
    private List<String> dueTimes(String description, boolean isAdvance) {
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = intentOf(alarm);
            if (description.equals(intent.getStringExtra("message")) && intent.getBooleanExtra("isAdvance", false) == isAdvance) {
                Calendar due = Calendar.getInstance();
                due.setTimeInMillis(alarm.getTriggerAtMs());
                times.add(String.format("%d %02d:%02d", due.get(Calendar.DAY_OF_WEEK), due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
            }
        }
        Collections.sort(times);
        return times;
    }

    /**
     * Builds every day and time pair, so WEEKDAYS with "00:31" and "22:00" gives ten strings. It
     * sorts them the same way dueTimes does, so the two lists compare in order.
     */
    private static List<String> expected(List<Integer> days, String... times) {
        List<String> expected = new ArrayList<>();
        for (int day : days) {
            for (String time : times) {
                expected.add(day + " " + time);
            }
        }
        Collections.sort(expected);
        return expected;
    }

    @Test
    public void mainScreenStartSchedulesAnAdvanceAndAnExactAlarmForEachItemsDays() {
        ScheduleData.DailySchedule schedule = ScheduleData.getSchedule();
        // Each item gets an advance and an exact alarm on each of its days. With 3 weekday items
        // and 2 weekend items that is 3*5*2 + 2*2*2 = 38 alarms.
        assertEquals(schedule.weekdays.size() * 5 * 2 + schedule.weekends.size() * 2 * 2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(alarm.getTriggerAtMs() > startedAt);
            // Every trigger must fall after the test started and no more than seven days from now.
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
            Intent intent = intentOf(alarm);
            assertEquals(ScheduleNotificationReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals("SCHEDULE_NOTIFICATION", intent.getAction());
        }
        assertTrue(app.getSharedPreferences("SchedulePrefs", Context.MODE_PRIVATE).getBoolean("schedule_setup", false));
    }

    @Test
    public void firedAlarmPostsItsNotificationThatOpensTheMainScreen() throws Exception {
        // The exact alarm for this item, not the advance one, is fired.
        List<Notification> posted = fire(alarmFor("Walk / Light Workout", false));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(ScheduleNotificationHelper.SCHEDULE_CHANNEL_ID, notification.getChannelId());
        assertEquals("🚀 Walk / Light Workout Time!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Go for a walk or do light exercise", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.GREEN, notification.color);

        // Sending the notification's content intent must start MainActivity, as recorded on the
        // application's shadow.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void eachItemIsDueOnItsOwnDaysAtItsStartTime() {
        // Alarms whose message is not a weekday item's description are treated as weekend items.
        Set<String> weekdayDescriptions = new HashSet<>();
        for (ScheduleData.ScheduleItem item : ScheduleData.getSchedule().weekdays) {
            weekdayDescriptions.add(item.description);
        }
        for (ScheduledAlarm alarm : alarms) {
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(alarm.getTriggerAtMs());
            boolean weekdayItem = weekdayDescriptions.contains(intentOf(alarm).getStringExtra("message"));
            assertTrue((weekdayItem ? WEEKDAYS : WEEKEND).contains(due.get(Calendar.DAY_OF_WEEK)));
        }
        assertEquals(expected(WEEKDAYS, "05:00"), dueTimes("Focus on exam preparation and revision", false));
        // The advance alarm falls five minutes before the start time: 05:00 gives 04:55, and 22:00
        // gives 21:55 below.
        assertEquals(expected(WEEKDAYS, "04:55"), dueTimes("Focus on exam preparation and revision", true));
        assertEquals(expected(WEEKDAYS, "19:40"), dueTimes("Learn Full Js", false));
        // This item has two start times in the day, so it is due at both on each weekday.
        assertEquals(expected(WEEKDAYS, "00:31", "22:00"), dueTimes("No any distraction, just sleep", false));
        assertEquals(expected(WEEKEND, "22:00"), dueTimes("Just Sleep", false));
        assertEquals(expected(WEEKEND, "21:55"), dueTimes("Just Sleep", true));
    }

    @Test
    @Config(instrumentedPackages = "com.garrovia.dev") // so that the clock set here is the app's too
    public void firedAlarmIsDueAgainAWeekLater() throws Exception {
        // Setting the clock to the trigger time makes the receiver see the alarm as firing now.
        ScheduledAlarm due = alarmFor("Study", false);
        SystemClock.setCurrentTimeMillis(due.getTriggerAtMs());
        fire(due);
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTimeInMillis(due.getTriggerAtMs());
        // Adding seven calendar days keeps the local time of day, unlike adding a fixed count of
        // milliseconds across a clock change.
        nextWeek.add(Calendar.DAY_OF_YEAR, 7);
        List<ScheduledAlarm> now = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The count staying the same shows the fired alarm is replaced, not added a second time.
        assertEquals(alarms.size(), now.size());
        for (ScheduledAlarm alarm : now) {
            // The rescheduled alarm is matched by PendingIntent equality with the one that fired.
            if (alarm.operation.equals(due.operation)) {
                assertEquals(nextWeek.getTimeInMillis(), alarm.getTriggerAtMs());
                return;
            }
        }
        throw new AssertionError("the fired alarm is not set again");
    }

    @Test
    public void notificationIsStyledByTheAlarmsType() throws Exception {
        // Each row is activity, advance flag, expected colour and expected vibration pattern. The
        // first row checks an advance alarm.
        Object[][] cases = {
                {"Study", true, Color.YELLOW, new long[]{0, 200, 100, 200, 100, 200}},
                {"Revision/Study", false, Color.BLUE, new long[]{0, 500, 200, 500}},
                {"Free Time/Movie-Time", false, Color.MAGENTA, new long[]{0, 100, 50, 100, 50, 100}},
                {"Sleep", false, Color.parseColor("#4A235A"), new long[]{0, 800}},
                {"College/Work Time", false, Color.parseColor("#FF6B00"), new long[]{0, 400, 200, 400}},
                {"FreeTime", false, Color.BLUE, new long[]{0, 400}}};
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (Object[] type : cases) {
            Notification posted = fire(alarmFor((String) type[0], (Boolean) type[1])).get(0);
            // Labelling each assertion with the activity name shows which row failed.
            assertEquals((String) type[0], type[2], posted.color);
            // The vibrator shadow keeps the last pattern used, which here belongs to the alarm
            // just fired.
            assertArrayEquals((String) type[0], (long[]) type[3], shadowOf(vibrator).getPattern());
        }
    }

    @Test
    public void otherActionsAndIncompleteAlarmsPostNothing() {
        // Both broadcasts copy a real alarm's intent. One changes only the action and the other
        // drops only the "message" extra, so each case tests one missing condition.
        Intent other = new Intent(intentOf(alarms.get(0))).setAction("OTHER");
        Intent noMessage = new Intent(intentOf(alarms.get(0)));
        noMessage.removeExtra("message");
        app.sendBroadcast(other);
        app.sendBroadcast(noMessage);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither broadcast may post any notification.
        assertEquals(0, shadowOf(manager).size());
    }
}
