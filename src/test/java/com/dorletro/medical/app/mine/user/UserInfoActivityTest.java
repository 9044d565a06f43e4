/*
 * Signs in a new user and opens the profile screen before each test. input taps a profile row,
 * types into the dialog that opens and presses its confirm view; the nickname and ID-card tests
 * both use it. The avatar test goes through the image picker's grid and preview screens, then
 * compares the bytes found at the uploaded avatar URL with the picked file. Saved values are
 * checked on screen and through Preferences.getUserInfo, and the nickname also on a separately
 * launched MineActivity.
 */
package com.dorletro.medical.app.mine.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.mine.MineActivity;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.quabevo.base.ImgPicker.BigImgActivity;
import com.quabevo.base.ImgPicker.ImgsActivity;
import com.quabevo.base.ImgPicker.ImgsActivityTest.Media;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTestCase {

    private UserInfo me;
    private UserInfoActivity screen;

    @Before
    public void open() {
        me = signIn(newPhone());
        screen = launch(UserInfoActivity.class);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both rows open a dialog with the same input_nick_et_name field and input_nick_tv_confirm
     * button, so one helper fills either.
     */
    private void input(int row, String value) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_nick_et_name)).setText(value);
        dialog.findViewById(R.id.input_nick_tv_confirm).performClick();
    }

    @Test
    public void changesTheAvatarThroughThePicker() throws Exception {
        // Media.setUp empties the shared path list and registers the media provider, so the picker
        // sees only the image added on the next line.
        Media.setUp();
        String image = Media.add("Camera", "me.png");
        screen.findViewById(R.id.user_ll_avatar).performClick();
        idle();
        ImgsActivity imgs = follow(ImgsActivity.class);
        RecyclerView grid = imgs.findViewById(R.id.imgs_recycler);
        // Two children: the camera tile at position 0 and the one added image at position 1, which
        // is tapped next.
        waitFor("the images", () -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.item_iv_image).performClick();
        // Robolectric does not run a started activity or pass its result back, so the test
        // launches BigImgActivity with the picker's intent and hands its result code back to the
        // picker itself.
        Intent preview = shadowOf(imgs).getNextStartedActivityForResult().intent;
        BigImgActivity big = launch(BigImgActivity.class, preview);
        big.findViewById(R.id.top_iv_confirm).performClick();
        shadowOf(imgs).receiveResult(preview, shadowOf(big).getResultCode(), null);
        assertTrue(imgs.isFinishing());
        // The avatar counts as uploaded once the stored value starts with "http".
        waitFor("the new avatar", () -> Preferences.getUserInfo().avatar.startsWith("http"));
        // Downloads the stored avatar URL and requires it to match the picked file byte for byte.
        try (InputStream uploaded = new URL(Preferences.getUserInfo().avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(image)), uploaded.readAllBytes());
        }
    }

    @Test
    public void changesTheNicknameSeenByLaterScreens() {
        assertEquals(me.userNick, text(R.id.user_tv_nick));
        assertEquals(me.tel, text(R.id.user_tv_tel));
        // The avatar's drawable must be set before the nickname is changed.
        waitFor("the avatar", () -> ((ImageView) screen.findViewById(R.id.user_riv_avatar)).getDrawable() != null);
        input(R.id.user_ll_nick, "阿姨");
        waitFor("the nickname", () -> text(R.id.user_tv_nick).equals("阿姨"));
        assertEquals("阿姨", Preferences.getUserInfo().userNick);
        MineActivity mine = launch(MineActivity.class);
        // The new nickname also reaches MineActivity, a screen launched only after the change.
        assertEquals("阿姨", ((TextView) mine.findViewById(R.id.mine_tv_nick)).getText().toString());
    }

    @Test
    public void bindsTheIdCardOrToastsTheServersMessage() {
        // "1234" brings back the server's format-error toast and leaves the row showing "未绑定".
        assertEquals("未绑定", text(R.id.user_tv_card));
        input(R.id.user_ll_card, "1234");
        waitFor("the reply", () -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", text(R.id.user_tv_card));
        // A fixed 14-character prefix plus the phone number from index 7 onward; an 11-digit phone
        // adds its last 4 digits, giving an 18-character card that differs with each test phone.
        String card = "11010119900101" + me.tel.substring(7);
        input(R.id.user_ll_card, card);
        waitFor("the card", () -> text(R.id.user_tv_card).equals(card));
        assertEquals(card, Preferences.getUserInfo().idCard);
    }
}
