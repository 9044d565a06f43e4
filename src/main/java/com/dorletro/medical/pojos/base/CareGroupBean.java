/*
 * Models one group of members for an expandable RecyclerView adapter and makes it parcelable. The
 * adapter reads the size and items through getChildCount and getChildAt, and isExpandable reuses
 * the count, so a group with a null list or an empty list shows as not expandable.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.dorletro.medical.pojos.MemberInfo;

import java.util.List;

public class CareGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<MemberInfo>, Parcelable {

    public String id;
    public String name;
    public List<MemberInfo> child;

    @Override
    public int getChildCount() {
        return child == null ? 0 : child.size();
    }

    @Override
    public MemberInfo getChildAt(int index) {
        // An index at or beyond the size returns null, for example size 3 and index 3 gives null;
        // child must be non-null when this is called.
        return child.size() <= index ? null : child.get(index);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.child);
    }

    public CareGroupBean() {
    }

    protected CareGroupBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Needs MemberInfo.CREATOR to rebuild each element, matching writeTypedList on the write
        // side.
        this.child = in.createTypedArrayList(MemberInfo.CREATOR);
    }

    public static final Creator<CareGroupBean> CREATOR = new Creator<CareGroupBean>() {
        @Override
        public CareGroupBean createFromParcel(Parcel source) {
            return new CareGroupBean(source);
        }

        @Override
        public CareGroupBean[] newArray(int size) {
            return new CareGroupBean[size];
        }
    };
}
