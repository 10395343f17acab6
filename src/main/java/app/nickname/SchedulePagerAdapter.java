package app.nickname;

import androidx.fragment.app.Fragment;

import i.l.d.n_2;
import i.l.d.w;

import app.ui.AppUtils2;

public class SchedulePagerAdapter extends w {

    public CharSequence[] titles;
    /**
     * Always exactly one page. titles must be assigned before a(int) is called.
     */
    public int pageCount = 1;
    public int groupCD;
    public String eventDay;

    public SchedulePagerAdapter(n_2 fm, int receivedGroupCD, String eventday) {
        super(fm);
        this.groupCD = receivedGroupCD;
        this.eventDay = eventday;
    }

    @Override
    public int a() {
        return pageCount;
    }

    @Override
    public CharSequence a(int position) {
        return titles[position];
    }

    @Override
    public Fragment c(int position) {
        AppUtils2.logDebug("EventDay4 : " + eventDay);
        // Each call returns a new StarScheduleFragment with the same group and event day.
        return new StarScheduleFragment().newInstance(groupCD, eventDay);
    }
}
