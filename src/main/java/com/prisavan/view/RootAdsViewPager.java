/*
 * A ViewPager that sees every gesture in dispatchTouchEvent before its normal handling. It tells
 * the touch listener when a finger goes down or lifts, and it reports a tap on the current page
 * when the finger moved less than the touch slop. With noScroll set, interception and touch
 * handling return false, so paging stops while taps are still reported.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 开屏广告轮播：reports taps on the shown page and whether a finger is down, and can stop
 * swiping.
 */
public class RootAdsViewPager extends ViewPager {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPagerTouchListener {
        void onTouchChanged(boolean touching);
    }

    private OnItemClickListener itemClickListener;
    private OnPagerTouchListener touchListener;
    private boolean noScroll;
    /**
     * Where the last ACTION_DOWN landed; ACTION_UP compares against it to tell a tap from a swipe.
     */
    private float downX, downY;

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRootAdsPagerItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnPagerTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Takes every gesture, so that a tap is seen even where the pages do not scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (touchListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            // Reports true on DOWN and false on UP or CANCEL; MOVE events are not reported.
            touchListener.onTouchChanged(action == MotionEvent.ACTION_DOWN);
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Example: with a slop of 24 px, a press down at (100,50) and a lift at (110,60) give
        // deltas of 10 and 10, both under 24, so the pager reports a tap at getCurrentItem().
        if (action == MotionEvent.ACTION_UP && itemClickListener != null
                && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
            itemClickListener.onItemClick(getCurrentItem());
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // noScroll is checked first, so super never sees the event while scrolling is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
