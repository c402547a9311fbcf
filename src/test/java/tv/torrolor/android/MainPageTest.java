/*
 * Robolectric tests for MainPage: its four tabs, the version-check dialogs driven by the
 * SitesVersionForAndroid.asp data, the no-network dialog, the spotlight tutorial, and the circle
 * and left menus that switch tabs. start serves data, launches MainPage through AppHost, and
 * returns the latest AlertDialog, or null when none appeared. Events copies every GlobalEvents
 * message from the default EventBus into posted while it is registered. step clears posted before
 * each click and then expects exactly one message.
 */
package tv.torrolor.android;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.takusemba.spotlight.Spotlight;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.VideosPage.VideosPageActivity;
import tv.torrolor.android.util.StoreConstants;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private MainPage page;
    private FragmentTabHost tabs;
    /**
     * Filled only by Events.on, and cleared by step before each click, so that it holds a single
     * click's events.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * An inner, non-static class so it can write into this test's posted list. It must be
     * unregistered afterwards, or it keeps receiving events.
     */
    public class Events {
        @Subscribe
        public void on(GlobalEvents e) {
            posted.add(e.getMessage());
        }
    }

    @Before
    public void setUp() {
        AppHost.resetStandIns();
    }

    /**
     * With null data, the shipped data is served. Otherwise the version endpoint answers with the
     * given JSON.
     */
    private AlertDialog start(String data) throws Exception {
        if (data == null) {
            AppHost.serve(AppHost.SHIPPED_DATA);
        } else {
            AppHost.serveWith("SitesVersionForAndroid.asp", data);
        }
        // The tests here pass true; the tutorial test passes false and sees the spotlight overlay.
        page = AppHost.launch(true).get();
        tabs = page.findViewById(android.R.id.tabhost);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchShowsFourTabsHomeFirstAndNoDialogForSameVersion() throws Exception {
        AlertDialog dialog = start(null);
        for (String tag : new String[] {"HomePage", "VideosPageActivity", "NewsPage", "LeftMenu"}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(tag));
        }
        assertEquals("HomePage", tabs.getCurrentTabTag());
        assertEquals(GONE, page.findViewById(R.id.rl_goLiveFullMode).getVisibility());
        // A nonzero result of the bitwise AND means FLAG_KEEP_SCREEN_ON is set on the window.
        assertNotEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNull(dialog);
    }

    @Test
    public void requiredUpdateOpensStoreAndFinishes() throws Exception {
        // An entry under key "8" with require true must produce a dialog that cannot be dismissed
        // and offers only Exit ("Çıkış") or Update ("Güncelle").
        AlertDialog dialog = start("{\"8\":[{\"version\":\"9.9.9\",\"require\":true}]}");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Çıkış", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals("Güncelle", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(StoreConstants.HUAWEI_APP_LINK, store.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeLeftForLater() throws Exception {
        // Here require is false, so the negative button reads "Sonra" (later). Pressing it must
        // close the dialog without leaving or opening the store.
        AlertDialog dialog = start("{\"8\":[{\"version\":\"2.1.0\",\"require\":false}]}");
        assertEquals("Güncelle", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Sonra", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void emptyVersionDataShowsMaintenanceToast() throws Exception {
        // An empty array under "8" must show no dialog, only a maintenance toast containing
        // "bakımda".
        assertNull(start("{\"8\":[]}"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bakımda"));
    }

    @Test
    public void versionWithoutNumberShowsNoDialog() throws Exception {
        // An entry without a version shows no dialog and keeps the page open, even with require
        // true.
        assertNull(start("{\"8\":[{\"require\":true}]}"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void noNetworkShowsExitOnlyDialog() throws Exception {
        // A null active network is how the test presents a missing connection before launch.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        AlertDialog dialog = start(null);
        assertEquals("Internet bağlantısı yok.", shadowOf(dialog).getMessage().toString());
        assertEquals("Çıkış", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /**
     * Returns the last child of the decor view if its class is nested in Spotlight, or null
     * otherwise. It relies on the overlay being the most recently added child.
     */
    private static ViewGroup spotlight(MainPage p) {
        ViewGroup decor = (ViewGroup) p.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last.getClass().getEnclosingClass() == Spotlight.class ? (ViewGroup) last : null;
    }

    @Test
    public void tutorialShowsThreeTargetsOnce() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        ViewGroup overlay = spotlight(AppHost.launch(false).get());
        // The three targets must appear in this order, and each click on the overlay moves on to
        // the next.
        for (String title : new String[] {"Yan Menü", "Ana Menü", "Gündemdeki Haberler"}) {
            assertTrue(((TextView) overlay.getChildAt(0)).getText().toString().startsWith(title));
            overlay.performClick();
        }
        // After the third click the overlay must be detached from the window.
        assertNull(overlay.getParent());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("COMPLETED_ONBOARDING_PREF_NAME", false));
        // A second launch must show no overlay because the onboarding preference is now set.
        MainPage again = Robolectric.buildActivity(MainPage.class).setup().get();
        AppHost.run(300);
        assertNull(spotlight(again));
    }

    /**
     * Clicks a button, then after 100 ms checks the current tab, the single posted event, and that
     * the circle menu is closed. It also checks the visibility of the static VideosPageActivity
     * player and of the live button.
     */
    private void step(View button, String tag, String event, int player, int live) {
        posted.clear();
        button.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(tag, tabs.getCurrentTabTag());
        assertEquals(List.of(event), posted);
        assertEquals(GONE, page.findViewById(R.id.rl_circleMenuLayout).getVisibility());
        assertEquals(player, VideosPageActivity.mExoPlayerView.getVisibility());
        assertEquals(live, page.findViewById(R.id.rl_goLiveFullMode).getVisibility());
    }

    /**
     * Child 0 of menu2 opens the circle menu, and the items follow it, so item index n is child n
     * + 1. The menu must be visible before an item can be returned.
     */
    private View item(int index) {
        ViewGroup menu = page.findViewById(R.id.menu2);
        menu.getChildAt(0).performClick();
        assertEquals(VISIBLE, page.findViewById(R.id.rl_circleMenuLayout).getVisibility());
        return menu.getChildAt(index + 1);
    }

    @Test
    public void menusSwitchTabsAndPlayers() throws Exception {
        start(null);
        View left = page.findViewById(R.id.rl_mainLeftMenu);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            step(item(0), "VideosPageActivity", "disableLiveStream", VISIBLE, VISIBLE);
            step(item(2), "NewsPage", "pauseVideo", GONE, VISIBLE);
            step(item(0), "VideosPageActivity", "disableLiveStream", VISIBLE, VISIBLE);
            // The left button opens LeftMenu from the videos tab, and pressing it again returns to
            // HomePage.
            step(left, "LeftMenu", "pauseVideo", GONE, VISIBLE);
            step(left, "HomePage", "pauseVideo", GONE, GONE);
            step(item(0), "VideosPageActivity", "disableLiveStream", VISIBLE, VISIBLE);
            // Each step from the videos tab pauses video. The live button is hidden only on
            // HomePage.
            step(item(1), "HomePage", "pauseVideo", GONE, GONE);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The page is switched synchronously by these posts, so the tab is checked without idling.
        // Events is already unregistered here.
        EventBus.getDefault().post(new GlobalEvents("goToNewsMain"));
        assertEquals("NewsPage", tabs.getCurrentTabTag());
        EventBus.getDefault().post(new GlobalEvents("goToLeftMenu"));
        assertEquals("LeftMenu", tabs.getCurrentTabTag());
        page.findViewById(R.id.rl_goLiveFullMode).performClick();
        assertEquals(LiveStreamFullScreen.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        AppHost.run(1000); // the tabs' requests answer now, not in the next test
    }
}
