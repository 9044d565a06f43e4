/*
 * Tests MainActivity's four bottom tabs. assertTab checks that only the given tab is selected and
 * that its fragment is the only one of the four child fragments not hidden. Signed out, tapping
 * the mine tab starts LoginActivity and leaves the previous tab shown; signed in, it switches to
 * the mine tab.
 */
package com.dorletro.medical.app.main;

import android.support.v4.app.Fragment;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends AppTestCase {

    /**
     * Tab ids in the same order as the child fragments, so TABS[i] pairs with fragments.get(i).
     */
    private static final int[] TABS = {R.id.main_ll_index, R.id.main_ll_video, R.id.main_ll_care, R.id.main_ll_mine};
    private MainActivity main;

    @Before
    public void openMain() {
        main = launch(MainActivity.class);
    }

    private void assertTab(int index) {
        List<Fragment> fragments = main.getSupportFragmentManager().findFragmentById(R.id.main_frame)
                .getChildFragmentManager().getFragments();
        assertEquals(4, fragments.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, main.findViewById(TABS[i]).isSelected());
            assertEquals(i == index, !fragments.get(i).isHidden());
        }
    }

    private void click(int tab) {
        main.findViewById(TABS[tab]).performClick();
        // Idles so the fragment show and hide is applied before assertTab reads it.
        idle();
    }

    @Test
    public void tabsSwitchAndMineAsksForLoginWhenSignedOut() {
        assertTab(0);
        click(1);
        assertTab(1);
        click(2);
        assertTab(2);
        click(3);
        // Reading the started intent also removes it from the queue.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTab(2);
        click(0);
        assertTab(0);
    }

    @Test
    public void mineTabOpensWhenSignedIn() {
        signIn(newPhone());
        click(3);
        assertTab(3);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
