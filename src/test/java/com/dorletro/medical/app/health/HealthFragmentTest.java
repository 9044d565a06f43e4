/*
 * Tests the home health tab inside MainActivity. Before each test the saved health list url is
 * cleared, the activity is launched, and the test waits for the first news page (22 adapter items)
 * and eight laid-out module tiles. The tests check that the banner turns by itself, that news
 * pages in at the end and restarts on refresh, and that news rows and tiles start the expected
 * screens. They also check that signed-out users are sent to login for tiles that need it. Started
 * screens are read back from the shadow application's queue of started intents.
 */
package com.dorletro.medical.app.health;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.WebActivity;
import com.dorletro.medical.app.main.MainActivity;
import com.dorletro.medical.app.mine.doctor.DoctorCaredActivity;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.pojos.base.ModelResp;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.RefreshLayout;
import com.quabevo.base.widget.recycler.AbsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthFragmentTest extends AppTestCase {

    private MainActivity main;
    private HealthFragment health;
    private RecyclerView news;
    private RecyclerView modules;

    @Before
    public void openHome() {
        // Cleared so the later check that the home load stores the record url means something.
        Preferences.saveHealthList("");
        main = launch(MainActivity.class);
        // The health fragment is the first child fragment of the fragment in main_frame.
        health = (HealthFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame)
                .getChildFragmentManager().getFragments().get(0);
        news = health.getView().findViewById(R.id.main_recycler);
        // Position 0 is not a news row: the first news title is read at position 1.
        waitFor("the first page", () -> news.getAdapter().getItemCount() == 22);
        modules = health.getView().findViewById(R.id.main_model_recycler);
        // Counts laid-out children, not adapter items, so the wait ends when all eight tiles are
        // on screen.
        waitFor("the modules", () -> modules.getChildCount() == 8);
    }

    /**
     * Clicks the tile's inner layout and idles, then returns the next started intent, or null when
     * the tile starts nothing.
     */
    private Intent clickModule(int position) {
        modules.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.model_ll_layout).performClick();
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static void assertWeb(String title, String url, Intent intent) {
        assertOpens(WebActivity.class, intent);
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    private void scrollTo(int position) {
        news.scrollToPosition(position);
        idle();
    }

    /**
     * Advances the main looper four seconds and expects the banner page to have changed.
     */
    private void assertTurns(ViewPager banner) {
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(page, banner.getCurrentItem());
    }

    @Test
    public void homeShowsBannerModulesAndPagedNews() {
        ViewPager banner = (ViewPager) ((ViewGroup) health.getView().findViewById(R.id.main_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertTurns(banner);
        assertEquals("https://health.example/record", Preferences.getHealthList());
        assertEquals("冬季养生要点（1）", ((TextView) news.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.model_tv_title)).getText().toString());
        // Reaching the last item (21) loads the next page, which brings the count to 27.
        scrollTo(21);
        waitFor("the second page", () -> news.getAdapter().getItemCount() == 27);
        scrollTo(0);
        assertTurns(banner);
        scrollTo(26);
        // With the second page in, position 26 is the footer; its second child shows the no-more
        // text.
        ViewGroup footer = (ViewGroup) news.findViewHolderForAdapterPosition(26).itemView;
        assertEquals("没有更多啦", ((TextView) footer.getChildAt(1)).getText().toString());
        scrollTo(0);
        RefreshLayout refresh = health.getView().findViewById(R.id.main_refresh);
        // Refresh is started by hand and onRefresh is called directly. The wait needs both the
        // first page back at 22 items and the refreshing flag cleared.
        refresh.setRefreshing(true);
        health.onRefresh();
        waitFor("the refreshed first page", () -> news.getAdapter().getItemCount() == 22 && !refresh.isRefreshing());
        assertTurns(banner);
        scrollTo(21);
        // After a refresh, paging starts over from page one, so scrolling to 21 loads the second
        // page again.
        waitFor("the second page again", () -> news.getAdapter().getItemCount() == 27);
    }

    @Test
    public void newsRowOpensItsPage() {
        news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.model_ll_layout).performClick();
        assertWeb("冬季养生要点（1）", "https://news.example/1", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void modulesOpenByFlagOrUrlWhenSignedIn() {
        UserInfo user = signIn(newPhone());
        // The ID card is set only on the saved local copy of the profile before the tiles are
        // clicked.
        user.idCard = "330102199001011234";
        Preferences.saveUserInfo(user);
        assertOpens(CareListActivity.class, clickModule(0));
        assertOpens(CareListActivity.class, clickModule(1));
        assertOpens(DoctorCaredActivity.class, clickModule(2));
        // Web tiles append the current token as a query parameter.
        assertWeb("健康档案", "https://health.example/record?token=" + Preferences.getToken(), clickModule(4));
        assertWeb("健康讲堂", "https://lecture.example/?token=" + Preferences.getToken(), clickModule(6));
        // Tile 7 starts nothing and shows a toast. It is checked again after its flag is set to
        // null and the toasts are reset, so a null flag must take the same path.
        assertNull(clickModule(7));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        ((AbsAdapter<ModelResp, ?>) modules.getAdapter()).getDataItem(7).flag = null;
        ShadowToast.reset();
        assertNull(clickModule(7));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.main_ll_mine).isSelected());
        // Tile 3 starts no activity and selects the mine tab instead.
        assertNull(clickModule(3));
        assertTrue(main.findViewById(R.id.main_ll_mine).isSelected());
        health.getView().findViewById(R.id.health_iv_add).performClick();
        assertOpens(CareListActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signedOutModulesNeedingLoginAskForIt() {
        assertOpens(LoginActivity.class, clickModule(0));
        assertOpens(LoginActivity.class, clickModule(3));
        assertOpens(LoginActivity.class, clickModule(5));
        // Signed out, the lecture url still opens, with an empty token parameter.
        assertWeb("健康讲堂", "https://lecture.example/?token=", clickModule(6));
        health.getView().findViewById(R.id.health_iv_add).performClick();
        assertOpens(LoginActivity.class, shadowOf(app()).getNextStartedActivity());
    }
}
