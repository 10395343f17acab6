/*
 * Shows a four-page introduction pager the user swipes through before reaching the permission
 * check screen. onCreate stores the first flag as false in preferences, attaches
 * ServicePagerAdapter, and builds a dot indicator that pageChangeListener moves whenever a page is
 * selected. The adapter inflates one layout per entry of pageLayouts, fills its image with the
 * matching tooltip drawable, and wires the last page's enter button to open PermissionCheck and
 * finish this screen.
 */
package com.welbemex.vineentsocial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sync.VersionSyncActivity;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.welbemex.vineentsocial.join.PermissionCheck;
import com.welbemex.vineentsocial.util.CircleAnimIndicator;
import com.welbemex.vineentsocial.util.ViewPagerCustomDuration;

public class ServiceInfo extends VersionSyncActivity {

    public ViewPagerCustomDuration viewPager;

    public ServicePagerAdapter adapter;
    /**
     * Its length sets the page count; the last entry is the page that carries the enter button.
     */
    public int[] pageLayouts = {R.layout.service_info_page_1, R.layout.service_info_page_2, R.layout.service_info_page_3, R.layout.service_info_page_4
    };

    public CircleAnimIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);

        AppUtils2.sendAnalyticsEvent(this, "서비스소개_page");

        // Stores first as false each time this screen opens, not only on the first run.
        PrefUtil.putBoolean(this, "first", false);

        indicator = (CircleAnimIndicator) findViewById(R.id.circleAnimIndicator);
        viewPager = (ViewPagerCustomDuration) findViewById(R.id.vp_content);

        adapter = new ServicePagerAdapter(ServiceInfo.this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);

        indicator.setItemMargin(1);
        indicator.setAnimDuration(300);
        // The dot count is written as 4 here instead of being read from pageLayouts, so the two
        // must be changed together.
        indicator.createDotPanel(4, R.drawable.point_nor, R.drawable.point_sel);

    }


    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            indicator.selectDot(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public class ServicePagerAdapter extends PagerAdapter {
        public Context context;

        public ServicePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * POSITION_NONE tells ViewPager to drop and recreate every page whenever
         * notifyDataSetChanged is called, instead of keeping the existing views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(pageLayouts[position], null);
            ImageView imageView = v.findViewById(R.id.main);

            // Positions 0 to 3 each get the tooltip drawable with the same number plus one, so
            // page 0 shows tooltip_01.
            switch (position) {
                case 0:
                    AppUtils2.loadImage(context, getResources().getDrawable(R.drawable.tooltip_01), imageView);
                    break;
                case 1:
                    AppUtils2.loadImage(context, getResources().getDrawable(R.drawable.tooltip_02), imageView);
                    break;
                case 2:
                    AppUtils2.loadImage(context, getResources().getDrawable(R.drawable.tooltip_03), imageView);
                    break;
                case 3:
                    AppUtils2.loadImage(context, getResources().getDrawable(R.drawable.tooltip_04), imageView);
                    break;
            }

            // Only the last page's layout is expected to hold enter_bt; finishing after
            // startActivity means back from PermissionCheck does not return here.
            if (position == pageLayouts.length - 1)
                v.findViewById(R.id.enter_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent input = new Intent(ServiceInfo.this, PermissionCheck.class);
                        startActivity(input);
                        ServiceInfo.this.finish();
                    }
                });

            if (v != null) {
                // The view is added at index 0 of the container, and the same view is returned as
                // the key object for isViewFromObject and destroyItem.
                container.addView(v, 0);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Any exception while removing the page is caught and only logged.
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                AppUtils2.logDebug("destroyItem: failed to destroy item and clear it's used resources = " + e);
            }

        }
    }

}
