/*
 * Holds a constructor that takes a calendar listener and the calendar view, and a handleEvents
 * method that takes an animation listener; both have empty bodies.
 */
package app.calendar;

import com.welbemex.vineentsocial.calendar.CompactCalendarView;

public class CalendarEventBinder {
   public CalendarEventBinder(CompactCalendarView.CompactCalendarViewListener viewCallBack, CompactCalendarView calendarCompactView) {
   }
   public void handleEvents(CompactCalendarView.CompactCalendarAnimationListener events) {
   }
}
