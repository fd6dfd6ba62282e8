package org.prirenia.starcement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Pager that ignores all touch input, so pages change only through code. Every scroll it starts
 * through its scroller lasts SCROLL_DURATION, which is 350 ms.
 */
public class NonSwipeableViewPager extends ViewPager {
    private final int SCROLL_DURATION = 350;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // Puts a FixedDurationScroller into field "mScroller" by reflection. If that field is missing
            // or cannot take a Scroller, the exception is printed and the pager keeps its own
            // scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bluntly disable paging for this view.
     *
     * @param event Event being tested.
     * @return false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Bluntly disable touches for this view.
     *
     * @param event Event being tested.
     * @return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so short and long scrolls both take 350 ms with
            // deceleration.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }
}
