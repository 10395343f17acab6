/*
 * Draws a seven-column month grid straight onto a Canvas and maps taps back to its cells.
 * currentMonth and selectedDay are the shared state: the setters and moveMonth change them and
 * invalidate. onDraw lays out the header row and 42 day cells from monthOffset and columnCenter,
 * and onTouchEvent reverses the same arithmetic to find the tapped day. Events stay in the order
 * they were added and are matched by calendar fields in the default time zone through findEvents.
 */
package com.welbemex.vineentsocial.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.model.CalendarEvent;

/**
 * A month grid: one row of weekday names and six rows of days. The selected day and today are
 * circled, and each day with events gets up to three dots in the events' colours. Tapping a day of
 * the shown month selects it; scrollLeft/scrollRight change the month.
 */
public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    /**
     * The calendar opens and closes without an animation, so nothing is called on this listener.
     */
    public abstract static class CompactCalendarAnimationListener {
    }

    public static final int MAX_DOTS = 3;

    /**
     * Only grows: addEvents appends and nothing removes or de-duplicates, so an event added twice
     * counts twice toward a day's dots.
     */
    public final List<CalendarEvent> events = new ArrayList<>();
    /**
     * Midnight of the 1st of the shown month.
     */
    public final Calendar currentMonth = Calendar.getInstance();
    /**
     * Keeps whatever time of day it was given, since drawing and tapping compare only year, month
     * and day.
     */
    public final Calendar selectedDay = Calendar.getInstance();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CompactCalendarViewListener listener;
    /**
     * False shows one letter per weekday, true up to three; shorter names are shown whole.
     */
    public boolean useThreeLetterAbbreviation;
    /**
     * Both the header and monthOffset read this, so the weekday names and the day columns always
     * agree.
     */
    public int firstDayOfWeek = Calendar.MONDAY;
    public boolean isRtl;
    public boolean displayOtherMonthDays;
    public int selectedColor = Color.parseColor("#5d76f0");
    public int todayColor = Color.parseColor("#DDDDDD");

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setCurrentDate(new Date());
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setAnimationListener(CompactCalendarAnimationListener animationListener) {
        // Nothing is animated, so the listener is never called (see CompactCalendarAnimationListener).
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    /**
     * Takes a Calendar day constant: Calendar.SUNDAY puts Sunday in the first column.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        invalidate();
    }

    /**
     * Right to left mirrors the columns and swaps the directions of scrollLeft and scrollRight.
     */
    public void setIsRtl(boolean isRtl) {
        this.isRtl = isRtl;
        invalidate();
    }

    public void displayOtherMonthDays(boolean displayOtherMonthDays) {
        this.displayOtherMonthDays = displayOtherMonthDays;
        invalidate();
    }

    /**
     * Selects the day of date and shows its month. The listener is not called.
     */
    public void setCurrentDate(Date date) {
        selectedDay.setTime(date);
        currentMonth.setTime(date);
        // Pinning to day 1 with the time zeroed lets moveMonth add months without clamping to a
        // shorter month.
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        currentMonth.set(Calendar.HOUR_OF_DAY, 0);
        currentMonth.set(Calendar.MINUTE, 0);
        currentMonth.set(Calendar.SECOND, 0);
        currentMonth.set(Calendar.MILLISECOND, 0);
        invalidate();
    }

    public Date getFirstDayOfCurrentMonth() {
        return currentMonth.getTime();
    }

    public void addEvents(List<CalendarEvent> newEvents) {
        events.addAll(newEvents);
        invalidate();
    }

    /**
     * Events on the same year, month and day as date.
     */
    public List<CalendarEvent> getEvents(Date date) {
        return findEvents(date, true);
    }

    /**
     * Events in the same year and month as date.
     */
    public List<CalendarEvent> getEventsForMonth(Date date) {
        return findEvents(date, false);
    }

    public void scrollLeft() {
        moveMonth(isRtl ? 1 : -1);
    }

    public void scrollRight() {
        moveMonth(isRtl ? -1 : 1);
    }

    /**
     * Shows the month delta months away, selects its 1st and reports that day.
     */
    public void moveMonth(int delta) {
        // Because currentMonth is on the 1st, this lands exactly on the next month's 1st; from the
        // 31st, one month on would instead clamp to the 28th, 29th or 30th.
        currentMonth.add(Calendar.MONTH, delta);
        selectedDay.setTime(currentMonth.getTime());
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(getFirstDayOfCurrentMonth());
        }
    }

    /**
     * at is reused across events. Returns an empty list, not null, when nothing matches; sameDay
     * false matches the whole month of the same year.
     */
    public List<CalendarEvent> findEvents(Date date, boolean sameDay) {
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(date);
        Calendar at = Calendar.getInstance();
        List<CalendarEvent> found = new ArrayList<>();
        for (CalendarEvent event : events) {
            at.setTimeInMillis(event.getTimeInMillis());
            if (at.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && at.get(Calendar.MONTH) == wanted.get(Calendar.MONTH)
                    && (!sameDay || at.get(Calendar.DAY_OF_MONTH) == wanted.get(Calendar.DAY_OF_MONTH))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Grid index (0..41) of the 1st of the shown month.
     */
    public int monthOffset() {
        // Example: with Monday first, a month starting on Wednesday gives (4 - 2 + 7) % 7 = 2, the
        // third column, and one starting on Sunday gives (1 - 2 + 7) % 7 = 6. The + 7 keeps the
        // result non-negative.
        return (currentMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    public float columnCenter(int column) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        // Right to left mirrors the column here, and onTouchEvent mirrors it back so taps land on
        // the drawn day.
        int shown = isRtl ? 6 - column : column;
        return getPaddingLeft() + cellWidth * shown + cellWidth / 2;
    }

    public float cellHeight() {
        // Seven rows share the height: the weekday header plus six weeks.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = cellHeight();
        // ascent is negative, so subtracting this average from a row centre puts the glyphs'
        // middle on that centre.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // 0.42 of the smaller cell side keeps each circle inside its cell whether the cells are
        // wide or tall.
        float radius = Math.min(cellHeight, (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f) * 0.42f;
        float dotRadius = 2.5f * getResources().getDisplayMetrics().density;

        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        textPaint.setColor(Color.GRAY);
        for (int column = 0; column < 7; column++) {
            // getShortWeekdays is indexed 1 to 7 from Sunday; with Monday (2) first, column 0 maps
            // to index 2 and column 6 wraps to index 1, Sunday.
            String name = weekdays[(firstDayOfWeek - 1 + column) % 7 + 1];
            name = name.substring(0, Math.min(useThreeLetterAbbreviation ? 3 : 1, name.length()));
            canvas.drawText(name, columnCenter(column), getPaddingTop() + cellHeight / 2 - textOffset, textPaint);
        }

        // Dots per day of the shown month, in the order the events were added.
        int daysInMonth = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<List<CalendarEvent>> dayEvents = new ArrayList<>();
        // One more list than days, so the lists are indexed by DAY_OF_MONTH directly; index 0
        // stays empty.
        for (int day = 0; day <= daysInMonth; day++) {
            dayEvents.add(new ArrayList<>());
        }
        Calendar at = Calendar.getInstance();
        for (CalendarEvent event : findEvents(currentMonth.getTime(), false)) {
            at.setTimeInMillis(event.getTimeInMillis());
            dayEvents.get(at.get(Calendar.DAY_OF_MONTH)).add(event);
        }

        Calendar today = Calendar.getInstance();
        boolean selectedShown = sameMonth(selectedDay, currentMonth);
        boolean todayShown = sameMonth(today, currentMonth);
        // Gives the length of the previous month for the grey leading days.
        Calendar previous = (Calendar) currentMonth.clone();
        previous.add(Calendar.MONTH, -1);
        int daysInPrevious = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        int offset = monthOffset();
        for (int index = 0; index < 42; index++) {
            int day = index - offset + 1;
            float cx = columnCenter(index % 7);
            // index / 7 + 1 skips the header row.
            float cy = getPaddingTop() + cellHeight * (index / 7 + 1) + cellHeight / 2;
            if (day < 1 || day > daysInMonth) {
                if (displayOtherMonthDays) {
                    textPaint.setColor(Color.LTGRAY);
                    // Example: offset 2 and a 30-day previous month give days -1 and 0 at indexes
                    // 0 and 1, drawn as 29 and 30; past the end, day - daysInMonth counts 1, 2 and
                    // so on into the next month.
                    int otherDay = day < 1 ? daysInPrevious + day : day - daysInMonth;
                    canvas.drawText(String.valueOf(otherDay), cx, cy - textOffset, textPaint);
                }
                continue;
            }
            textPaint.setColor(Color.BLACK);
            // Selection wins over today: a day that is both gets only the selected circle, with
            // white text.
            if (selectedShown && selectedDay.get(Calendar.DAY_OF_MONTH) == day) {
                fillPaint.setColor(selectedColor);
                canvas.drawCircle(cx, cy, radius, fillPaint);
                textPaint.setColor(Color.WHITE);
            } else if (todayShown && today.get(Calendar.DAY_OF_MONTH) == day) {
                fillPaint.setColor(todayColor);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);

            List<CalendarEvent> dots = dayEvents.get(day);
            int count = Math.min(dots.size(), MAX_DOTS);
            for (int i = 0; i < count; i++) {
                fillPaint.setColor(dots.get(i).getColor());
                // Spaces the dots three dot radii apart around the cell centre: three dots sit at
                // -3, 0 and 3 radii, two at -1.5 and 1.5.
                float dx = (i - (count - 1) / 2f) * dotRadius * 3;
                canvas.drawCircle(cx + dx, cy + radius - dotRadius * 2, dotRadius, fillPaint);
            }
        }
    }

    public boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * A tap on a day of the shown month selects it and reports it; other taps are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        // Row 0 is the weekday header, so only rows 1 to 6 can hit a day.
        int row = (int) ((event.getY() - getPaddingTop()) / cellHeight());
        int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
        if (row < 1 || row > 6 || column < 0 || column > 6) {
            return true;
        }
        if (isRtl) {
            column = 6 - column;
        }
        // This is onDraw's index - offset + 1 with index = (row - 1) * 7 + column, so cells
        // holding other months' days fall outside 1 to the month length and are ignored.
        int day = (row - 1) * 7 + column - monthOffset() + 1;
        if (day < 1 || day > currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        // Starting from currentMonth keeps the selection at midnight, in the shown month and year,
        // before the day is set.
        selectedDay.setTime(currentMonth.getTime());
        selectedDay.set(Calendar.DAY_OF_MONTH, day);
        invalidate();
        // performClick lets the view's click listeners and accessibility services see the tap.
        performClick();
        if (listener != null) {
            listener.onDayClick(selectedDay.getTime());
        }
        return true;
    }
}
