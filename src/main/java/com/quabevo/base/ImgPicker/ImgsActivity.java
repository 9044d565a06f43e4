/*
 * Shows the device's gallery as a three-column grid for picking images, with the choices held in
 * the shared ImgPicker selection. onCreate runs initView and then setDataUp, which reads single or
 * multi mode, builds the adapter and album dialog, sizes the cells and posts a load that fills the
 * grid from GalleryUtils with a camera tile at index 0. Tapping an image opens BigImgActivity, and
 * in multi mode the check box adds or removes paths and refreshes the counters, which onResume
 * also redraws. Confirming, a preview answering RESULT_OK, or a finished camera capture calls
 * ImgPicker's callResult and closes the page, while closing AlbumDialog swaps the grid to the
 * chosen folder.
 */
package com.quabevo.base.ImgPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabevo.base.R;
import com.quabevo.base.permission.DexterListener;
import com.quabevo.base.permission.DexterUtils;
import com.quabevo.base.utils.FileHelper;
import com.quabevo.base.utils.ImageHelper;
import com.quabevo.base.utils.StatusBar;
import com.quabevo.base.widget.Koast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 图片列表页
 */
public class ImgsActivity extends AppCompatActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Request code matched in onActivityResult, where a RESULT_OK reply ends picking with the
     * current selection.
     */
    private static int SELECT_PHOTO_PREVIEW = 200;
    /**
     * Request code for the camera capture started in takePhoto.
     */
    private static int CAMERA_WITH_PATH = 300;
    /**
     * Sentinel path placed at the head of the grid list; the adapter draws it as the camera icon
     * and a tap on it calls takePhoto instead of opening a preview.
     */
    private static final String TAG_CAMERA = "camera";

    /**
     * Created in getGalleryData; onDismiss reads folder lists from it, so it is null until the
     * first load has started.
     */
    private GalleryUtils gallery = null;

    /**
     * Square size Glide decodes thumbnails to, set to a quarter of the screen width in intNumber.
     */
    private int imgScale = 100;
    /**
     * True while index 0 of the grid list is the camera tile; the image click handler then drops
     * that entry and shifts the preview index by one.
     */
    private boolean hasCamera = true;
    private boolean isSingle = true;
    private ImgsAdapter imgsAdapter;
    private SwipeRefreshLayout imgs_refresh;
    private RecyclerView imgs_recycler;
    /**
     * Pixel gap used by changeLayout, full width at the screen edges and half on each side between
     * cells.
     */
    private int margin = 20;
    private int imgSize = 0;

    private ImageView top_iv_back;
    private TextView top_iv_confirm;
    private TextView img_tv_preview;
    private TextView imgs_tv_folder;

    private AlbumDialog mAlbumDialog;

    /**
     * Asks for storage permission through DexterUtils and starts this activity from
     * onPermissionReady, so the picker opens only after that callback runs.
     */
    public static void launchPicker(final Activity context) {
        DexterUtils.applyStorage(context, new DexterListener() {
            @Override
            public void onPermissionReady() {
                Intent intent = new Intent(context, ImgsActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_imgs);
        // initView has to run first because setDataUp uses the views it looks up.
        initView();
        setDataUp();
    }

    public void initView() {
        StatusBar.setStatusColor(this, R.color.imgs_theme);
        top_iv_back = findViewById(R.id.top_iv_back);
        top_iv_confirm = findViewById(R.id.top_iv_confirm);
        img_tv_preview = findViewById(R.id.img_tv_preview);
        imgs_tv_folder = findViewById(R.id.imgs_tv_folder);
        imgs_refresh = findViewById(R.id.imgs_refresh);
        imgs_recycler = findViewById(R.id.imgs_recycler);
        imgs_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        top_iv_back.setOnClickListener(this);
        top_iv_confirm.setOnClickListener(this);
        imgs_tv_folder.setOnClickListener(this);
        img_tv_preview.setOnClickListener(this);
        imgs_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.imgs_theme));
    }

    public void setDataUp() {
        // Mode is read once here; in single mode the preview and confirm buttons and every check
        // box stay hidden.
        isSingle = ImgPicker.getImgPicker().isSingle();
        imgsAdapter = new ImgsAdapter();
        imgs_recycler.setAdapter(imgsAdapter);
        mAlbumDialog = new AlbumDialog(this);
        mAlbumDialog.setOnDismissListener(this);
        intNumber();
        if (isSingle) {
            img_tv_preview.setVisibility(View.GONE);
            top_iv_confirm.setVisibility(View.GONE);
        } else {
            img_tv_preview.setVisibility(View.VISIBLE);
            top_iv_confirm.setVisibility(View.VISIBLE);
        }
        // Posting defers the spinner and the load to a later message on the UI thread, after the
        // layout has been set up.
        imgs_refresh.post(new Runnable() {
            @Override
            public void run() {
                imgs_refresh.setRefreshing(true);
                getGalleryData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection can change in BigImgActivity, so labels and check states are redrawn on
        // every return to this page.
        showSelectCounts();
        imgsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO_PREVIEW && resultCode == RESULT_OK) {
            ImgPicker.getImgPicker().callResult();
            finish();
        } else if (requestCode == CAMERA_WITH_PATH) {
            // On cancel or failure, the selection is cleared because takePhoto put the planned
            // photo path into it before launching the camera.
            if (resultCode == RESULT_OK) {
                notifyAlbum();
            } else {
                ImgPicker.getImgPicker().getSelectImgs().clear();
            }
        }
    }

    /**
     * Example: width 1080 gives imgScale 270 and imgSize (1080 - 80) / 3 = 333; the 4 margins
     * cover two outer edges of 20 and two inner gaps of 10 + 10.
     */
    private void intNumber(){
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        imgScale = widthPixels / 4;
        imgSize = (widthPixels - margin * 4) / 3;
    }

    /**
     * The map passed to groupBack is not used; the images and folders are read back from gallery
     * instead.
     */
    private void getGalleryData() {
        gallery = new GalleryUtils(this);
        gallery.getGroupMap(new GalleryUtils.GalleryGroup() {
            @Override
            public void groupBack(HashMap<String, ArrayList<String>> GalleryMap) {
                imgs_refresh.setRefreshing(false);
                // Turned off after the first load so a pull gesture cannot start another one.
                imgs_refresh.setEnabled(false);
                ArrayList<String> imgs = new ArrayList<>();
                hasCamera = true;
                imgs.add(0, TAG_CAMERA);
                // The full-list folder is the only one shown with the camera tile, matching the
                // check in onDismiss.
                imgs.addAll(gallery.getImgsList("全部图片"));
                imgsAdapter.setImgs(imgs);
                imgsAdapter.notifyDataSetChanged();
                mAlbumDialog.setGalleryFolders(gallery.getFolderList());
            }
        });
    }

    private void notifyAlbum() {
        // Index 0 is the capture path stored by takePhoto. Any earlier selection was cleared
        // there.
        ImageHelper.broadImagePath(this, ImgPicker.getImgPicker().getSelectImgs().get(0));
        ImgPicker.getImgPicker().callResult();
        finish();
    }

    /**
     * Example: with 2 images chosen and a maximum of 9, the labels read "完成(2/9)" and "预览(2)";
     * with none they fall back to the plain texts.
     */
    private void showSelectCounts() {
        if (ImgPicker.getImgPicker().getSelectImgs() == null || ImgPicker.getImgPicker().getSelectImgs().size() == 0) {
            img_tv_preview.setText("预览");
            top_iv_confirm.setText("完成");
            return;
        }
        top_iv_confirm.setText(String.format(Locale.getDefault(), "完成(%d/%d)", ImgPicker.getImgPicker().getSelectImgs().size(), ImgPicker.getImgPicker().getMaxPickers()));
        img_tv_preview.setText(String.format(Locale.getDefault(), "预览(%d)", ImgPicker.getImgPicker().getSelectImgs().size()));
    }

    /**
     * After camera permission, builds a millisecond-timestamped jpg path under DCIM/Camera, makes
     * it the only selected path and starts the capture with EXTRA_OUTPUT set to a uri for that
     * path from FileHelper.
     */
    private void takePhoto() {
        DexterUtils.applyCamera(this, new DexterListener() {
            @Override
            public void onPermissionReady() {
                String photoPath = FileHelper.getExternalPath(Environment.DIRECTORY_DCIM + "/Camera", System.currentTimeMillis() + ".jpg");
                ImgPicker.getImgPicker().getSelectImgs().clear();
                ImgPicker.getImgPicker().selectImg(photoPath);
                Intent intentCamera = new Intent();
                intentCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileHelper.getExternalUri(ImgsActivity.this, photoPath));
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intentCamera, CAMERA_WITH_PATH);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == top_iv_back) {
            finish();
            return;
        }
        if (top_iv_confirm == v) {
            ImgPicker.getImgPicker().callResult();
            finish();
            return;
        }
        if (v == imgs_tv_folder) {
            mAlbumDialog.showFolders(v);
            return;
        }
        if (v == img_tv_preview) {
            // The preview starts at the first chosen image; with nothing chosen the tap does
            // nothing.
            if (ImgPicker.getImgPicker().getSelectImgs().size() > 0)
                BigImgActivity.launchBigImg(this, ImgPicker.getImgPicker().getSelectImgs(), 0);
            return;
        }
        finish();
    }

    @Override
    public void onDismiss() {
        // The grid is rebuilt only when the chosen album name differs from the trimmed folder
        // label, so picking the shown folder again keeps the list and scroll state.
        String folder = mAlbumDialog.getSelectedAlbum();
        if (!TextUtils.equals(imgs_tv_folder.getText().toString().trim(), folder)) {
            imgs_tv_folder.setText(folder);
            ArrayList<String> imgs = new ArrayList<>();
            // Only the full-list folder gets the camera tile, and hasCamera is updated to match so
            // preview indexes stay right.
            hasCamera = TextUtils.equals(folder, "全部图片");
            if (hasCamera) {
                imgs.add(0, TAG_CAMERA);
            }
            imgs.addAll(gallery.getImgsList(folder));
            imgsAdapter.setImgs(imgs);
            imgsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds a list of image paths that may start with the camera sentinel; setImgs swaps the list
     * reference without notifying, so each caller follows it with notifyDataSetChanged.
     */
    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder> {
        private ArrayList<String> imgs = new ArrayList<>();

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ImgsActivity.this, R.layout.base_recycler_imgs, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Margins depend on the column, so they are reset on every bind because holders are
            // reused across positions.
            holder.changeLayout(position);
            final String path = imgs.get(position);
            // Set for every bind, then hidden again below for the camera tile.
            holder.item_ck_box.setVisibility(isSingle ? View.GONE : View.VISIBLE);
            if (TextUtils.equals(path, TAG_CAMERA)) {
                holder.item_ck_box.setVisibility(View.GONE);
                holder.item_iv_image.setImageResource(R.drawable.base_icon_camera);
            } else {
                // Thumbnails are decoded at imgScale square and center-cropped, with disk caching
                // turned off.
                Glide.with(ImgsActivity.this)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.color.imgs_theme)
                        .override(imgScale, imgScale)
                        .into(holder.item_iv_image);
            }
            holder.item_iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals(path, TAG_CAMERA)) {
                        takePhoto();
                        return;
                    }
                    ArrayList<String> img_paths = new ArrayList<>();
                    // Single mode previews only the tapped image; multi mode passes the whole
                    // shown list so the user can page through it.
                    if (isSingle) {
                        img_paths.add(path);
                        BigImgActivity.launchBigImg(ImgsActivity.this, img_paths, 0);
                    } else {
                        img_paths.addAll(imgs);
                        // Example: with the camera tile present, tapping adapter position 4 sends
                        // the list without the tile and index 3, pointing at the same image.
                        int mCurrent = holder.getAdapterPosition();
                        if (hasCamera) {
                            img_paths.remove(0);
                            mCurrent = mCurrent - 1;
                        }
                        BigImgActivity.launchBigImg(ImgsActivity.this, img_paths, mCurrent);
                    }
                }
            });
            // Check state is taken from ImgPicker on every bind, since a reused holder may carry
            // the previous path's state.
            holder.item_ck_box.setSelected(ImgPicker.getImgPicker().containsImg(path));
            holder.item_ck_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A selected box is cleared and removed; an unselected one is added only while
                    // hasMore allows, otherwise a toast shows the maximum count.
                    if (view.isSelected()) {
                        ImgPicker.getImgPicker().removeImg(path);
                        view.setSelected(false);
                    } else if (ImgPicker.getImgPicker().hasMore()) {
                        ImgPicker.getImgPicker().selectImg(path);
                        view.setSelected(true);
                    } else {
                        Koast.showShort("最多可选" + ImgPicker.getImgPicker().getMaxPickers() + "张");
                    }
                    showSelectCounts();
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgs == null ? 0 : imgs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView item_iv_image;
            ImageView item_ck_box;
            RelativeLayout item_rela_layout;

            ViewHolder(View itemView) {
                super(itemView);
                item_iv_image = itemView.findViewById(R.id.item_iv_image);
                item_ck_box = itemView.findViewById(R.id.item_ck_box);
                item_rela_layout = itemView.findViewById(R.id.item_rela_layout);
            }

            /**
             * Column is position % 3: the first column gets margin on the left and half on the
             * right, the middle half on both sides, the last half on the left and margin on the
             * right. The camera tile counts as position 0.
             */
            public void changeLayout(int position) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item_rela_layout.getLayoutParams();
                layoutParams.topMargin = margin/2;
                layoutParams.bottomMargin = margin/2;
                int column = position % 3;
                if (column == 0) {
                    layoutParams.leftMargin = margin;
                    layoutParams.width = imgSize;
                    layoutParams.height = imgSize;
                    layoutParams.rightMargin = margin/2;
                } else if (column == 1) {
                    layoutParams.leftMargin = margin / 2;
                    layoutParams.width = imgSize;
                    layoutParams.height = imgSize;
                    layoutParams.rightMargin = margin/2;
                } else {
                    layoutParams.leftMargin = margin/2;
                    layoutParams.width = imgSize;
                    layoutParams.height = imgSize;
                    layoutParams.rightMargin = margin;
                }
                item_rela_layout.setLayoutParams(layoutParams);
            }
        }
    }
}
