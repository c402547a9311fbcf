/*
 * Robolectric tests for ProgramsMain's category, program and video lists, including video paging,
 * and for the FullScreenVideo and LiveStreamFullScreen players. open builds ProgramsMain with an
 * intent and runs AppHost long enough for the lists to load. tap clicks a laid-out row through
 * AppHost.tapRow and then idles the main looper. The player tests find the PlayerView inside the
 * latest dialog, because the players are shown there.
 */
package tv.torrolor.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;
import tv.torrolor.android.Programs.FullScreenVideo;
import tv.torrolor.android.Programs.ProgramsMain;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {
    @Before
    public void setUp() {
        // ProgramsMain's swap fields are static, so they are reset before every test, whatever an
        // earlier test left in them.
        ProgramsMain.isNeedSwapData = false;
        ProgramsMain.SWAP_TAG_INDEX = ProgramsMain.SWAP_HEAD_INDEX = 0;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int list, int pos, int id) {
        // findViewByPosition returns null for rows that are not laid out, so this only works for
        // visible positions.
        return ((TextView) list(a, list).getLayoutManager().findViewByPosition(pos).findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int list) {
        // Counts the adapter's items, including rows that are not laid out.
        return list(a, list).getAdapter().getItemCount();
    }

    private static void tap(Activity a, int list, int pos) {
        RecyclerView rv = list(a, list);
        AppHost.tapRow(rv, rv.getLayoutManager().findViewByPosition(pos));
        shadowOf(getMainLooper()).idle();
    }

    private static ProgramsMain open(Intent intent) throws Exception {
        // A null intent carries no extras, so the screen opens on the first category.
        ProgramsMain a = Robolectric.buildActivity(ProgramsMain.class, intent).setup().get();
        AppHost.run(1500);
        return a;
    }

    @Test
    public void listsFirstCategoryAndPlaysTappedVideo() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        ProgramsMain a = open(null);
        // The shipped data has three categories, led by Haber, whose first program has two videos.
        assertEquals(3, count(a, R.id.rec_programsTags));
        assertEquals("Haber", row(a, R.id.rec_programsTags, 0, R.id.tv_programsTagTitle));
        assertEquals(2, count(a, R.id.rec_programsHeads));
        assertEquals("Gün Başlarken", row(a, R.id.rec_programsHeads, 0, R.id.tv_programsHeadTitle));
        assertEquals("Güne haberler ve konuklarla başlayan sabah programı.", text(a, R.id.tv_programsAbout));
        assertEquals(2, count(a, R.id.rec_programsPodcast));
        tap(a, R.id.rec_programsPodcast, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1/videos/2.m3u8", play.getStringExtra("VIDEO_URL"));
        // goBack takes a View but accepts null here, and it must finish the activity.
        a.goBack(null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void opensAtGivenProgramAndPagesItsVideos() throws Exception {
        // Program 21 has no videos, and program 11 has 45, V0 to V44, each pointing at i.mp4.
        StringBuilder json = new StringBuilder("{\"21\":[],\"11\":[");
        for (int i = 0; i < 45; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"V" + i + "\",\"video\":\"http://127.0.0.1/" + i + ".mp4\"}");
        }
        WebServiceStub server = AppHost.serveWith("PodcastPage", json + "]}");
        // The CATEGORY and PROGRAM_ID extras open directly on Belgesel and Anadolu İzleri. Program
        // 21's empty list must show the empty label.
        ProgramsMain a = open(new Intent().putExtra("CATEGORY", "2").putExtra("PROGRAM_ID", "21"));
        assertEquals("Belgesel", row(a, R.id.rec_programsTags, 0, R.id.tv_programsTagTitle));
        assertEquals("Anadolu İzleri", row(a, R.id.rec_programsHeads, 0, R.id.tv_programsHeadTitle));
        assertEquals("Anadolu'nun şehirlerini gezen belgesel.", text(a, R.id.tv_programsAbout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_programsEmpty).getVisibility());

        tap(a, R.id.rec_programsTags, 1); // Haber: its first program, 11, holds 45 videos
        AppHost.run(1000);
        assertEquals(View.GONE, a.findViewById(R.id.tv_programsEmpty).getVisibility());
        // Only a first page of 40 of the 45 videos is loaded.
        assertEquals(40, count(a, R.id.rec_programsPodcast));
        list(a, R.id.rec_programsPodcast).smoothScrollToPosition(39);
        AppHost.run(2000);
        // Scrolling to the last loaded row fetches the next page, and the remaining 5 videos bring
        // the count to 40 + 5 = 45.
        assertEquals(45, count(a, R.id.rec_programsPodcast));

        server.stop(); // a third page must not be asked: 45 < 2 * 40 (asking would fail with a toast)
        list(a, R.id.rec_programsPodcast).smoothScrollToPosition(44);
        AppHost.run(1500);
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(a, R.id.rec_programsPodcast, 44);
        assertEquals("http://127.0.0.1/44.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("VIDEO_URL"));
        // The first read takes the single started intent, so a second read must find none.
        assertNull(shadowOf(a).getNextStartedActivity()); // one tap, one player
    }

    @Test
    public void switchingProgramsQuicklyShowsOnlyTheLastOnesVideos() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        ProgramsMain a = open(null);
        RecyclerView heads = list(a, R.id.rec_programsHeads);
        AppHost.tapRow(heads, heads.getLayoutManager().findViewByPosition(1)); // Akşam Bülteni
        // The second tap lands before the first program's page has answered. Only program 0's two
        // videos may end up listed, with no error toast.
        AppHost.tapRow(heads, heads.getLayoutManager().findViewByPosition(0)); // back before its page came
        AppHost.run(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(a, R.id.rec_programsPodcast));
        tap(a, R.id.rec_programsPodcast, 0);
        assertEquals("http://127.0.0.1/videos/1.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("VIDEO_URL"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fullScreenVideoResumesWhereItWasWhenRecreatedAndLeavesTheBus() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        // The test only checks that the playback position is restored, so the URL never has to
        // play.
        Intent intent = new Intent().putExtra("VIDEO_URL", "http://127.0.0.1:1/v.mp4");
        ActivityController<FullScreenVideo> c = Robolectric.buildActivity(FullScreenVideo.class, intent).setup();
        ((PlayerView) ShadowDialog.getLatestDialog().findViewById(R.id.exoplayer)).getPlayer().seekTo(5000);
        Bundle state = new Bundle();
        // A full teardown while saving state. After destroy, the activity must no longer be
        // registered on the EventBus.
        c.pause().stop().saveInstanceState(state).destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
        // Recreated from the saved Bundle, the new player must start at the same 5000 ms.
        Robolectric.buildActivity(FullScreenVideo.class, intent).setup(state);
        assertEquals(5000, ((PlayerView) ShadowDialog.getLatestDialog().findViewById(R.id.exoplayer)).getPlayer().getCurrentPosition());
    }

    private static PlayerView play(String url) {
        Robolectric.buildActivity(FullScreenVideo.class, new Intent().putExtra("VIDEO_URL", url)).setup();
        return ShadowDialog.getLatestDialog().findViewById(R.id.exoplayer);
    }

    @Test
    public void fullScreenVideoPlaysHlsOrProgressiveAndFinishes() throws Exception {
        // The LiveStream endpoint answers with JSON, so both players fail. Their error messages
        // show which kind of source each one built.
        String url = AppHost.serve(AppHost.SHIPPED_DATA).url() + "LiveStream"; // answers JSON, no media
        // The "?f=m3u8" query is the only difference from the other URL, and the expected HLS
        // parse error depends on it.
        PlayerView hls = play(url + "?f=m3u8");
        Dialog hlsDialog = ShadowDialog.getLatestDialog();
        PlayerView file = play(url);
        AppHost.run(3000);
        assertEquals(url + "?f=m3u8", hls.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(url, file.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // HLS parses the answer as a playlist; a progressive source looks for a media container
        Exception hlsError = hls.getPlayer().getPlayerError().getSourceException();
        // The HLS parser rejects the answer for lacking the "#EXTM3U" header, while the
        // progressive source reports that no extractor recognised it.
        assertTrue(hlsError.getMessage().contains("#EXTM3U"));
        assertTrue(file.getPlayer().getPlayerError().getSourceException().getMessage().contains("extractors"));

        // The fullscreen button finishes one player, and back pressed in the other player's dialog
        // finishes that one.
        file.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(((Activity) file.getContext()).isFinishing());
        hlsDialog.onBackPressed();
        assertTrue(((Activity) hls.getContext()).isFinishing());
    }

    @Test
    public void liveFullScreenPlaysServedStream() throws Exception {
        AppHost.resetStandIns();
        AppHost.serve(AppHost.SHIPPED_DATA);
        // Blanking the static URL proves that the launch below fills it in from the served data.
        App.LIVE_STREAM_URL = "";
        MainPage main = AppHost.launch(true).get();
        assertEquals("http://127.0.0.1/live/index.m3u8", App.LIVE_STREAM_URL);
        main.findViewById(R.id.rl_goLiveFullMode).performClick();
        // Starts LiveStreamFullScreen with the exact intent that the live button launched.
        Robolectric.buildActivity(LiveStreamFullScreen.class, shadowOf(main).getNextStartedActivity()).setup();
        PlayerView live = ShadowDialog.getLatestDialog().findViewById(R.id.exoplayer);
        assertEquals(App.LIVE_STREAM_URL, live.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
