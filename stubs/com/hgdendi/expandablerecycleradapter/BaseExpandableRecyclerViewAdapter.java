// Stand-in for the expandable RecyclerView adapter library: groups with collapsible children in one list.
package com.hgdendi.expandablerecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Rows are each group followed by the children of the groups that are expanded. Groups start
 * collapsed; a tap on an expandable group's row shows or hides its children.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>, ChildBean,
        GroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, ChildViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final Set<GroupBean> expandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, GroupBean groupBean, boolean isExpand);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, GroupBean groupBean, ChildBean childBean);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            GroupBean group = getGroupItem(i);
            count += 1 + (expandedGroups.contains(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stub always passes view type 0 to onCreateChildViewHolder and
        // onCreateGroupViewHolder, unlike the library, which lets a subclass choose group and
        // child view types through overridable getGroupType and getChildType methods.
        if (viewType == TYPE_CHILD)
            return onCreateChildViewHolder(parent, 0);
        final GroupViewHolder holder = onCreateGroupViewHolder(parent, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    toggle(holder, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        GroupBean group = getGroupItem(location[0]);
        if (location[1] < 0)
            onBindGroupViewHolder((GroupViewHolder) holder, group, expandedGroups.contains(group));
        else
            onBindChildViewHolder((ChildViewHolder) holder, group, group.getChildAt(location[1]));
    }

    private void toggle(GroupViewHolder holder, int position) {
        GroupBean group = getGroupItem(locate(position)[0]);
        if (!group.isExpandable())
            return;
        boolean expanding = !expandedGroups.contains(group);
        if (expanding) {
            expandedGroups.add(group);
            notifyItemRangeInserted(position + 1, group.getChildCount());
        } else {
            expandedGroups.remove(group);
            notifyItemRangeRemoved(position + 1, group.getChildCount());
        }
        holder.onExpandStatusChanged(this, expanding);
    }

    /** Returns {group index, child index}; the child index is -1 for a group row. */
    private int[] locate(int position) {
        for (int i = 0; i < getGroupCount(); i++) {
            if (position == 0)
                return new int[]{i, -1};
            position--;
            GroupBean group = getGroupItem(i);
            if (expandedGroups.contains(group)) {
                if (position < group.getChildCount())
                    return new int[]{i, position};
                position -= group.getChildCount();
            }
        }
        throw new IndexOutOfBoundsException("no item at this position");
    }

    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int index);

        boolean isExpandable();
    }

    public static abstract class BaseGroupViewHolder extends RecyclerView.ViewHolder {

        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }
}
