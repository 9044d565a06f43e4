/*
 * Pages through a list of image paths in a pager, inflating a PhotoView page for each position.
 * Paths that start with "http" load through showNetPhoto, which shows a progress bar and a toast
 * on failure, while others load through showLocalPhoto with disk caching off. Both loads are
 * capped at the screen size read in the constructor, and setImgsList swaps the list and tells the
 * pager to refresh.
 */
package com.quabevo.base.ImgPicker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quabevo.base.R;
import com.quabevo.base.widget.Koast;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private ArrayList<String>imgsList=null;
    private Context context;
    /**
     * Fallback size, replaced by the display's pixel size in the constructor.
     */
    private int imgWidth=720;
    private int imgHeight=1280;

    public PhotoPagerAdapter(Context context) {
        super();
        this.imgsList = new ArrayList<>();
        this.context=context;
        imgWidth=context.getResources().getDisplayMetrics().widthPixels;
        imgHeight=context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setImgsList(ArrayList<String>imgsList){
        // The list is stored by reference and a null list makes getCount return 0.
        this.imgsList = imgsList;
        notifyDataSetChanged();
    }

    public ArrayList<String> getImgsList() {
        return imgsList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached on inflate; the page is added to the container by hand and returned as the
        // key that isViewFromObject compares and destroyItem removes.
        View inflateView = LayoutInflater.from(context).inflate( R.layout.base_fragment_photo, container, false);
        PhotoView photo_iv_image = inflateView.findViewById(R.id.photo_iv_image);
        final ProgressBar photo_progress = inflateView.findViewById(R.id.photo_progress);
        photo_progress.setVisibility(View.GONE);
        String imgPath=imgsList.get(position);
        // The prefix test catches both http and https addresses.
        if(imgPath.startsWith("http")){
            showNetPhoto(photo_progress,photo_iv_image,imgPath);
        }else {
            showLocalPhoto(photo_iv_image,imgPath);
        }
        container.addView(inflateView);
        return inflateView;
    }

    @Override
    public int getCount() {
        return imgsList == null ? 0 : imgsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * 显示服务器照片
     */
    public  void showNetPhoto(final ProgressBar photo_progress,ImageView view, String url){
        photo_progress.setVisibility(View.VISIBLE);
        // Memory cache is skipped; both listener callbacks hide the progress bar and return false
        // so Glide still handles the target.
        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .override(imgWidth,imgHeight)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        photo_progress.setVisibility(View.GONE);
                        Koast.showShort("该图片已不存在");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        photo_progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * 显示本地照片
     */
    public  void showLocalPhoto(PhotoView view, String url){
        // Local files are decoded at screen size with no disk cache and no progress bar.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(imgWidth,imgHeight)
                .into(view);
    }
}
