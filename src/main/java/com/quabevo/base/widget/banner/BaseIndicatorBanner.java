/*
 * Builds a ViewPager and a dot row once in the constructor, then expects setSource followed by
 * startScroll to fill them from a list. A self-reposting Runnable moves to the next page every
 * INTERVAL ms while the view is attached. Any page change, by the timer or by a swipe, recolours
 * the dots through the page-change listener. The adapter, the timer and the dot count all read the
 * same list field, so a new source shows only after startScroll runs again.
 */
package com.quabevo.base.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quabevo.base.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-paging banner: a ViewPager of onCreateItemView pages that turns every few seconds, with a
 * row of dots at the bottom marking the current page.
 *
 * @param <E> item type
 * @param <T> the subclass, returned by setSource for chaining
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends FrameLayout {

    /**
     * Delay in milliseconds between page turns. It is also the first delay after startScroll or
     * after the view is attached.
     */
    private static final long INTERVAL = 4000;
    /**
     * Opaque white marks the current page's dot; DOT_OFF, a translucent black, marks all the
     * others.
     */
    private static final int DOT_ON = 0xFFFFFFFF;
    private static final int DOT_OFF = 0x66000000;

    protected List<E> list = new ArrayList<>();

    private ViewPager pager;
    private LinearLayout indicator;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items there is nothing to turn to, so the page stays put, but the task
            // still reposts itself below.
            if (list.size() > 1) {
                // Wraps to the first page after the last: with 3 items, page 2 gives (2 + 1) % 3 =
                // 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
            }
            // Reposting keeps the loop alive until removeCallbacks runs in startScroll or
            // onDetachedFromWindow.
            postDelayed(this, INTERVAL);
        }
    };

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = DensityHelper.dip2px(8);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        // A null source becomes an empty list, so the size() calls in the timer, adapter and dot
        // loop never meet null.
        this.list = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    /**
     * Builds the pages and dots from the current source and starts paging from the first item.
     */
    public void startScroll() {
        // Cancels any pending tick first, so calling startScroll again does not run two loops at
        // once.
        removeCallbacks(scrollTask);
        // A fresh adapter makes the pager rebuild its pages from the current list instead of
        // keeping old ones.
        pager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        int size = DensityHelper.dip2px(6);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves a gap of one dot width between neighbours.
            params.leftMargin = params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // The new dots have no background until this call, so the first one is lit here.
        showIndicator(0);
        // Unlike onAttachedToWindow, this posts even for 0 or 1 items; the task then only reposts
        // without paging.
        postDelayed(scrollTask, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any tick already queued before posting a new one, so re-attaching never doubles
        // the loop.
        removeCallbacks(scrollTask);
        if (list.size() > 1) {
            postDelayed(scrollTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks while detached; onAttachedToWindow restarts them.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? DOT_ON : DOT_OFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, as instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = onCreateItemView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
