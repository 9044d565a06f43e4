package com.quabevo.base.widget.recycler;

/**
 * Asked for the next page when the load-more footer comes into view.
 */
public interface LoadListener {
    void onLoadMore();
}
