/*
 * Base holder for data rows: a subclass passes its parent and a layout id, and the inflated root
 * becomes the item view.
 */
package com.quabevo.base.widget.recycler;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseHolder extends RecyclerView.ViewHolder {

    // 以parent的布局参数填充layout, 不添加到parent
    public BaseHolder(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
