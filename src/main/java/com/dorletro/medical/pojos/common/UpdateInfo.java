/*
 * Carries the app update record with two timestamps, an integer apiVer, content text, a type
 * string and a download link, and makes it parcelable. The write and read sides handle the same
 * seven fields in the same order, with one int placed among six strings.
 */
package com.dorletro.medical.pojos.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app更新信息
 */
public class UpdateInfo implements Parcelable {

    public String id;
    public String createTime;
    public String updateTime;
    public int apiVer;
    public String content;
    public String type;
    public String url;

    public UpdateInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeInt(this.apiVer);
        dest.writeString(this.content);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    protected UpdateInfo(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        // apiVer goes through readInt to match writeInt; reading a String here instead would
        // misalign every later field.
        this.apiVer = in.readInt();
        this.content = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
