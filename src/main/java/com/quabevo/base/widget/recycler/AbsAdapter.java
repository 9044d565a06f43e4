package com.quabevo.base.widget.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevo.base.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with an optional header row, the data rows, an empty-tips row and a load-more
 * footer. Subclasses only create and bind the data rows; positions given to them are data
 * indexes (the header is not counted).
 */
public abstract class AbsAdapter<T, VH extends BaseHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    private final Context context;
    private final List<T> dataList = new ArrayList<>();
    private View headerView;
    private LoadMoreView loadMoreView;
    private int pageSize;
    private String emptyTips;
    /**
     * Becomes true at the first loadComplete, so the empty tips are not shown before any data came.
     */
    private boolean loaded = false;

    public AbsAdapter(Context context) {
        this.context = context;
    }

    public abstract VH createCustomHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomHolder(VH holder, int position);

    public Context getContext() {
        return context;
    }

    public T getDataItem(int position) {
        return dataList.get(position);
    }

    /**
     * Replaces the data; the list is copied and does not notify, loadComplete does.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) dataList.addAll(list);
    }

    /**
     * The live list: rows appended to it show after the next loadComplete.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void addHeaderView(View view) {
        // A header inflated without a parent has no layout params; it spans the list's width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.headerView = view;
    }

    public void setEmptyTips(String tips) {
        this.emptyTips = tips;
    }

    /**
     * Turns on paging: a footer row appears under the data and asks the listener for the next page
     * whenever it comes into view and the last page was full.
     */
    public void setLoadListener(int pageSize, LoadListener listener) {
        this.pageSize = pageSize;
        loadMoreView = new LoadMoreView(context);
        loadMoreView.setLoadListener(listener);
    }

    /**
     * Ends a load; count is the number of rows the last page brought.
     */
    public void loadComplete(int count) {
        loaded = true;
        if (loadMoreView != null) {
            loadMoreView.setCompleteLoad(count >= pageSize);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return loaded && emptyTips != null && dataList.isEmpty();
    }

    // 数据为空时不显示底部, 以免与首次刷新同时触发加载更多
    private boolean showFooter() {
        return loadMoreView != null && !dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataList.size() + (showEmpty() ? 1 : 0) + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        int index = position - headerCount();
        if (index < dataList.size()) return 0;
        return showEmpty() ? TYPE_EMPTY : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new ViewHolder(headerView);
            case TYPE_FOOTER:
                return new ViewHolder(loadMoreView);
            case TYPE_EMPTY:
                TextView tv = new TextView(context);
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.GRAY);
                int padding = DensityHelper.dip2px(40);
                tv.setPadding(0, padding, 0, padding);
                return new ViewHolder(tv);
            default:
                return createCustomHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_EMPTY) {
            ((TextView) holder.itemView).setText(emptyTips);
        } else if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            bindCustomHolder((VH) holder, position - headerCount());
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
