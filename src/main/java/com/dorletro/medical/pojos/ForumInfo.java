/*
 * Forum post model that Android can carry in a Parcel. Public fields hold the post text, author
 * and counters, and writeToParcel flattens them. The protected Parcel constructor, reached through
 * CREATOR, rebuilds them. Reads must follow the write order field by field, since a Parcel has no
 * field names and any mismatch puts values into the wrong fields.
 */
package com.dorletro.medical.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumInfo implements Parcelable {
    public String id;
    /**
     * userId and the counters are Integer rather than int, so they may be null.
     * writeValue/readValue keep that null through the parcel, where writeInt would throw on
     * unboxing.
     */
    public Integer userId;
    public String userNick;
    public String userAvatar;
    public String districtCode;
    public String title;
    public String content;
    public Integer likeAmount;
    public Integer scanAmount;
    public Integer replyAmount;
    public String images;
    public String createTime;
    public String likeAction;

    public ForumInfo() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeValue(this.userId);
        dest.writeString(this.userNick);
        dest.writeString(this.userAvatar);
        dest.writeString(this.districtCode);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeValue(this.likeAmount);
        dest.writeValue(this.scanAmount);
        dest.writeValue(this.replyAmount);
        dest.writeString(this.images);
        dest.writeString(this.createTime);
        dest.writeString(this.likeAction);
    }

    protected ForumInfo(Parcel in) {
        this.id = in.readString();
        // readValue returns Object, so each boxed field needs this cast back to Integer.
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userNick = in.readString();
        this.userAvatar = in.readString();
        this.districtCode = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.likeAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scanAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.replyAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.images = in.readString();
        this.createTime = in.readString();
        this.likeAction = in.readString();
    }

    public static final Parcelable.Creator<ForumInfo> CREATOR = new Parcelable.Creator<ForumInfo>() {
        @Override
        public ForumInfo createFromParcel(Parcel source) {
            return new ForumInfo(source);
        }

        @Override
        public ForumInfo[] newArray(int size) {
            return new ForumInfo[size];
        }
    };
}
