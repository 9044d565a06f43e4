/*
 * A banner of cover images built on BaseIndicatorBanner. Each page inflates widget_notice_banner
 * and loads its item's cover through GlideLoader. Passing a null or empty list to setSource hides
 * the banner. startScroll hands off to the base class only while list holds items.
 */
package com.dorletro.medical.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quabevo.base.widget.banner.BaseIndicatorBanner;
import com.dorletro.medical.R;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.base.BannerResp;

import java.util.List;

public class NoticeBanner extends BaseIndicatorBanner<BannerResp, NoticeBanner> {

    public NoticeBanner(Context context) {
        super(context);
    }

    public NoticeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public View onCreateItemView(int position) {
        BannerResp bannerResp = list.get(position);

        // Inflated with attachToRoot false, so the page takes its layout params from this banner
        // but is added wherever the base class places it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_notice_banner, this, false);

        ImageView imageView = view.findViewById(R.id.notice_iv);
        GlideLoader.loadIndexImage(imageView, bannerResp.cover);

        return view;
    }

    @Override public NoticeBanner setSource(List<BannerResp> list) {
        // Visibility is set before delegating; null and empty lists both hide the banner, and any
        // other list shows it again.
        if (null == list || list.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        return super.setSource(list);
    }

    @Override public void startScroll() {
        if (list.size() > 0) {
            super.startScroll();
        }
    }
}
