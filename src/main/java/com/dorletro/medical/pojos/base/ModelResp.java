/*
 * Describes one tile of the home grid or the trailing ad block: a title, an image, a target link
 * and two string flags, all kept as text. Parcelable support lets a tile pass between screens,
 * with the write and read steps handling the five fields in one fixed order.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 9宫格模块，和最后的广告模块
 */
public class ModelResp implements Parcelable {

    public String title;
    public String cover;
    public String url;
    public String flag;
    public String needLogin;

    public ModelResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.url);
        dest.writeString(this.flag);
        dest.writeString(this.needLogin);
    }

    /**
     * The field order here must stay identical to writeToParcel, or values shift into the wrong
     * fields.
     */
    protected ModelResp(Parcel in) {
        this.title = in.readString();
        this.cover = in.readString();
        this.url = in.readString();
        this.flag = in.readString();
        this.needLogin = in.readString();
    }

    public static final Creator<ModelResp> CREATOR = new Creator<ModelResp>() {
        @Override
        public ModelResp createFromParcel(Parcel source) {
            return new ModelResp(source);
        }

        @Override
        public ModelResp[] newArray(int size) {
            return new ModelResp[size];
        }
    };
}
