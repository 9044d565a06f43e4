/*
 * Represents a user group as an id and a name and lets it pass through a Parcel; CREATOR rebuilds
 * it by reading the two strings in the order they were written.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroupResp implements Parcelable {

    public String id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public UserGroupResp() {
    }

    /**
     * Must read id before name to match writeToParcel.
     */
    protected UserGroupResp(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<UserGroupResp> CREATOR = new Creator<UserGroupResp>() {
        @Override
        public UserGroupResp createFromParcel(Parcel source) {
            return new UserGroupResp(source);
        }

        @Override
        public UserGroupResp[] newArray(int size) {
            return new UserGroupResp[size];
        }
    };
}
