/*
 * Tests the care list screen, whose rows are groups with member counts and, once a group is
 * tapped, the member rows beneath it. Each test signs in a user, may add members through the API,
 * calls open() and then works through the add dialog, member menu or confirmation dialog before
 * waiting for the list to reload. The static helpers below are also used by CareGroupActivityTest.
 * row, text and menu idle the main looper before reading views, so each read sees laid-out rows.
 */
package com.dorletro.medical.app.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.WebActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.dialog.LoadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CareListActivityTest extends AppTestCase {

    /**
     * Full ID card number that signInResident binds.
     */
    static final String CARD = "330104195209083326";

    /**
     * Set by open(); addMember takes its activity from this list's context, so open must run
     * first.
     */
    private RecyclerView list;

    private void open() {
        list = launch(CareListActivity.class).findViewById(R.id.list_recycler);
        // The adapter fills after launch, so the test waits for at least one group row.
        waitFor("the groups", () -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * The first argument goes into the name field and the second into the card field before
     * confirm is tapped. The dialog is returned so callers can read its hints or confirm again.
     */
    private Dialog addMember(String smkh, String card) {
        navRight((Activity) list.getContext()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_care_et_name)).setText(smkh);
        ((EditText) dialog.findViewById(R.id.add_care_et_card)).setText(card);
        dialog.findViewById(R.id.add_care_btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void addedMemberCountsInItsGroup() {
        signIn(newPhone());
        open();
        // A new user sees only the one group, with a count of zero.
        assertEquals("我的关注(0人)", text(list, 0));
        Dialog dialog = addMember("1234", "1228");
        assertEquals("市民卡号后4位", ((EditText) dialog.findViewById(R.id.add_care_et_name)).getHint().toString());
        assertEquals("身份证号后4位", ((EditText) dialog.findViewById(R.id.add_care_et_card)).getHint().toString());
        waitFor("the member", () -> text(list, 0).equals("我的关注(1人)"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expandedMembersMenuOpensHealthRecord() {
        signIn(newPhone());
        call(HttpRequest.create(UserApi.class).addCareMember("1234", "1228"));
        Preferences.saveHealthList("https://health.example/record");
        open();
        row(list, 0).performClick();
        idle();
        // Once expanded, the group arrow is rotated to 90 degrees; the delta of 0 demands that
        // exact value.
        assertEquals(90f, row(list, 0).findViewById(R.id.group_iv_arrow).getRotation(), 0);
        // The member row joins name, sex and age with a newline and two tabs.
        assertEquals("张秀英\n女\t\t78岁", text(list, 1));
        row(list, 1).performClick();
        assertEquals("查看健康档案,移动到分组,取消关注,", menu("查看健康档案"));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("张秀英的健康档案", web.getStringExtra("title"));
        // The saved health list address gets the member's full card number and the current token
        // appended as query parameters.
        assertEquals("https://health.example/record?cardId=330102194603151228&token="
                + Preferences.getToken(), web.getStringExtra("url"));
    }

    @Test
    public void addingNeedsBothNumbersAndShowsTheServersRefusal() {
        signIn(newPhone());
        open();
        // With the first field empty, a toast asks for it and the dialog stays open for a second
        // try.
        Dialog dialog = addMember("", "1228");
        assertEquals("请输入市民卡号后4位", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.add_care_et_name)).setText("9999");
        // Confirming again with both fields filled reaches the server; its refusal appears as a
        // toast and the group count stays at zero.
        dialog.findViewById(R.id.add_care_btn_confirm).performClick();
        waitFor("the refusal", () -> "未找到该居民，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的关注(0人)", text(list, 0));
    }

    @Test
    public void cancellingCareAfterConfirmationEmptiesTheGroup() {
        signIn(newPhone());
        call(HttpRequest.create(UserApi.class).addCareMember("5678", "0019"));
        open();
        row(list, 0).performClick();
        row(list, 1).performClick();
        menu("取消关注");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reload", () -> text(list, 0).equals("我的关注(0人)"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void doctorsVideoCallToUnregisteredMemberShowsTheRefusal() {
        signInDoctor();
        // send does not check the result code, so a follow left over from an earlier test in the
        // run, on this shared doctor account, does not fail this one.
        send(HttpRequest.create(UserApi.class).addCareMember("1234", "1228"));
        open();
        row(list, 0).performClick();
        // Finds the member by text rather than position, since the doctor's list may hold other
        // members.
        rowWithText(list, "张秀英").performClick();
        // The doctor's menu has a fourth video-call item; the plain user in the record test gets
        // only three.
        assertEquals("查看健康档案,移动到分组,取消关注,视频通话,", menu("视频通话"));
        waitFor("the refusal", () -> "该成员尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The doctor 13900000001, registered on first use only (a DOCTOR phone registers once a run). */
    public static UserInfo signInDoctor() {
        // A null card makes signInOnce read the user info instead of binding a card.
        return signInOnce("13900000001", null);
    }

    /** A user holding the resident 李桂兰's full ID card, bound on first use. */
    public static UserInfo signInResident() {
        return signInOnce("13700002468", CARD);
    }

    /** Makes the signed-in user follow 李桂兰 unless it does already. */
    public static void followResident() {
        // Follows by the last four digits of the two card numbers. A non-OK result passes only
        // when its message is the already-followed text, so repeat calls in one run succeed.
        HttpResult<String> result = send(HttpRequest.create(UserApi.class).addCareMember("2468", "3326"));
        if (result.code != HttpCallBack.CODE_OK)
            assertEquals("已关注该成员", result.message);
    }

    /**
     * Asks for a register SMS code; an OK answer is taken to mean the phone is still unregistered,
     * so it registers with the code the backend helper returns. It then logs in, saves the token,
     * and either reads the user info or binds the card. The resulting UserInfo is saved for the
     * app and returned.
     */
    private static UserInfo signInOnce(String phone, String card) {
        // Clears any token left from an earlier sign-in before the register check.
        Preferences.saveToken("");
        if (send(HttpRequest.create(CommonApi.class).sendSmsVerify(phone, "REGISTER")).code == HttpCallBack.CODE_OK)
            call(HttpRequest.create(UserApi.class).register(phone, PASSWORD, backend.sms(phone)));
        Preferences.saveToken(call(HttpRequest.create(UserApi.class).login(phone, PASSWORD)));
        UserInfo info = call(card == null ? HttpRequest.create(UserApi.class).userInfo(Preferences.getToken())
                : HttpRequest.create(UserApi.class).bindIdCard(card, "3301000000002468"));
        Preferences.saveUserInfo(info);
        return info;
    }

    /**
     * Runs the Retrofit call synchronously and returns the body whatever its code. An IOException
     * becomes an AssertionError, so callers need no throws clause.
     */
    public static <T> HttpResult<T> send(retrofit2.Call<HttpResult<T>> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the item of the latest menu dialog; returns all its items. */
    public static String menu(String label) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ll_tel);
        StringBuilder all = new StringBuilder();
        View chosen = null;
        // Only TextView children count; each item is followed by a comma, so three items give
        // "a,b,c,". If no item matches, chosen stays null and performClick throws a
        // NullPointerException.
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i) instanceof TextView) {
                String item = ((TextView) items.getChildAt(i)).getText().toString();
                all.append(item).append(',');
                if (item.equals(label))
                    chosen = items.getChildAt(i);
            }
        chosen.performClick();
        // Idles so the click's started activity, toast or request settles before the caller
        // asserts.
        idle();
        return all.toString();
    }

    public static View row(RecyclerView list, int position) {
        // Idles first so pending layout after a data change is done; otherwise the view holder for
        // the position can be null.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position) {
        View row = row(list, position);
        TextView text = row.findViewById(R.id.group_tv_name);
        // Group rows have group_tv_name and member rows have care_tv_name. The group id is tried
        // first and the member id is used when it is absent.
        return (text != null ? text : (TextView) row.findViewById(R.id.care_tv_name)).getText().toString();
    }

    /**
     * Scans in adapter order and returns the first row whose text starts with the given prefix.
     */
    public static View rowWithText(RecyclerView list, String start) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text(list, i).startsWith(start))
                return row(list, i);
        throw new AssertionError("no row " + start);
    }

    /**
     * Walks a fixed path in the bar's view tree: its second child, then that child's third child,
     * then the first child of that. Any layout change in the bar breaks every caller.
     */
    public static View navRight(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.navigation_bar);
        return ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(2)).getChildAt(0);
    }
}
