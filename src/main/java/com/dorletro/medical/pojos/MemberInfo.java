/*
 * Member record parcelled as seven strings. writeToParcel writes id, userId, memberCard, name,
 * sex, age and avatar in that order, and the protected constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.dorletro.medical.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInfo implements Parcelable {
    /**
     * id : string
     * userId : string
     * memberCard : string
     * name : string
     * sex : string
     * age : string
     * avatar : string
     */

    public String id;
    public String userId;
    public String memberCard;
    public String name;
    public String sex;
    /**
     * Every field, age included, is a String, so writeString/readString carry a null value through
     * the parcel unchanged.
     */
    public String age;
    public String avatar;

    public MemberInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.memberCard);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.avatar);
    }

    /**
     * A new field must be read here at the same position it is written, or every later field
     * shifts to the wrong value.
     */
    protected MemberInfo(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.memberCard = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.avatar = in.readString();
    }

    public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
}
