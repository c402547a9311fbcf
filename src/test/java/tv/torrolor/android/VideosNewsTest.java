package tv.torrolor.android;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.WebServiceStub;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.VideosPage.VideosPageActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class VideosNewsTest {
    private WebServiceStub server;
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        AppHost.resetStandIns();
        server = AppHost.serve(AppHost.SHIPPED_DATA);
        page = AppHost.launch(true).get();
    }

    /**
     * Fails with NullPointerException if no fragment carries the tag.
     */
    private View tab(String tag) throws InterruptedException {
        ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppHost.run(600);
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String row(RecyclerView list, int i, int text) {
        return ((TextView) list.getChildAt(i).findViewById(text)).getText().toString();
    }

    private static void tap(RecyclerView list, int i) throws InterruptedException {
        AppHost.tapRow(list, list.getChildAt(i));
        AppHost.run(400); // past the double-tap timeout, so the next tap is a tap of its own
    }

    @Test
    public void videosPlayTappedVideoAndPauseOnTabChange() throws Exception {
        RecyclerView list = tab("VideosPageActivity").findViewById(R.id.rec_videosList);
        // The shipped data holds five videos.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Akşam Bülteni - 13 Mayıs", row(list, 1, R.id.tv_videoProgram));
        // The player is reached through a static field, so both taps below act on the same player.
        Player player = VideosPageActivity.mExoPlayerView.getPlayer();
        // Tapping row i + 1 must load urls[i]: row 1 loads a plain mp4 file and row 2 an HLS
        // playlist. Row 0 is not tapped.
        String[] urls = {"http://127.0.0.1/videos/6.mp4", "http://127.0.0.1/videos/8.m3u8"};
        for (int i = 0; i < urls.length; i++) {
            tap(list, i + 1);
            assertEquals(urls[i], player.getCurrentMediaItem().playbackProperties.uri.toString());
            assertTrue(player.getPlayWhenReady());
        }
        tab("NewsPage");
        // Leaving the videos tab must pause playback, not just hide the player.
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void newsShowsErrorThenRetryLoads() throws Exception {
        // Stopped before the news tab opens, so its first request fails and the error layout is
        // shown.
        server.stop();
        View news = tab("NewsPage");
        RecyclerView list = news.findViewById(R.id.rec_newsList);
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_newsListError).getVisibility());
        // The retry can only load once this has run for the base URL.
        InfoScreensTest.reopen(Constant.BASE_URL);
        news.findViewById(R.id.btn_newsListError).performClick();
        AppHost.run(600);
        assertEquals(View.GONE, news.findViewById(R.id.rl_newsListError).getVisibility());
        // The shipped data holds three news items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Şehir merkezinde yeni park yarın açılıyor.", row(list, 0, R.id.tv_newsContent));
    }

    @Test
    public void newsErrorStatusShowsErrorScreen() throws Exception {
        AppHost.serveWith("News", null); // answers 404
        View news = tab("NewsPage");
        // The loading spinner must be hidden once the error screen is shown, not left running over
        // it.
        assertEquals(View.GONE, news.findViewById(R.id.pb_newsLoading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_newsListError).getVisibility());
    }

    @Test
    public void newsRowWithoutTextShowsNoneFromARecycledRow() throws Exception {
        // Builds thirty full items, N0 to N29, followed by an empty object that becomes position
        // 30.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            json.append("{\"content\":\"N" + i + "\",\"datetime\":\"D" + i + "\"},");
        }
        AppHost.serveWith("News", json + "{}]");
        RecyclerView list = tab("NewsPage").findViewById(R.id.rec_newsList);
        // Scrolling to the last position makes its row reuse a view that earlier showed some "N"
        // text. The wait of 3000 ms lets the smooth scroll finish.
        list.smoothScrollToPosition(30);
        AppHost.run(3000);
        View last = list.getLayoutManager().findViewByPosition(30);
        // Empty text shows that a row without content clears the fields instead of keeping the
        // recycled view's text.
        assertEquals("", ((TextView) last.findViewById(R.id.tv_newsContent)).getText().toString());
        assertEquals("", ((TextView) last.findViewById(R.id.tv_newsDate)).getText().toString());
    }
}
