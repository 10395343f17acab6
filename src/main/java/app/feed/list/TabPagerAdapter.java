package app.feed.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.AppUtils2;

import i.l.d.n_2;
import i.l.d.w;

import java.util.ArrayList;

/* tab 컨테이너 섹션의 화면을 프래그먼트로 가지는 어댑터 클래스 */
public class TabPagerAdapter extends w {


    /**
     * Fragments are served in list order; a() returns the list size and c() indexes into the list.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter(Context context, n_2 fm, int numOfTabs) {
        super(fm, 1);
    } // TabPagerAdapter

    @Override
    public int a() {
        return fragments.size();
    }

    /**
     * Logs the position and defers to the superclass unchanged.
     */
    @Override
    public Object a(@NonNull ViewGroup container, int position) {
        AppUtils2.logDebug("instantiateItem    " + position);
        return super.a(container, position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object){
        AppUtils2.logDebug("destroyItem    " + position);
        super.a(container, position, object);
    }

    /**
     * Inserts at position and shifts later fragments. position must be 0 to size, or add throws
     * IndexOutOfBoundsException.
     */
    public void addFragment(Fragment fragment, int position){
        fragments.add(position,fragment);
    }

    /* 인덱스로 프래그먼트 가져오기 */
    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }
} // TabPagerAdapter
