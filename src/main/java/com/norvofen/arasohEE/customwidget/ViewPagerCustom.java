/*
 * Tracks whether a finger is on the pager so banner code can skip an automatic page change while
 * the user is touching it. Every touch event updates the flag and is then handed unchanged to
 * ViewPager, so swiping works as normal.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 배너용 뷰페이저: 사용자가 누르고 있는 동안 isTouched()가 true 이므로 자동 넘김을 건너뛴다.
 */
public class ViewPagerCustom extends ViewPager {

    private boolean mTouched = false;

    public ViewPagerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked strips the pointer index bits, so the cases match however many fingers
        // are down.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // MOVE also sets the flag, so a gesture counts as touching even if its DOWN was not
            // seen here.
            case MotionEvent.ACTION_MOVE:
                mTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = false;
                break;
        }
        // The flag is updated first, and the event is always passed on, so paging behaviour is
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouched() {
        return mTouched;
    }
}
