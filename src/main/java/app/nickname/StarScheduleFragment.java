/*
 * Shows a month calendar of one group's schedule, with the items of a selected day listed below
 * it. onCreateView sets up the calendar and picks the starting month from the EventDay argument or
 * from today. It then calls fetchScheduleForMonth, which loads that month, adds one dot marker per
 * item and lists the items for EventDay (today if absent). Later month changes reported to
 * onMonthScroll, or chosen in the picker on the title, call fetchSchedule only when the calendar
 * holds no markers for that month yet. The year and month fields record the month on screen, and a
 * response is dropped unless they still match the month it was requested for.
 */
package app.nickname;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.calendar.CompactCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import app.model.CalendarEvent;
import app.dialog.DatePickerSheet;
import app.feed.list.CalendarAdapter;
import app.model.ScheduleItem;
import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.ui.DrawableDividerDecoration;
import app.ui.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The response handlers and listeners use views assigned in onCreateView and call getActivity(),
 * so they expect the view to exist when they run.
 */
public class StarScheduleFragment extends Fragment {

    /**
     * Selected day as a yyyy-MM-dd string, parsed and formatted with dateFormat. It comes from the
     * EventDay argument, and fetchScheduleForMonth sets it to today when it is still null, so
     * after a non-empty first load it stays set and a recreated view reopens on that day.
     */
    public String eventDay;
    private CompactCalendarView calendarView;
    /**
     * Every schedule item received since the view was last created, across all loaded months;
     * responses only append to it and onCreateView empties it. Because it spans months, the
     * matching loops compare full yyyy-MM-dd dates and not just day numbers.
     */
    public ArrayList<ScheduleItem> events;
    public CalendarAdapter adapter;
    private TextView dateTitle;
    /**
     * Month being shown, with month zero-based as in Calendar.MONTH (January is 0). Requests send
     * year and month+1, and a response is ignored when these fields no longer equal the values
     * captured when it was sent.
     */
    public int year,month;
    /**
     * Group code from the groupCD argument, sent with every schedule request.
     */
    public int groupCd;
    /**
     * Scratch calendar shared by both response handlers; each handler resets it from the current
     * time before use, so its earlier state never carries over.
     */
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Title pattern chosen in onCreateView; the listeners, response handlers and onResume all
     * format with it, so they depend on onCreateView having run.
     */
    private SimpleDateFormat headerDateFormat;
    private TextView eventDayText,noScheduleText;

    {
        new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
    }

