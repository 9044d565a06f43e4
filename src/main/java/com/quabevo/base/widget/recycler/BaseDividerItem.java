/*
 * Reserves a 1px gap after each child in getItemOffsets and paints it in onDraw. The orientation
 * fixed at construction picks the bottom edge or the right edge. Any value other than
 * LinearLayout.VERTICAL is treated as horizontal.
 */
package com.quabevo.base.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevo.base.R;

/**
 * 1px divider in lineGray: below each row for LinearLayout.VERTICAL lists, right of each column
 * for HORIZONTAL ones.
 */
public class BaseDividerItem extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;

    public BaseDividerItem(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.lineGray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayout.VERTICAL) {
                // Fills the row's full width from its bottom edge to one pixel below it, which is
                // the space getItemOffsets reserved.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                // Fills the column's full height, one pixel wide, just past its right edge.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
