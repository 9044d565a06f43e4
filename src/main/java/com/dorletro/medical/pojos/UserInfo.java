/*
 * User profile model, the type that the profile, card-binding and update calls return, parcelled
 * as twelve strings. writeToParcel and the protected Parcel constructor walk the fields in one
 * fixed order, and CREATOR lets Android rebuild single objects and arrays from a parcel.
 */
package com.dorletro.medical.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    /**
     * id : string
     * userNick : string
     * tel : string
     * avatar : string
     * password : string
     * sex : string
     * freeze : string
     * lastLoginTime : string
     * terminal : string
     * type : string
     * inviteCode : string
     * idCard : string
     */

    public String id;
    public String userNick;
    public String tel;
    public String avatar;
    public String password;
    public String sex;
    public String freeze;
    public String lastLoginTime;
    public String terminal;
    public String type;
    public String inviteCode;
    public String idCard;

    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userNick);
        dest.writeString(this.tel);
        dest.writeString(this.avatar);
        dest.writeString(this.password);
        dest.writeString(this.sex);
        dest.writeString(this.freeze);
        dest.writeString(this.lastLoginTime);
        dest.writeString(this.terminal);
        dest.writeString(this.type);
        dest.writeString(this.inviteCode);
        dest.writeString(this.idCard);
    }

    /**
     * The read order must mirror writeToParcel exactly. For example, adding a field before
     * inviteCode on the write side only would give inviteCode the new value and idCard the old
     * inviteCode string.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readString();
        this.userNick = in.readString();
        this.tel = in.readString();
        this.avatar = in.readString();
        this.password = in.readString();
        this.sex = in.readString();
        this.freeze = in.readString();
        this.lastLoginTime = in.readString();
        this.terminal = in.readString();
        this.type = in.readString();
        this.inviteCode = in.readString();
        this.idCard = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * given size with every slot null, which Android fills when reading typed arrays.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
