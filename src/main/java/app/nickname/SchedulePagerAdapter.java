/*
 * Supplies the pages of a ViewPager, where each page is a new schedule fragment built from the
 * group code and event day given to the constructor. It shows one page unless pageCount is
 * changed, and each title is read by index from titles.
 */
package app.nickname;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.AppUtils2;

public class SchedulePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must be assigned, with at least pageCount entries, before any page title is requested.
     */
    public CharSequence[] titles;
    public int pageCount = 1;
    public int groupCD;
    public String eventDay;

    public SchedulePagerAdapter(FragmentManager fm, int receivedGroupCD, String eventday) {
        super(fm);
        this.groupCD = receivedGroupCD;
        this.eventDay = eventday;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        AppUtils2.logDebug("EventDay4 : " + eventDay);
        // Each call builds a fresh page fragment. The state adapter may call this again for a page
        // it has destroyed.
        return new StarScheduleFragment().newInstance(groupCD, eventDay);
    }
}
