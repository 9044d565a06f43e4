package com.quabevo.base.ImgPicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.quabevo.base.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImgsActivityTest extends AppTestCase {

    /** MediaStore's images: a row a path; GalleryUtils keeps those whose file exists. */
    public static class Media extends ContentProvider {
        /**
         * Static, so query on the provider instance Robolectric creates sees the paths the test
         * adds.
         */
        static final List<String> paths = new ArrayList<>();

        public static void setUp() {
            // The list is static, so it is cleared before the provider is registered under
            // authority "media"; otherwise one test's paths would carry into the next.
            paths.clear();
            Robolectric.setupContentProvider(Media.class, "media");
        }

        public static String add(String folder, String name) throws IOException {
            File file = new File(app().getCacheDir(), "media/" + folder + "/" + name);
            file.getParentFile().mkdirs();
            // The relative path is resolved against the directory the tests run in.
            Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), file.toPath());
            paths.add(file.getPath());
            return file.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final List<String> picked = new ArrayList<>();
    private String a, b, c;
    private ImgsActivity imgs;
    private RecyclerView grid;

    @Before
    public void openPicker() throws IOException {
        Media.setUp();
        a = Media.add("Camera", "a.png");
        b = Media.add("Camera", "b.png");
        c = Media.add("Screenshots", "c.png");
        // A path with no file behind it, which must not appear in the grid or the counts.
        Media.paths.add("/gone/Camera/d.png");
        ImgPicker.buildPicker().setMaxPickers(2).openGallery(launch(AppCompatActivity.class), picked::addAll);
        idle();
        imgs = follow(ImgsActivity.class);
        grid = imgs.findViewById(R.id.imgs_recycler);
        // Four children: the camera tile at position 0 plus a, b and c; the missing path adds
        // none.
        waitFor("the images", () -> grid.getChildCount() == 4);
    }

    private View cell(int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void picksUpToTheLimitAndReturnsThem() {
        // The camera tile at position 0 has no checkbox.
        assertEquals(View.GONE, cell(0, R.id.item_ck_box).getVisibility());
        cell(1, R.id.item_ck_box).performClick();
        cell(3, R.id.item_ck_box).performClick();
        // With positions 1 and 3 already picked, a third pick is refused with the limit toast, and
        // both counters stay at 2.
        cell(2, R.id.item_ck_box).performClick();
        assertEquals("最多可选2张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", text(imgs, R.id.top_iv_confirm));
        assertEquals("预览(2)", text(imgs, R.id.img_tv_preview));
        cell(3, R.id.item_ck_box).performClick();
        cell(2, R.id.item_ck_box).performClick();
        imgs.findViewById(R.id.top_iv_confirm).performClick();
        // After the swap, positions 1 and 2 are picked, and confirm returns a then b and closes
        // the picker.
        assertEquals(List.of(a, b), picked);
        assertTrue(imgs.isFinishing());
    }

    @Test
    public void albumSwitchesFolders() {
        imgs.findViewById(R.id.imgs_tv_folder).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView albums = popup.getContentView().findViewById(R.id.album_recycler);
        // Three albums: "全部图片" first with 3 images, since the missing file is not counted, then
        // Camera and Screenshots.
        waitFor("the albums", () -> albums.getChildCount() == 3);
        assertEquals("全部图片", text(albums.getChildAt(0), R.id.album_tv_folder_name));
        assertEquals("3张", text(albums.getChildAt(0), R.id.album_tv_folder_counts));
        // The two folder rows may come in either order, so the Screenshots row is found by its
        // name.
        int row = text(albums.getChildAt(1), R.id.album_tv_folder_name).equals("Screenshots") ? 1 : 2;
        albums.getChildAt(row).findViewById(R.id.album_prl_layout).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals("Screenshots", text(imgs, R.id.imgs_tv_folder));
        waitFor("the folder", () -> grid.getChildCount() == 1);
        cell(0, R.id.item_iv_image).performClick();
        // Tapping an image inside a folder opens the preview with only that folder's paths.
        assertEquals(List.of(c), shadowOf(app()).getNextStartedActivity().getStringArrayListExtra("path_list"));
    }

    @Test
    public void previewTogglesTheSelection() {
        // Position 2 is the second of three images, so the preview shows "2/3"; checking it
        // selects one of the allowed two.
        cell(2, R.id.item_iv_image).performClick();
        BigImgActivity big = follow(BigImgActivity.class);
        assertEquals("2/3", text(big, R.id.photo_number));
        waitFor("the image", () -> ((ImageView) big.findViewById(R.id.photo_vp)
                .findViewById(R.id.photo_iv_image)).getDrawable() != null);
        big.findViewById(R.id.big_iv_check).performClick();
        assertEquals("完成(1/2)", text(big, R.id.top_iv_confirm));
        big.findViewById(R.id.top_iv_back).performClick();
        // The preview button shows only the selection, hence "1/1"; confirming there sets
        // RESULT_OK, which the test hands back to the picker.
        imgs.findViewById(R.id.img_tv_preview).performClick();
        BigImgActivity selected = follow(BigImgActivity.class);
        assertEquals("1/1", text(selected, R.id.photo_number));
        selected.findViewById(R.id.top_iv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selected).getResultCode());
        shadowOf(imgs).receiveResult(shadowOf(imgs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(List.of(b), picked);
    }

    @Test
    public void cameraTileTakesAPhoto() {
        // The camera tile needs mounted external storage. FileProvider caches its path setup in
        // the static sCache map, and clearing it makes the provider read its paths again for this
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // One image is picked before the camera opens; the cancelled camera result then leaves the
        // selection empty.
        cell(1, R.id.item_ck_box).performClick();
        cell(0, R.id.item_iv_image).performClick();
        idle();
        Intent camera = shadowOf(imgs).getNextStartedActivityForResult().intent;
        shadowOf(imgs).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(ImgPicker.getImgPicker().getSelectImgs().isEmpty());
        cell(0, R.id.item_iv_image).performClick();
        idle();
        camera = shadowOf(imgs).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // On the second tap, the first selected path is the photo file the camera is to write, in
        // DCIM/Camera on external storage.
        File photo = new File(ImgPicker.getImgPicker().getSelectImgs().get(0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), photo.getParentFile());
        // EXTRA_OUTPUT is a content URI under the app's provider authority, with the "external"
        // prefix in place of the storage root.
        assertEquals("content://com.dorletro.medical.provider/external/DCIM/Camera/" + photo.getName(),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        shadowOf(imgs).receiveResult(camera, Activity.RESULT_OK, null);
        // A RESULT_OK from the camera returns only the photo's path and closes the picker.
        assertEquals(List.of(photo.getPath()), picked);
        assertTrue(imgs.isFinishing());
    }
}
