/*
 * Holds one news item as six public strings and makes it parcelable so news entries can be passed
 * in Intents or saved in Bundles. writeToParcel flattens the fields, and the protected
 * constructor, reached through CREATOR, reads them back in the same sequence.
 */
package com.dorletro.medical.pojos.base;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsResp implements Parcelable {

    public String id;
    public String title;
    public String cover;
    public String url;
    public String subTitle;
    public String content;

    public NewsResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.url);
        dest.writeString(this.subTitle);
        dest.writeString(this.content);
    }

    /**
     * Reads id, title, cover, url, subTitle and content by position, so reordering either method
     * breaks every round trip.
     */
    protected NewsResp(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        this.url = in.readString();
        this.subTitle = in.readString();
        this.content = in.readString();
    }

    public static final Creator<NewsResp> CREATOR = new Creator<NewsResp>() {
        @Override
        public NewsResp createFromParcel(Parcel source) {
            return new NewsResp(source);
        }

        @Override
        public NewsResp[] newArray(int size) {
            return new NewsResp[size];
        }
    };
}
