/*
 * Hosts a ViewPager of schedule pages for one group by passing the group code and an optional
 * event day to SchedulePagerAdapter. The arguments read in onCreate feed the adapter built in
 * onCreateView, so the event day must be in the arguments before the view is created. Pages are
 * managed by the child fragment manager.
 */
package app.nickname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welbemex.vineentsocial.R;

import app.ui.AppUtils2;

public class StarScheduleFragment2 extends Fragment {
    public int groupCD;
    public ViewPager calendarPager;

    public SchedulePagerAdapter scheduleAdapter;
    public String eventDay;

    public StarScheduleFragment2 newInstance(final int groupCD, String eventday) {
        StarScheduleFragment2 details = new StarScheduleFragment2();
        Bundle args = new Bundle();
        // Logs the receiver's eventDay field, not the eventday argument being stored.
        AppUtils2.logDebug("EventDay33 : " + eventDay);
        args.putInt("groupCD",  groupCD);
        args.putString("EventDay", eventday);
        details.setArguments(args);
        return details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupCD = getArguments().getInt("groupCD");
            AppUtils2.logDebug("EventDay3 : " + eventDay);
            // The event day is taken only when the argument is present. Otherwise it stays null,
            // and the adapter receives null.
            if(getArguments().getString("EventDay") != null)
                eventDay = getArguments().getString("EventDay");

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_setting_schedule_fragment, container, false);
        calendarPager = (ViewPager) view.findViewById(R.id.calendar_pager);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        scheduleAdapter = new SchedulePagerAdapter(getChildFragmentManager(), groupCD, eventDay);
        calendarPager.setAdapter(scheduleAdapter);

        return view;
    }

    /**
     * Sets no EventDay, so pages built from this instance get a null event day.
     */
    public StarScheduleFragment2 newInstanceByGroup(int receivedGroupCd) {
        StarScheduleFragment2 details = new StarScheduleFragment2();
        Bundle args = new Bundle();
        args.putInt("groupCD", receivedGroupCd);
        details.setArguments(args);
        return details;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
