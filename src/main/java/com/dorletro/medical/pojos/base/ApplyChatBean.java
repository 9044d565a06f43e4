/*
 * Holds one chat application record as public string fields and moves it between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order, since a Parcel is read back by position; CREATOR is the entry Android
 * uses to rebuild single instances and arrays.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyChatBean implements Parcelable {

    public String id;
    public String senderId;
    public String receiverId;
    public String hxDoctor;// 环信账号
    public String hxUser;
    public String hxPassword;
    public String overTime;// 过期时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.senderId);
        dest.writeString(this.receiverId);
        dest.writeString(this.hxDoctor);
        dest.writeString(this.hxUser);
        dest.writeString(this.hxPassword);
        dest.writeString(this.overTime);
    }

    public ApplyChatBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field has to be
     * added at the same position in both methods.
     */
    protected ApplyChatBean(Parcel in) {
        this.id = in.readString();
        this.senderId = in.readString();
        this.receiverId = in.readString();
        this.hxDoctor = in.readString();
        this.hxUser = in.readString();
        this.hxPassword = in.readString();
        this.overTime = in.readString();
    }

    public static final Creator<ApplyChatBean> CREATOR = new Creator<ApplyChatBean>() {
        @Override
        public ApplyChatBean createFromParcel(Parcel source) {
            return new ApplyChatBean(source);
        }

        @Override
        public ApplyChatBean[] newArray(int size) {
            return new ApplyChatBean[size];
        }
    };
}
