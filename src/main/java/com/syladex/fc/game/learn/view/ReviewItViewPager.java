/*
 * ViewPager whose swiping can be turned off; while it is disabled, both touch hooks return false
 * without consulting the parent.
 */
package com.syladex.fc.game.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReviewItViewPager extends androidx.viewpager.widget.ViewPager {
    // While false, touch input is ignored so the pages cannot be swiped
    private boolean pagingEnabled = true;

    public ReviewItViewPager(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false means the pager neither intercepts touches meant for its pages nor
        // scrolls, so touches still reach the child views.
        if (this.pagingEnabled)
            return super.onInterceptTouchEvent(motionEvent);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.pagingEnabled)
            return super.onTouchEvent(motionEvent);
        else
            return false;
    }
}
