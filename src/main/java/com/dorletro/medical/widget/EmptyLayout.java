/*
 * A FrameLayout that swaps its first child for an inflated empty-state view. toggleEmpty(true)
 * hides the first child and appends the placeholder, and toggleEmpty(false) shows the child again.
 * Each call removes the placeholder first, so repeated calls never add it twice.
 */
package com.dorletro.medical.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorletro.medical.R;

public class EmptyLayout extends FrameLayout {

    private View empty_holder;

    public EmptyLayout(@NonNull Context context) {
        this(context, null);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so it stays detached until toggleEmpty adds it.
        empty_holder = View.inflate(context, R.layout.widget_empty_layout, null);
    }

    public void toggleEmpty(boolean toggle) {
        removeView(empty_holder);

        // Read after the removal, so index 0 is the content rather than the placeholder; with no
        // child, nothing changes.
        View view = getChildAt(0);
        if (null == view)
            return;

        if (toggle) {
            view.setVisibility(View.GONE);
            addView(empty_holder);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
