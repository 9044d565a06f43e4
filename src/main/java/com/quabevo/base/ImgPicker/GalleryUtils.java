/*
 * Scans MediaStore for JPEG and PNG images in a background AsyncTask and groups their file paths
 * by parent directory name, plus one combined "全部图片" group holding every path. The result is
 * cached in mGroupMap. getGroupMap either triggers the scan or answers from the cache.
 * getFolderList and getImgsList only read that cache, so they return empty results until a scan
 * has finished.
 */
package com.quabevo.base.ImgPicker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryUtils {
    private Context mContext = null;
    private HashMap<String, ArrayList<String>> mGroupMap = null;

    public GalleryUtils(Context context) {
        this.mContext = context;
    }

    public void getGroupMap(GalleryGroup back) {
        // A scan runs when nothing is cached yet or when no callback is given; with back null the
        // result is only cached, not delivered. Otherwise the cached map is handed back at once on
        // the calling thread.
        if (mGroupMap == null || back == null) new LoadGallery(back).execute();
        else back.groupBack(mGroupMap);

    }

    public ArrayList<GalleryFolder> getFolderList() {
        ArrayList<GalleryFolder> folderVos = new ArrayList<>();
        GalleryFolder folderVo;

        if (mGroupMap != null) {
            for (Map.Entry<String, ArrayList<String>> entry : mGroupMap.entrySet()) {
                folderVo = new GalleryFolder();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                folderVo.folder = key;
                folderVo.total = value.size();
                // Each group is created holding one path, so get(0) always exists. Because rows
                // are sorted newest modification first, it is the newest image in that folder.
                folderVo.img = value.get(0);
                folderVos.add(folderVo);
            }
        }

        return folderVos;
    }

    public ArrayList<String> getImgsList(String folder) {
        ArrayList<String> imgs = new ArrayList<>();
        // A missing cache or an unknown folder yields a new empty list. A known folder returns the
        // cached list object itself, so changes to it alter the cache.
        if (mGroupMap != null && mGroupMap.containsKey(folder)) {
            imgs = mGroupMap.get(folder);
        }

        return imgs;
    }

    private class LoadGallery extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {

        private GalleryGroup back;

        public LoadGallery(GalleryGroup back) {
            this.back = back;
        }

        @Override
        protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {

            Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            // The cache is replaced with a fresh map at the start of each scan, so a repeated scan
            // does not duplicate paths.
            mGroupMap = new HashMap<>();

            if (cursor != null){
                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File data = new File(path);
                    // Rows whose file no longer exists, or whose getTotalSpace is not positive,
                    // are skipped.
                    if (!data.exists() || data.getTotalSpace() <= 0) continue;
                    String folder = data.getParentFile().getName();
                    if (!mGroupMap.containsKey(folder)) {
                        ArrayList<String> childList = new ArrayList<String>();
                        childList.add(path);
                        mGroupMap.put(folder, childList);
                    } else {
                        mGroupMap.get(folder).add(path);
                    }
                    // Every kept path also goes into the "全部图片" group, in the same newest-first
                    // order.
                    if (!mGroupMap.containsKey("全部图片")) {
                        ArrayList<String> childList = new ArrayList<String>();
                        childList.add(path);
                        mGroupMap.put("全部图片", childList);
                    } else {
                        mGroupMap.get("全部图片").add(path);
                    }
                }
                cursor.close();
            }

            return mGroupMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the callback may update views.
            if (back != null)
                back.groupBack(result);

        }
    }

    public interface GalleryGroup {
        public void groupBack(HashMap<String, ArrayList<String>> groups);
    }

    public class GalleryFolder {

        public String folder;
        public String img;
        public int total;
    }

}
