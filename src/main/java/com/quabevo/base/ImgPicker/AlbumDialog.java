/*
 * A popup window that lists gallery folders in a RecyclerView so the user can pick one album. The
 * caller fills it with setGalleryFolders, shows it with showFolders, and after it closes reads the
 * chosen name with getSelectedAlbum. The inner adapter and the dialog share the folders list and
 * the selectFolder index. Tapping a row stores its index, refreshes the check marks and dismisses
 * the popup.
 */
package com.quabevo.base.ImgPicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabevo.base.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumDialog extends PopupWindow {

    private Context                                  context;
    private RecyclerView                             album_recycler;
    private View                                     popupView;
    private ArrayList<GalleryUtils.GalleryFolder>    folders;
    private FoldersAdapter                           folderAdapter;
    /**
     * Index into folders of the chosen row. It starts at 0, the first entry, and becomes -1 when a
     * null or empty list is supplied.
     */
    private int                                      selectFolder = 0;

    public AlbumDialog(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;

        // 设置PopupWindow的View
        popupView = LayoutInflater.from(context).inflate(R.layout.base_dialog_album, null);
        setContentView(popupView);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        // 设置可获取焦点
        setFocusable(true);
        // 设置点击弹窗外隐藏自身
        setOutsideTouchable(true);
        // 设置动画
        setAnimationStyle(R.style.albumAnimation);

        album_recycler = popupView.findViewById(R.id.album_recycler);
        album_recycler.setLayoutManager(new LinearLayoutManager(context));
        // Starts empty, so the adapter reports zero rows until setGalleryFolders adds entries.
        folders = new ArrayList<>();
        folderAdapter = new FoldersAdapter();
        album_recycler.setAdapter(folderAdapter);
    }

    public void setGalleryFolders(ArrayList<GalleryUtils.GalleryFolder> folders) {

        // With nothing to show, the selection becomes -1, which makes getSelectedAlbum fall back
        // to the "全部图片" name.
        if (folders == null || folders.size() == 0) {
            this.selectFolder = -1;
            return;
        }

        // "全部图片" 放在首位
        for (GalleryUtils.GalleryFolder folderVo : folders) {
            if (TextUtils.equals("全部图片", folderVo.folder)) {
                this.folders.add(0, folderVo);
            } else {
                this.folders.add(folderVo);
            }
        }

    }

    /**
     * Anchors the popup at the parent's on-screen x and at its y minus the screen width in pixels.
     * With a 1080-pixel-wide screen and the parent at y 1800, the popup's top sits at y 720.
     */
    public void showFolders(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int px = context.getResources().getDisplayMetrics().widthPixels;
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - px);
        folderAdapter.notifyDataSetChanged();
    }

    public String getSelectedAlbum() {

        // An out-of-range index, including -1, yields the "全部图片" name instead of throwing.
        if (folders == null || folders.size() <= selectFolder || selectFolder < 0) return "全部图片";

        return folders.get(selectFolder).folder;
    }

    private class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(context, R.layout.base_recycler_album_item, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            GalleryUtils.GalleryFolder folderVo = folders.get(position);
            Glide.with(context).load(folderVo.img)
                 .diskCacheStrategy(DiskCacheStrategy.NONE)
                 .centerCrop()
                 .error(R.color.imgs_theme)
                 .placeholder(R.color.imgs_theme)
                 .into(holder.album_iv_folder);
            holder.album_tv_folder_name.setText(folderVo.folder);
            holder.album_tv_folder_counts.setText(String.format(Locale.getDefault(), "%d张", folderVo.total));
            // Only the row whose position equals selectFolder shows the check mark.
            holder.album_check.setVisibility(selectFolder == position ? View.VISIBLE : View.GONE);

            holder.album_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the stored index matches the row even
                    // if the data moved since binding. A full refresh then moves the check mark
                    // before the popup closes.
                    selectFolder = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout album_prl_layout;
            ImageView      album_iv_folder;
            TextView       album_tv_folder_name;
            TextView       album_tv_folder_counts;
            ImageView      album_check;

            ViewHolder(View v) {
                super(v);
                album_prl_layout = v.findViewById(R.id.album_prl_layout);
                album_iv_folder = v.findViewById(R.id.album_iv_folder);
                album_tv_folder_name = v.findViewById(R.id.album_tv_folder_name);
                album_tv_folder_counts = v.findViewById(R.id.album_tv_folder_counts);
                album_check = v.findViewById(R.id.album_check);
            }
        }
    }

}
