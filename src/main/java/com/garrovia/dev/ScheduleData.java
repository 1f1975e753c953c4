/*
 * Builds a fixed daily timetable as plain data. getSchedule creates new weekday and weekend lists
 * of ScheduleItem entries and wraps them in a DailySchedule. Each entry holds a time range, an
 * activity label and a description. Nothing here parses or checks the time strings; they are text
 * kept in insertion order.
 */
package com.garrovia.dev;

import java.util.ArrayList;
import java.util.List;

public class ScheduleData {
    
    /**
     * Plain holder with public mutable fields and no validation; the constructor stores whatever
     * it is given, null included.
     */
    public static class ScheduleItem {
        public String time;
        public String activity;
        public String description;
        
        public ScheduleItem(String time, String activity, String description) {
            this.time = time;
            this.activity = activity;
            this.description = description;
        }
    }
    
    public static class DailySchedule {
        /**
         * Both lists are stored by reference as passed, so the creator and every holder share the
         * same list objects.
         */
        public List<ScheduleItem> weekdays;
        public List<ScheduleItem> weekends;
        
        public DailySchedule(List<ScheduleItem> weekdays, List<ScheduleItem> weekends) {
            this.weekdays = weekdays;
            this.weekends = weekends;
        }
    }
    
    /**
     * Builds new lists on every call, so a caller that changes one result does not affect later
     * calls.
     */
    public static DailySchedule getSchedule() {
        List<ScheduleItem> weekdays = new ArrayList<>();
        // The weekday list gets ten entries in this order; the time ranges are free text and are
        // not checked for order or overlap.
        weekdays.add(new ScheduleItem("5:00am-6:00am", "Study", "Focus on exam preparation and revision"));
        weekdays.add(new ScheduleItem("6:00am-7:00am", "Walk / Light Workout", "Go for a walk or do light exercise"));
        weekdays.add(new ScheduleItem("7:00am-5:00pm", "College/Work Time", "Attend college and focus on academics"));
        weekdays.add(new ScheduleItem("5:00pm-6:00pm", "Fresh With Workout", "Build strength and stay fit"));
        weekdays.add(new ScheduleItem("6:00pm-7:00pm", "Revision/Study", "Review the day's notes and practice concepts"));
        weekdays.add(new ScheduleItem("7:00pm-7:40pm", "Learn New Things", "Explore new knowledge, skills, or topics"));
        weekdays.add(new ScheduleItem("7:40pm-9:00pm", "Programming/CS", "Learn Full Js"));
        weekdays.add(new ScheduleItem("9:00pm-10:00pm", "FreeTime", "Do whatever you want \u2014 chill, fun, or personal time"));
        weekdays.add(new ScheduleItem("10:00pm-5:00am", "Sleep", "No any distraction, just sleep"));
        weekdays.add(new ScheduleItem("12:31am-5:00am", "Sleep", "No any distraction, just sleep"));
        
        // The weekend list gets eight entries, built the same way as the weekday list.
        List<ScheduleItem> weekends = new ArrayList<>();
        weekends.add(new ScheduleItem("5:00am-6:00am", "Study", "Focus on your weak subjects or upcoming tests"));
        weekends.add(new ScheduleItem("6:00am-7:00am", "Walk / Light Workout", "Morning movement and refreshment"));
        weekends.add(new ScheduleItem("7:00am-5:00pm", "Learn New Things", "Study on your own"));
        weekends.add(new ScheduleItem("5:00pm-6:00pm", "Revision/Previous Study", "Review what you've learned during the week"));
        weekends.add(new ScheduleItem("6:00pm-7:00pm", "Free-Time", "Evening exercise or outdoor sports"));
        weekends.add(new ScheduleItem("7:00pm-8:00pm", "Learn New Things", "Explore tech, hobbies, or any personal interest"));
        weekends.add(new ScheduleItem("8:00pm-10:00pm", "Free Time/Movie-Time", "Enjoy your night \u2014 movies, coding, gaming, or anything fun"));
        weekends.add(new ScheduleItem("10:00pm-5:00am", "Sleep", "Just Sleep"));
        
        // Both lists are passed over without copying, so the returned DailySchedule is the only
        // holder of these lists.
        return new DailySchedule(weekdays, weekends);
    }
}
