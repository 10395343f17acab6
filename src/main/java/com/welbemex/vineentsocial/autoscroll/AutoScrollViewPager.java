/*
 * Pages a ViewPager forward on a timer that runs on the main thread. startAutoScroll posts
 * scrollTask on handler, and each run moves one page and then posts itself again. The loop lasts
 * until stopAutoScroll or detachment removes it. getOffsetAmount gives the item a looping banner
 * adapter should start at.
 */
package com.welbemex.vineentsocial.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.banner.BannerPagerAdapter;

/**
 * A ViewPager that moves to the next page every interval milliseconds while auto-scroll is on,
 * wrapping to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between moves, read each time the task reposts, so a new value applies from the
     * next posting and not to the wait already pending.
     */
    public int interval = 1500;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Reposts even when there is nothing to page, so pages added to the adapter later
            // start moving without another start call.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * The first move comes one interval after the call; a second call restarts the wait.
     */
    public void startAutoScroll() {
        // Removing first keeps at most one scrollTask pending on the handler.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * A start position near the middle of a looping BannerPagerAdapter's Integer.MAX_VALUE pages
     * that is a multiple of the real banner count, so position % count starts at 0 and there is
     * room to page both ways. An adapter that does not loop starts at 0.
     */
    public int getOffsetAmount() {
        if (!(getAdapter() instanceof BannerPagerAdapter) || getAdapter().getCount() != Integer.MAX_VALUE) {
            return 0;
        }
        int count = ((BannerPagerAdapter) getAdapter()).getItemCount();
        int middle = Integer.MAX_VALUE / 2;
        // Example: with 5 banners, middle is 1073741823 and middle % 5 is 3, so paging starts at
        // 1073741820. count must be at least 1 for the modulo.
        return middle - middle % count;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task, so the handler does not keep paging this view after it
        // leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
