/*
 * Tracks which item a SnapHelper would settle on and tells the listener when that item changes.
 * Depending on behavior, either onScrolled or onScrollStateChanged leads into checkSnapPosition,
 * which keeps the last seen position in snapPosition.
 */
package app.main.core.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Reports the adapter position of the item the SnapHelper snaps to whenever it changes: during
 * scrolling (NOTIFY_ON_SCROLL) or only once scrolling has stopped (NOTIFY_ON_SCROLL_STATE_IDLE).
 */
public class SnapOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Any other behavior value makes both scroll callbacks do nothing.
     */
    public static final int NOTIFY_ON_SCROLL = 0;
    public static final int NOTIFY_ON_SCROLL_STATE_IDLE = 1;

    public interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    public SnapHelper snapHelper;
    public int behavior;
    /**
     * When false, the first position found is only remembered, not reported.
     */
    public boolean notifyOnInit;
    public OnSnapPositionChangeListener listener;
    /**
     * Stays NO_POSITION until the first snap view is found. After that, a check that finds the
     * same position reports nothing.
     */
    public int snapPosition = RecyclerView.NO_POSITION;

    public SnapOnScrollListener(SnapHelper snapHelper, int behavior, boolean notifyOnInit, OnSnapPositionChangeListener listener) {
        this.snapHelper = snapHelper;
        this.behavior = behavior;
        this.notifyOnInit = notifyOnInit;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (behavior == NOTIFY_ON_SCROLL) {
            checkSnapPosition(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (behavior == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkSnapPosition(recyclerView);
        }
    }

    public void checkSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager or no snap view, for example on an empty list, the check ends
        // without changing snapPosition.
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        if (snapView == null) return;
        int position = layoutManager.getPosition(snapView);
        if (position == RecyclerView.NO_POSITION || position == snapPosition) return;
        // Example with notifyOnInit false: the first check finds 3 and stores it silently,
        // scrolling to 4 reports 4, and a later check still at 4 reports nothing.
        if (snapPosition != RecyclerView.NO_POSITION || notifyOnInit) {
            listener.onSnapPositionChange(position);
        }
        // Stored even when not reported, so the initial position becomes the baseline for later
        // changes.
        snapPosition = position;
    }
}
