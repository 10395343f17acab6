/*
 * Serves tab pages from a fragment list held by the adapter, created and saved through
 * FragmentStatePagerAdapter. Fragments are inserted with addFragment, and the page count follows
 * the list, so refresh must be called after adding.
 */
package app.feed.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.AppUtils2;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/* tab 컨테이너 섹션의 화면을 프래그먼트로 가지는 어댑터 클래스 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {


    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter(Context context, FragmentManager fm, int numOfTabs) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page being shown is
        // moved to the resumed state.
        super(fm, 1);
    } // TabPagerAdapter

    @Override
    public int getCount() {
        // The count changes only through addFragment; the pager sees a change after refresh.
        return fragments.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Logs the position, then lets the base class restore the page's saved state or ask
        // getItem for the fragment.
        AppUtils2.logDebug("instantiateItem    " + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        AppUtils2.logDebug("destroyItem    " + position);
        super.destroyItem(container, position, object);
    }

    public void addFragment(Fragment fragment, int position){
        // Inserts at the given index, shifting later tabs right; the index must be from 0 to the
        // current size, or ArrayList throws IndexOutOfBoundsException.
        fragments.add(position,fragment);
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    /* 인덱스로 프래그먼트 가져오기 */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
} // TabPagerAdapter
