/*
 * Wraps the material bottom sheet behavior with one flag, locked, which every touch and
 * nested-scroll callback checks before delegating. While locked, each callback answers false at
 * once, so the parent implementation never sees the event and gestures cannot drag or fling the
 * sheet. State changes made from code go through the parent methods, which are left untouched.
 */
package com.welbemex.vineentsocial.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A BottomSheetBehavior that ignores drags and nested scrolls while locked, so the sheet only moves
 * when its state is set from code. Layouts name it in app:layout_behavior.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Read on every callback, so a change applies from the next event; it starts out false.
     */
    public boolean locked;

    public LockableBottomSheetBehavior() {
        super();
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // The && short-circuits: when locked, super is not called at all, so the parent's own drag
        // tracking is not updated for this event either.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Declining the start of a nested scroll means the later nested-scroll callbacks for that
        // gesture are not sent to this behavior, so a scrolling child inside the sheet cannot move
        // it.
        return !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        // Returning false leaves the fling to the scrolling child instead of letting the sheet
        // take it.
        return !locked && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
