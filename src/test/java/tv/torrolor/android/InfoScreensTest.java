/*
 * Robolectric tests for the info screens (About, Contact, Frequency) and the StreamingList
 * schedule. Each test serves data through AppHost, opens the screen, then calls AppHost.run so the
 * screen's request is answered before any assertion. The tests then check the title, the HTML
 * loaded into the WebView, the loading spinner, the error layout and the back button. The retry
 * tests first serve and then stop the server, so that first loads fail. reopen then brings the
 * data back on the same port, and the error layout's retry child has to load it.
 */
package tv.torrolor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;
import tv.torrolor.android.LeftMenu.*;
import tv.torrolor.android.REST.Constant;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * PAGES and HTML are parallel arrays, and the tests index both with the same i. Entry i of
     * HTML is a fragment that page i's loaded HTML must contain, so reordering one array means
     * reordering the other.
     */
    private static final Class<?>[] PAGES = {About.class, Contact.class, Frequency.class};
    private static final String[] HTML = {"<h3>Hakkımızda</h3>", "iletisim@example.com", "11000 MHz"};

    /**
     * Serves the shipped data again on the port of a stopped stand-in (the screens keep the URL
     * they started with), by forwarding to a fresh stand-in.
     */
    static void reopen(String url) throws IOException {
        // The port is read from the URL the screens already use, so the new WebServiceStub answers
        // exactly where their retries go. URI.getPort gives -1 when the URL names no port.
        WebServiceStub.start(AppHost.SHIPPED_DATA, URI.create(url).getPort());
    }

    /**
     * Performs a click on the child at index child of the ViewGroup parent. In these tests, child
     * 0 of a title bar acts as back, and child 1 of an error layout acts as retry.
     */
    static void click(Activity a, int parent, int child) {
        ((ViewGroup) a.findViewById(parent)).getChildAt(child).performClick();
    }

    private static Activity open(Class<?> page) {
        // setup drives the activity through create, start and resume. asSubclass throws
        // ClassCastException if page is not an Activity subclass.
        return (Activity) Robolectric.buildActivity(page.asSubclass(Activity.class)).setup().get();
    }

    private static String html(Activity a) {
        WebView web = a.findViewById(R.id.wv_aboutDetails);
        // Returns the data of the last loadDataWithBaseURL call on the about WebView, or null if
        // none was made. A null result is how the tests tell a failed or empty load apart from a
        // shown page.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void infoPagesShowTheirOwnHtmlAndGoBack() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        // Titles are matched to PAGES by index, in the same way as HTML.
        String[] titles = {"HAKKIMIZDA", "İLETİŞİM", "FREKANSLAR"};
        for (int i = 0; i < PAGES.length; i++) {
            Activity a = open(PAGES[i]);
            AppHost.run(600);
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.tv_aboutTitle)).getText().toString());
            // The HTML itself is the failure message, so a mismatch shows what was actually
            // loaded.
            assertTrue(html(a), html(a).contains(HTML[i]));
            assertEquals(View.GONE, a.findViewById(R.id.pb_aboutLoading).getVisibility());
            click(a, R.id.ly_aboutBar, 0);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void infoPagesShowErrorThenRetryLoads() throws Exception {
        // Serving and then stopping leaves the screens pointed at a port with no server behind it,
        // so every first request fails.
        AppHost.serve(AppHost.SHIPPED_DATA).stop();
        Activity[] pages = new Activity[PAGES.length];
        // All three pages are opened before a single run, so their failing requests settle
        // together.
        for (int i = 0; i < PAGES.length; i++) pages[i] = open(PAGES[i]);
        AppHost.run(600);
        // The data comes back only after the failures are shown, so the pages recover only through
        // the retry clicks below.
        reopen(Constant.BASE_URL);
        for (int i = 0; i < PAGES.length; i++) {
            assertEquals(View.VISIBLE, pages[i].findViewById(R.id.rl_aboutError).getVisibility());
            assertNull(html(pages[i]));
            click(pages[i], R.id.rl_aboutError, 1);
            AppHost.run(600);
            assertEquals(View.GONE, pages[i].findViewById(R.id.rl_aboutError).getVisibility());
            assertTrue(html(pages[i]).contains(HTML[i]));
        }
    }

    @Test
    public void emptyInfoDataShowsMaintenanceToast() throws Exception {
        // endpoints and codes are parallel to PAGES. Contact is served through the "About"
        // endpoint, and each toast must end with its page's code; for example, the Contact page
        // expects a toast ending in "Contact:1".
        String[] endpoints = {"About", "About", "Frequency"}, codes = {"About:1", "Contact:1", "Frequency:1"};
        for (int i = 0; i < PAGES.length; i++) {
            // The endpoint answers with an empty JSON array, which must produce a toast and no
            // HTML.
            AppHost.serveWith(endpoints[i], "[]");
            Activity a = open(PAGES[i]);
            AppHost.run(600);
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(codes[i]));
            assertNull(html(a));
        }
    }

    /**
     * Joins the program titles of the rows that are laid out, separated by single spaces and
     * trimmed. Rows that are not attached as children are not counted.
     */
    private static String rows(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_streamingProgram)).getText()).append(' ');
        return shown.toString().trim();
    }

    @Test
    public void scheduleOpensOnTodayAndSplitsByDay() throws Exception {
        // Nine programs are served: one for each day from 1 to 7, one for day 9, and a second
        // program for day 1.
        AppHost.serveWith("ProgramList", "[{title:T1,day:1},{title:T2,day:2},{title:T3,day:3},{title:T4,day:4},"
                + "{title:T5,day:5},{title:T6,day:6},{title:T7,day:7},{title:T9,day:9},{title:T1b,day:1}]");
        StreamingList s = (StreamingList) open(StreamingList.class);
        AppHost.run(600);
        // Expected text for each tab. Day 1 lists T1 and T1b in input order, and the day-9 program
        // appears on the last tab together with T7.
        String[] days = {"T1 T1b", "T2", "T3", "T4", "T5", "T6", "T7 T9"};
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // This maps Calendar's weekdays (SUNDAY=1 to SATURDAY=7) to tab indexes that start at
        // Monday: Monday 2 gives 0, Saturday 7 gives 5, and Sunday gives 6.
        int today = weekday == Calendar.SUNDAY ? 6 : weekday - 2;
        TabLayout tabs = s.findViewById(R.id.tabs);
        RecyclerView list = s.findViewById(R.id.rec_programList);
        assertEquals(7, tabs.getTabCount());
        assertEquals(today, tabs.getSelectedTabPosition());
        assertEquals(days[today], rows(list));
        for (int i = 0; i < 7; i++) {
            tabs.getTabAt(i).select();
            // A short run after each select lets the list rebind to the chosen day before its rows
            // are read.
            AppHost.run(100);
            assertEquals(days[i], rows(list));
        }
        click(s, R.id.ly_streamingBar, 0);
        assertTrue(s.isFinishing());
    }

    @Test
    public void scheduleShowsErrorThenRetryLoads() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA).stop();
        StreamingList s = (StreamingList) open(StreamingList.class);
        AppHost.run(600);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_programListError).getVisibility());
        // The spinner must be hidden on failure as well, not only after a successful load.
        assertEquals(View.GONE, s.findViewById(R.id.pb_programList).getVisibility());
        reopen(Constant.BASE_URL);
        click(s, R.id.rl_programListError, 1);
        AppHost.run(600);
        assertEquals(View.GONE, s.findViewById(R.id.rl_programListError).getVisibility());
        assertTrue(((RecyclerView) s.findViewById(R.id.rec_programList)).getChildCount() > 0);
    }

    @Test
    public void errorStatusShowsErrorScreen() throws Exception {
        // Serves a data file that holds only an empty JSON object. Each of the four pages must
        // then show its error layout and hide its spinner.
        AppHost.serve(Files.writeString(Files.createTempFile("webservice", ".json"), "{}").toString());
        for (Class<?> page : new Class<?>[] {About.class, Contact.class, Frequency.class, StreamingList.class}) {
            Activity a = open(page);
            AppHost.run(600);
            // The schedule uses its own error and spinner ids, while the three info pages share
            // the about ids.
            boolean schedule = page == StreamingList.class;
            assertEquals(View.VISIBLE, a.findViewById(schedule ? R.id.rl_programListError : R.id.rl_aboutError).getVisibility());
            assertEquals(View.GONE, a.findViewById(schedule ? R.id.pb_programList : R.id.pb_aboutLoading).getVisibility());
        }
    }
}