    /**
     * Parses and formats eventDay; schD dates from the server are read in the same yyyy-MM-dd
     * shape.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Items of the selected day and the adapter's backing list. It is cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the same list after
     * notifyDataSetChanged.
     */
    public ArrayList<ScheduleItem> dayEvents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys groupCD and EventDay are the ones newInstance writes. Without arguments groupCd
        // stays 0 and eventDay stays null, so the screen opens on the current month.
        if (getArguments() != null) {
            groupCd = getArguments().getInt("groupCD");
            if (getArguments().getString("EventDay") != null) {
                AppUtils2.logDebug("EventDay5 : " + eventDay);
                eventDay = getArguments().getString("EventDay");
            }
        }
        AppUtils2.logDebug("onCreate date_title   " + dateTitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils2.logDebug("onCreateView date_title   " + dateTitle);

        View view = inflater.inflate(R.layout.star_schedule_item, container, false);
        View prevButton;
        View nextButton;
        RecyclerView recyclerView = null;
        ArrayList<CalendarEvent> eventItems = new ArrayList<>();
        recyclerView = view.findViewById(R.id.bookings_listview);
        prevButton = view.findViewById(R.id.prev_button);
        nextButton = view.findViewById(R.id.next_button);
        dateTitle = view.findViewById(R.id.date_title);
        adapter = new CalendarAdapter(getActivity(), dayEvents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DrawableDividerDecoration(getActivity(), R.drawable.recycler_divider, 40));

        //main calendar view component
        calendarView = view.findViewById(R.id.compactcalendar_view);
        eventDayText = view.findViewById(R.id.event_day);
        noScheduleText = view.findViewById(R.id.no_schedule_tv);
        calendarView.setUseThreeLetterAbbreviation(true);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setIsRtl(false);
        calendarView.displayOtherMonthDays(false);
        calendarView.invalidate();


        // events is emptied each time the view is created, so items appended by responses during
        // an earlier view are not listed twice when this view's first fetch appends them again.
        if (events == null) {
            events = new ArrayList<>();
        }
        events.clear();

        AppUtils2.logDebug("EventDay        " + eventDay);
        // An eventDay that fails to parse only prints a stack trace; the calendar keeps its
        // default date and creation continues.
        if (eventDay != null) {
            try {
                calendarView.setCurrentDate(dateFormat.parse(eventDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            calendarView.setCurrentDate(date);
        }

        //set initial title
        headerDateFormat = LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("yyyy MMM", Locale.getDefault()) : new SimpleDateFormat("MMM yyyy", Locale.getDefault());


        // The title follows the saved app locale: for ko the year comes first (yyyy MMM),
        // otherwise MMM yyyy, while month names come from the device locale.
        dateTitle.setText(headerDateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        AppUtils2.logDebug("dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth())    " + headerDateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        // year and month are read from the first day of the month now shown; an eventDay ending in
        // -03-15 gives month 2, because Calendar months start at 0.
        Calendar cc = Calendar.getInstance();
        int day = cc.get(Calendar.DATE);
        cc.setTime(calendarView.getFirstDayOfCurrentMonth());
        year = cc.get(Calendar.YEAR);
        month = cc.get(Calendar.MONTH);

        AppUtils2.logDebug("YEAR1      " + year);
        AppUtils2.logDebug("MONTH1     " + month);
        AppUtils2.logDebug("Group_CD1  " + groupCd);
        AppUtils2.logDebug("aaa  " + day);
        Date d = cc.getTime();
        SimpleDateFormat dateFormatForDisplaying = (LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("dd (EE)", Locale.getDefault()) : new SimpleDateFormat("dd (EE)", Locale.getDefault()));
        // The day label starts from the current date, not from eventDay; fetchScheduleForMonth's
        // response replaces it with eventDay's label when that month has items.
        Date date1 = Calendar.getInstance().getTime();
        String date_text = dateFormatForDisplaying.format(date1);
        // One leading zero is removed from the day number, so 05 (Mon) becomes 5 (Mon), while 15
        // (Mon) is unchanged.
        if (date_text.substring(0, 1).equalsIgnoreCase("0")) {
            date_text = date_text.substring(1);
        }
        AppUtils2.logDebug("date_text   " + date_text);
        eventDayText.setText(date_text);
        String monthSub = null;
        // The month sent first is the middle field of eventDay, so an eventDay ending in -03-15
        // sends 03; without eventDay it is month+1 padded to two digits, so month 2 also sends 03.
        // Both agree with the month field set above.
        if (eventDay != null) {
            monthSub = eventDay.split("-")[1];
        } else {
            monthSub = String.format("%02d", (month+1));
        }
        // The request goes out after year and month are set, because fetchScheduleForMonth
        // captures them to discard a reply that arrives after the user has moved to another month.
        fetchScheduleForMonth(monthSub);


        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(java.util.Date dateClicked) {
                AppUtils2.logDebug("dateFormatForMonth.format(dateClicked)    " + headerDateFormat.format(dateClicked));

                dateTitle.setText(headerDateFormat.format(dateClicked));
                SimpleDateFormat dateFormatForDisplaying =(LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("dd (EE)", Locale.getDefault()) : new SimpleDateFormat("dd (EE)", Locale.getDefault()));
                String date_text = dateFormatForDisplaying.format(dateClicked);
                if (date_text.substring(0, 1).equalsIgnoreCase("0")) {
                    date_text = date_text.substring(1);
                }
                eventDayText.setText(date_text);
                // The calendar's markers for the tapped day decide which entries of events are
                // listed; if the day has no markers, dayEvents stays empty even when events holds
                // items for it.
                List<CalendarEvent> bookingsFromMap = calendarView.getEvents(dateClicked);
                AppUtils2.logDebug("bookingsFromMap     " + bookingsFromMap.size());
                dayEvents.clear();
                if(events==null){
                    return;
                }
                // For each stored item, the inner loop stops at the first matching marker, so an
                // item is added at most once even when the day carries several markers.
                for (int i = 0; i < events.size(); i++) {
                    for (int j = 0; j < bookingsFromMap.size(); j++) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date date = null;
                        try {
                            // The stored date string is parsed right here and used on the next
                            // lines, so every item's date must be in yyyy-MM-dd form.
                            date = inputFormat.parse(events.get(i).getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        int day = cal.get(Calendar.DATE);
                        AppUtils2.logDebug("dddday   " + day);
                        // Items are matched on the year, month and day of the clicked date. The
                        // marker data is cast to Integer, so it must hold
                        // the day number as an Integer.
                        if (day == (Integer) bookingsFromMap.get(j).getData() && inputFormat.format(date).equals(inputFormat.format(dateClicked))) {
                            AppUtils2.logDebug("aaaaaaaaaaaaaaaa");
                            dayEvents.add(events.get(i));
                            break;
                        }
                    }
                }

                AppUtils2.logDebug("tttt day_event_data   " + dayEvents.size());
                // The empty-state text is shown exactly when no item matched the tapped day.
                if (dayEvents.size() == 0) {
                    noScheduleText.setVisibility(View.VISIBLE);
                } else {
                    noScheduleText.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onMonthScroll(java.util.Date firstDayOfNewMonth) {
                dateTitle.setText(headerDateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
                AppUtils2.logDebug("onMonthScroll  " + headerDateFormat.format(firstDayOfNewMonth) + "      " + firstDayOfNewMonth.getMonth());
                // year and month are updated before fetchSchedule can run, because it requests
                // these fields and later checks the response against them.
                Calendar c11 = Calendar.getInstance();
                c11.setTime(firstDayOfNewMonth);
                year = c11.get(Calendar.YEAR);
                month = c11.get(Calendar.MONTH);
                AppUtils2.logDebug("YEAR      " + year);
                AppUtils2.logDebug("MONTH     " + month);
                AppUtils2.logDebug("Group_CD  " + groupCd);

                // Each month change empties the day list; nothing is listed again until a day is
                // tapped or a fetch response fills it.
                dayEvents.clear();
                adapter.notifyDataSetChanged();
                // Markers already present work as a cache: a month loaded once is not requested
                // again, but a month whose response had no items gets no markers and is requested
                // on every visit.
                List<CalendarEvent> bookingsFromMap = calendarView.getEventsForMonth(c11.getTime());
                if (bookingsFromMap.size() == 0) {
                    fetchSchedule();
                }
            }
        });
        // The arrow buttons move the calendar back or forward through scrollLeft and scrollRight.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollLeft();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollRight();
            }
        });

        calendarView.setAnimationListener(new CompactCalendarView.CompactCalendarAnimationListener() {
        });
        // Tapping the title opens a month picker seeded with the month on screen; the picked month
        // is passed unchanged to Calendar.MONTH, so it is treated as zero-based.
        dateTitle.setOnClickListener(view1 -> {
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(calendarView.getFirstDayOfCurrentMonth());
            final DatePickerSheet picker =
                    new DatePickerSheet(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
            picker.setDateListener((y, m) -> {
                AppUtils2.logDebug("year   " + y);
                AppUtils2.logDebug("month  " + m);
                // The fields are set before fetchSchedule so the request uses the picked month and
                // its response passes the staleness check.
                year = y;
                month = m;
                // This starts from today's date. The day of month is set to the 1st, then the era,
                // month and year are replaced.
                Calendar picCalender = Calendar.getInstance(Locale.getDefault());
                java.util.Date d1 = new java.util.Date();
                picCalender.setTime(d1);
                // Day 1 exists in every month, so the result is always the 1st of the picked
                // month; keeping today's day, such as the 31st with a 30-day month picked, would
                // roll the date into the following month.
                picCalender.set(Calendar.DATE, 1);
                picCalender.set(Calendar.ERA, GregorianCalendar.AD);
                picCalender.set(Calendar.MONTH, m);
                picCalender.set(Calendar.YEAR, y);
                java.util.Date dd = picCalender.getTime();
                AppUtils2.logDebug("picCalender y  "+picCalender.get(Calendar.YEAR));
                AppUtils2.logDebug("picCalender m  "+picCalender.get(Calendar.MONTH));
                calendarView.setCurrentDate(dd);
                // Same cache rule as in onMonthScroll: only a month without markers is fetched.
                List<CalendarEvent> bookingsFromMap = calendarView.getEventsForMonth(dd);
                if (bookingsFromMap.size() == 0) {
                    fetchSchedule();
                }

                AppUtils2.logDebug("tttt day_event_data   " + dayEvents.size());
                // dayEvents is not rebuilt here, so this visibility follows the list as it stands
                // now; a fetchSchedule response updates both later.
                if (dayEvents.size() == 0) {
                    noScheduleText.setVisibility(View.VISIBLE);
                } else {
                    noScheduleText.setVisibility(View.GONE);
                }
                dateTitle.setText(headerDateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
                picker.dismiss();


            });
            // The picker is shown through the child fragment manager under the tag shop.
            picker.show(getChildFragmentManager(), "shop");
        });
        return view;
    }


    /**
     * The day number becomes the marker's data; the matching loops cast that data to Integer and
     * compare it with each item's day of month. getResources requires the fragment to be attached.
     */
    private CalendarEvent buildDayEvent(long timeInMillis, int day) {
        AppUtils2.logDebug("getEvets day : " + day);
        return new CalendarEvent(getResources().getColor(R.color.calendar_dot), timeInMillis, day);
    }


    /**
     * Builds and returns a separate fragment; the instance it is called on is unchanged. A null
     * eventday is stored as null, and onCreate then leaves eventDay unset.
     */
    public StarScheduleFragment newInstance(int groupCD, String eventday) {
        AppUtils2.logDebug("EventDay666 : " + eventday);
        StarScheduleFragment f = new StarScheduleFragment();
        Bundle b = new Bundle();
        b.putInt("groupCD", groupCD);
        b.putString("EventDay", eventday);
        f.setArguments(b);
        return f;
    }

    // Loads the current month's schedule, marks each scheduled day on the calendar and lists the first day's entries.
    private void fetchSchedule(    ) {
        // The month on screen is captured when the request is sent, and the response is applied
        // only if year and month still hold these values, so a slow reply for a month the user has
        // left does not redraw the calendar.
        final int requestYear = year;
        final int requestMonth = month;
        // The month goes out one-based and padded to two digits: month 0 sends 01, month 11 sends
        // 12.
        ApiRequest.loadStarSchedule (
                getActivity(),
                year,
                String.format("%02d", (month + 1)),
                groupCd,
                new retrofit2.Callback() {
                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if (!response.isSuccessful() || requestYear != year || requestMonth != month) {
                            return;
                        }
                        AppUtils2.logDebug("GET_STARSCHEDULE_LIST222");
                        AppUtils2.logDebug("Response : " + response.body().toString());
                        try {
                            java.util.Date saveDate;
                            JSONObject json = new JSONObject(response.body().toString());
                            String result = json.getString("ResultCode");


                            switch (result) {
                                // S00001 is handled as success; any other ResultCode goes to
                                // AppUtils2.handleErrorCode and the calendar is left as it is.
                                case "S00001":
                                    JSONArray list = json.getJSONArray("List");
                                    // saveDate is the 1st of the requested month at the current
                                    // time of day, built the same way as in the picker listener.
                                    calendar.setTime(new java.util.Date());
                                    calendar.set(Calendar.DATE, 1);
                                    calendar.set(Calendar.ERA, GregorianCalendar.AD);
                                    calendar.set(Calendar.MONTH,  month);
                                    calendar.set(Calendar.YEAR,  year);
                                    saveDate = calendar.getTime();

                                    // With no items, the calendar still moves to the 1st and the
                                    // labels follow, but dayEvents and the empty-state text are
                                    // not touched.
                                    if (list.length() == 0) {
                                        java.util.Date date11 = calendar.getTime();
                                        calendarView.setCurrentDate(date11);
                                        AppUtils2.logDebug("dateFormatForMonth.format(dateClicked)    " + headerDateFormat.format(date11));
                                        dateTitle.setText( headerDateFormat.format(date11));
                                        SimpleDateFormat dateFormatForDisplaying = (LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("dd (EE)", Locale.getDefault()) : new SimpleDateFormat("dd (EE)", Locale.getDefault()));
                                        String date_text = dateFormatForDisplaying.format(date11);
                                        if (date_text.substring(0, 1).equalsIgnoreCase("0")) {
                                            date_text = date_text.substring(1);
                                        }
                                        eventDayText.setText(date_text);
                                        AppUtils2.logDebug("to111     " + date11);
                                        return;
                                    }

                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject obj = list.getJSONObject(i);
                                        int schCD = obj.getInt("schCD");
                                        int group_cd = obj.getInt("groupCD");
                                        String schD = obj.getString("schD");
                                        int schGB = obj.getInt("schGB");
                                        String schContent = obj.getString("schContent");
                                        String schST = obj.getString("schST");
                                        // Only the day of schD is used: for a schD whose day is
                                        // 15, the scratch calendar is reset to saveDate and
                                        // advanced 14 days, which places the marker on the 15th of
                                        // the requested month.
                                        java.util.Date dateC = new SimpleDateFormat("yyyy-MM-dd").parse(schD);
                                        Calendar ca = Calendar.getInstance();
                                        ca.setTime(dateC);
                                        calendar.setTime(saveDate);
                                        int day = ca.get(Calendar.DATE);
                                        AppUtils2.logDebug("Day  " + day);
                                        calendar.add(Calendar.DATE, (day - 1));
                                        long timeInMillis = calendar.getTimeInMillis();
                                        List<CalendarEvent> calendarEvents = new ArrayList<>();
                                        calendarEvents.add(buildDayEvent(timeInMillis, day));
                                        calendarView.addEvents(calendarEvents);
                                        // The item keeps its original schD string, which the
                                        // matching loops parse again.
                                        events.add(new ScheduleItem(schCD, group_cd, schD, schGB, schContent, schST));
                                    }

                                    calendarView.invalidate();

                                    // After the loop the calendar moves to the 1st, so the list
                                    // shows the entries of that day rather than any day the user
                                    // had tapped before.
                                    calendarView.setCurrentDate(saveDate);
                                    AppUtils2.logDebug("dateFormatForMonth.format(dateClicked)    " + headerDateFormat.format(saveDate));
                                    dateTitle.setText(headerDateFormat.format(saveDate));
                                    SimpleDateFormat dateFormatForDisplaying = (LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("dd (EE)", Locale.getDefault()) : new SimpleDateFormat("dd (EE)", Locale.getDefault()));
                                    String date_text = dateFormatForDisplaying.format(saveDate);
                                    if (date_text.substring(0, 1).equalsIgnoreCase("0")) {
                                        date_text = date_text.substring(1);
                                    }
                                    eventDayText.setText(date_text);
                                    AppUtils2.logDebug("to111     " + saveDate);
                                    // Same matching as in onDayClick, against saveDate: an item is
                                    // listed when its day equals a marker's data and its
                                    // yyyy-MM-dd string equals the 1st's.
                                    final List<CalendarEvent> bookingsFromMap = calendarView.getEvents(saveDate);
                                    AppUtils2.logDebug("bookingsFromMap     " + bookingsFromMap.size());
                                    dayEvents.clear();
                                    for (int i = 0; i < events.size(); i++) {
                                        for (int j = 0; j < bookingsFromMap.size(); j++) {
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            java.util.Date date = null;
                                            try {
                                                date = inputFormat.parse(events.get(i).getDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(date);
                                            int day = cal.get(Calendar.DATE);
                                            AppUtils2.logDebug("dddday   " + day);
                                            if (day == (Integer) bookingsFromMap.get(j).getData() && inputFormat.format(date).equals(inputFormat.format(saveDate))) {
                                                AppUtils2.logDebug("aaaaaaaaaaaaaaaa");
                                                dayEvents.add(events.get(i));
                                                break;
                                            }
                                        }
                                    }

                                    AppUtils2.logDebug("day_event_data3333   " + dayEvents.size());
                                    if (dayEvents.size() == 0) {
                                        noScheduleText.setVisibility(View.VISIBLE);
                                    } else {
                                        noScheduleText.setVisibility(View.GONE);
                                    }

                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    AppUtils2.handleErrorCode(getActivity(), result);
                                    break;
                            }

                        } catch (JSONException | ParseException e) {
                            // A JSON or date error ends the loop early; markers and items added
                            // before it remain, and the labels and list are not refreshed. Any
                            // other exception inside the try is also just printed.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                    }
                }
        );
    }

    /**
     * Initial load used by onCreateView. The month parameter is the two-digit string sent to the
     * server and hides the int field, so the field is reached as StarScheduleFragment.this.month.
     */
    private void fetchScheduleForMonth(
            String month
    ) {
        // Same staleness guard as in fetchSchedule, comparing the captured values with the int
        // fields.
        final int requestYear = year;
        final int requestMonth = StarScheduleFragment.this.month;
        ApiRequest.loadStarSchedule(
                getActivity(),
                year,
                month,
                groupCd,
                new retrofit2.Callback() {
                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if (!response.isSuccessful() || requestYear != year || requestMonth != StarScheduleFragment.this.month) {
                            return;
                        }
                        AppUtils2.logDebug("GET_STARSCHEDULE_LIST111");
                        AppUtils2.logDebug("Response : " + response.body().toString());
                        try {
                            java.util.Date saveDate1;
                            JSONObject json = new JSONObject(response.body().toString());
                            String result = json.getString("ResultCode");
                            switch (result) {
                                case "S00001":
                                    JSONArray list = json.getJSONArray("List");
                                    // An empty month shows the empty-state text and returns before
                                    // markers, calendar position or labels change, so the title
                                    // and day label keep what onCreateView set.
                                    if (list.length() == 0) {
                                        noScheduleText.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        noScheduleText.setVisibility(View.GONE);
                                    }
                                    // Markers are built exactly as in fetchSchedule, from the 1st
                                    // of the month held in the fields.
                                    calendar.setTime(new java.util.Date());
                                    calendar.set(Calendar.DATE, 1);
                                    calendar.set(Calendar.ERA, GregorianCalendar.AD);
                                    calendar.set(Calendar.MONTH, StarScheduleFragment.this.month);
                                    calendar.set(Calendar.YEAR,  year);
                                    saveDate1 = calendar.getTime();

                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject obj = list.getJSONObject(i);
                                        int schCD = obj.getInt("schCD");
                                        int group_cd = obj.getInt("groupCD");
                                        String schD = obj.getString("schD");
                                        int schGB = obj.getInt("schGB");
                                        String schContent = obj.getString("schContent");
                                        String schST = obj.getString("schST");
                                        java.util.Date dateC = new SimpleDateFormat("yyyy-MM-dd").parse(schD);
                                        Calendar ca = Calendar.getInstance();
                                        ca.setTime(dateC);
                                        calendar.setTime(saveDate1);
                                        int day = ca.get(Calendar.DATE);
                                        AppUtils2.logDebug("Day  " + day);
                                        calendar.add(Calendar.DATE, (day - 1));
                                        long timeInMillis = calendar.getTimeInMillis();
                                        List<CalendarEvent> calendarEvents = new ArrayList<>();
                                        calendarEvents.add(buildDayEvent(timeInMillis, day));
                                        calendarView.addEvents(calendarEvents);
                                        events.add(new ScheduleItem(schCD, group_cd, schD, schGB, schContent, schST));
                                    }

                                    // Without an EventDay argument the selected day becomes today,
                                    // and that value is kept in the field for later views.
                                    if (eventDay == null) {
                                        Calendar cal = Calendar.getInstance();
                                        java.util.Date date1 = cal.getTime();
                                        eventDay = dateFormat.format(date1);
                                    }

                                    if (eventDay == null) return;
                                    AppUtils2.logDebug("EventDay7777 : " + eventDay);
                                    // The calendar moves to eventDay and its items are listed; an
                                    // eventDay ending in -03-15 lists only items whose schD is
                                    // that same full date.
                                    java.util.Date date2 = dateFormat.parse(eventDay);
                                    calendarView.setCurrentDate(date2);
                                    AppUtils2.logDebug("dateFormatForMonth.format(dateClicked)    " + headerDateFormat.format(date2));
                                    dateTitle.setText(headerDateFormat.format(date2));
                                    SimpleDateFormat dateFormatForDisplaying = (LocaleUtils.getSavedLocale(getActivity()).equalsIgnoreCase("ko") ? new SimpleDateFormat("dd (EE)", Locale.getDefault()) : new SimpleDateFormat("dd (EE)", Locale.getDefault()));
                                    String date_text = dateFormatForDisplaying.format(date2);
                                    if (date_text.substring(0, 1).equalsIgnoreCase("0")) {
                                        date_text = date_text.substring(1);
                                    }
                                    eventDayText.setText(date_text);
                                    AppUtils2.logDebug("to111     " + date2);
                                    final List<CalendarEvent> bookingsFromMap = calendarView.getEvents(date2);
                                    AppUtils2.logDebug("bookingsFromMap     " + bookingsFromMap.size());
                                    dayEvents.clear();
                                    for (int i = 0; i < events.size(); i++) {
                                        for (int j = 0; j < bookingsFromMap.size(); j++) {
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            java.util.Date date = null;
                                            try {
                                                date = inputFormat.parse(events.get(i).getDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(date);
                                            int day = cal.get(Calendar.DATE);
                                            AppUtils2.logDebug("dddday   " + day);
                                            if (day == (Integer) bookingsFromMap.get(j).getData() && inputFormat.format(date).equals(inputFormat.format(date2))) {
                                                AppUtils2.logDebug("aaaaaaaaaaaaaaaa");
                                                dayEvents.add(events.get(i));
                                                break;
                                            }
                                        }
                                    }
                                    AppUtils2.logDebug("day_event_data222   " + dayEvents.size());
                                    // Only the empty case is set here; the text was already hidden
                                    // above once the month proved non-empty.
                                    if (dayEvents.size() == 0) {
                                        noScheduleText.setVisibility(View.VISIBLE);
                                    }

                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    AppUtils2.handleErrorCode(getActivity(), result);
                                    break;
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the title for the month the calendar shows; this relies on onCreateView
        // having set headerDateFormat, dateTitle and calendarView.
        dateTitle.setText(headerDateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
    }
}
