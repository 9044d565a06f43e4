/*
 * Carries one banner entry, an image and a link, and flattens it into a Parcel so it can travel in
 * Intents or Bundles; CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页banner广告
 */
public class BannerResp implements Parcelable {

    public String cover;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.url);
    }

    public BannerResp() {
    }

    /**
     * The order must mirror writeToParcel: cover first, then url.
     */
    protected BannerResp(Parcel in) {
        this.cover = in.readString();
        this.url = in.readString();
    }

    public static final Creator<BannerResp> CREATOR = new Creator<BannerResp>() {
        @Override
        public BannerResp createFromParcel(Parcel source) {
            return new BannerResp(source);
        }

        @Override
        public BannerResp[] newArray(int size) {
            return new BannerResp[size];
        }
    };
}
