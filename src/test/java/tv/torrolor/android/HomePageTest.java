/*
 * Tests the Home tab of MainPage under Robolectric against a local web service and the Firebase
 * database and sign-in. Each test empties the database, signs out and serves the shipped data, and
 * some swap one endpoint's answer before launching. Helpers read database values, sign a phone
 * number in, tap list rows and reach the player held by AudioPlayerService by binding to it. The
 * tests cover the live player, news slider, schedule and section lists, row rebinding, comments
 * and the active survey.
 */
package tv.torrolor.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;
import tv.torrolor.android.HomePage.HomePage;
import tv.torrolor.android.LocalDB.DatabaseHelper;
import tv.torrolor.android.Programs.FullScreenVideo;
import tv.torrolor.android.Programs.ProgramsMain;

/** The Home tab of MainPage. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Some tests stop it and serve other data; tearDown stops whichever server is current.
     */
    private WebServiceStub server;
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        AppHost.resetStandIns();
        // Cleared so the live stream test's check on this static reflects only what Home fetched.
        App.LIVE_STREAM_URL = "";
        server = AppHost.serve(AppHost.SHIPPED_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the Home fragment, looked up by its tag "HomePage".
     */
    private HomePage launch() throws Exception {
        page = AppHost.launch(true).get();
        return (HomePage) page.getSupportFragmentManager().findFragmentByTag("HomePage");
    }

    /**
     * Looks the fragment up on each call, because Home's view can be made again, as after a tab
     * switch.
     */
    private <T extends View> T find(int id) {
        return page.getSupportFragmentManager().findFragmentByTag("HomePage").getView().findViewById(id);
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Reads a value once; the one-slot array carries it out of the listener, and idling lets the
     * callback run. Returns null if nothing is stored there or the callback has not come.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                value[0] = s.getValue();
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return value[0];
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Signs in +905551112233 the way the app does: request a code, keep the verification id from
     * onCodeSent, take the code from the last "SMS" log and sign in with that credential.
     */
    private static void signIn() {
        String[] id = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder().setPhoneNumber("+905551112233")
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    public void onVerificationCompleted(PhoneAuthCredential c) {
                    }

                    public void onVerificationFailed(FirebaseException e) {
                    }

                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken t) {
                        id[0] = verificationId;
                    }
                }).build());
        idle();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String msg = sms.get(sms.size() - 1).msg;
        // The last six characters of the logged message are the code.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], msg.substring(msg.length() - 6)));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private static void tap(RecyclerView list, int row) {
        AppHost.tapRow(list, list.getChildAt(row));
        idle();
    }

    /** The player the bound AudioPlayerService holds now, as a client binding to it gets it; the client then unbinds. */
    private static Player boundPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        Player[] player = new Player[1];
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder b) {
                player[0] = ((AudioPlayerService.AudioServiceBinder) b).getPlayer();
            }

            public void onServiceDisconnected(ComponentName n) {
            }
        };
        app.bindService(new Intent(app, AudioPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        idle();
        app.unbindService(connection);
        return player[0];
    }

    private String tab() {
        return ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    /**
     * The address of the item the player is set to play.
     */
    private static String address(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Serves a stream address so Home stores it in App.LIVE_STREAM_URL and plays it through the
     * bound service's player, which also posts notification 1. The rest checks restart after
     * failure, mute and the full-screen dialog.
     */
    @Test
    public void liveStreamPlaysInHomePlayerWithNotificationMuteFullScreenAndRestart() throws Exception {
        server.stop();
        server = AppHost.serveWith("LiveStream", "{\"livestreamUrl\": \"http://127.0.0.1/yayin/canli.m3u8\"}");
        HomePage home = launch();
        assertEquals("http://127.0.0.1/yayin/canli.m3u8", App.LIVE_STREAM_URL);
        Player first = home.mExoPlayerView.getPlayer();
        // Home's player view shows the very player the service holds.
        assertSame(boundPlayer(), first);
        assertEquals(App.LIVE_STREAM_URL, address(first));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Nothing serves the stream here, so it fails; restart binds again and builds a new player.
        View restart = home.mExoPlayerView.findViewById(R.id.exo_restart);
        // About eight seconds of looper time lets the failure surface and show the restart button.
        AppHost.run(8000);
        assertEquals(View.VISIBLE, restart.getVisibility());
        restart.performClick();
        idle();
        assertEquals(View.GONE, restart.getVisibility());
        Player player = home.mExoPlayerView.getPlayer();
        // Restart gives a new player, again the service's own and set to the same address.
        assertNotSame(first, player);
        assertSame(boundPlayer(), player);
        assertEquals(App.LIVE_STREAM_URL, address(player));

        View mute = home.mExoPlayerView.findViewById(R.id.exo_mute_button);
        mute.performClick();
        // Mute toggles the volume between 0 and 1.
        assertEquals(0f, player.getVolume(), 0f);
        mute.performClick();
        assertEquals(1f, player.getVolume(), 0f);

        View frame = find(R.id.main_media_frame);
        ImageView icon = home.mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        // Full screen moves the player view out of its frame into a showing dialog and switches
        // the icon to shrink; a second click dismisses the dialog, puts the view back and restores
        // the expand icon.
        home.mExoPlayerView.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(frame, home.mExoPlayerView.getParent());
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(icon.getDrawable()).getCreatedFromResId());
        home.mExoPlayerView.findViewById(R.id.exo_fullscreen_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(frame, home.mExoPlayerView.getParent());
        assertEquals(R.drawable.ic_fullscreen_expand, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * The slider shows the first news item's text, and tapping it switches MainPage to the
     * NewsPage tab.
     */
    @Test
    public void newsSliderShowsFirstItemAndOpensNewsTab() throws Exception {
        launch();
        assertEquals("Şehir merkezinde yeni park yarın açılıyor.", ((TextView) find(R.id.tv_newsSlider)).getText().toString());
        find(R.id.rl_goToNewsMain).performClick();
        assertEquals("NewsPage", tab());
    }

    @Test
    public void scheduleEntryOpensProgramsAtItsCategoryAndProgram() throws Exception {
        launch();
        // Row 1 of the shipped schedule carries category 1 and program 12, which arrive as string
        // extras.
        tap(find(R.id.rec_allStreamingList), 1);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ProgramsMain.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("CATEGORY"));
        assertEquals("12", intent.getStringExtra("PROGRAM_ID"));
    }

    @Test
    public void sectionHeadingOpensProgramsAndVideoPlaysFullScreen() throws Exception {
        launch();
        RecyclerView sections = find(R.id.rec_program_contents);
        // Binds the sections again and runs briefly for the rebinding to be laid out.
        sections.getAdapter().notifyDataSetChanged(); // the sections are bound once more
        AppHost.run(100);
        View second = sections.getChildAt(1);
        // A section's heading opens ProgramsMain.
        second.findViewById(R.id.tv_heading).performClick();
        assertEquals(ProgramsMain.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Tapping video row 1 of the second section opens FullScreenVideo with that video's
        // address.
        tap(second.findViewById(R.id.rec_program_videos), 1);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/videos/4.m3u8", intent.getStringExtra("VIDEO_URL"));
        // Null shows the tap started exactly one screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void reboundRowsKeepNothingOfTheirPreviousItem() throws Exception {
        // An android.resource address to a drawable, so the images load without the network.
        String photo = "\"photo\": \"android.resource://tv.torrolor.android/drawable/feed_error_photo\"";
        server.stop();
        // Each list's second entry lacks fields: the second schedule entry is {} and the second
        // video has only a date, so binding it must clear what the first left.
        server = AppHost.serveWith("Homepage", "{\"yayinAkisi\": [{\"program\": \"Gün Başlarken\", \"programmer\": \"Selin Arıkan\", "
                + "\"date\": \"08:00\", " + photo + "}, {}], \"programsContents\": [{\"title\": \"Gün Başlarken\", "
                + "\"programVideos\": [{\"program\": \"Kapadokya\", \"date\": \"2024-05-12T20:30:00\", " + photo + "}, {\"date\": \"2024-05-05T20:30:00\"}]}]}");
        launch();
        RecyclerView schedule = find(R.id.rec_allStreamingList);
        RecyclerView videos = ((RecyclerView) find(R.id.rec_program_contents)).getChildAt(0).findViewById(R.id.rec_program_videos);
        View row = schedule.getChildAt(0), video = videos.getChildAt(0);
        assertEquals("Selin Arıkan", ((TextView) row.findViewById(R.id.tv_streamingProgramer)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.img_streamingImage)).getDrawable());
        assertNotNull(((ImageView) video.findViewById(R.id.img_allProgramsPhoto)).getDrawable());

        // Binds position 1 into the holders that show position 0, as a recycled row would be.
        schedule.getAdapter().bindViewHolder(schedule.getChildViewHolder(row), 1);
        videos.getAdapter().bindViewHolder(videos.getChildViewHolder(video), 1);
        for (int id : new int[] {R.id.tv_streamingProgram, R.id.tv_streamingProgramer, R.id.tv_streamingDate}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        assertNull(((ImageView) row.findViewById(R.id.img_streamingImage)).getDrawable());
        assertNull(((ImageView) video.findViewById(R.id.img_allProgramsPhoto)).getDrawable());
    }

    @Test
    public void emptyNewsLeavesTheSliderEmpty() throws Exception {
        server.stop();
        // An empty news list must leave the slider text empty.
        server = AppHost.serveWith("News", "[]");
        launch();
        assertEquals("", ((TextView) find(R.id.tv_newsSlider)).getText().toString());
    }

    /**
     * Home is made twice and the screen destroyed before the web service answers; afterwards Home
     * is off EventBus and neither comment adapter takes a comment written later.
     */
    @Test
    public void homeClosedBeforeItsAnswersLetsGoOfBusAndComments() throws Exception {
        ActivityController<MainPage> controller = AppHost.launch(true);
        page = controller.get();
        HomePage home = (HomePage) page.getSupportFragmentManager().findFragmentByTag("HomePage");
        RecyclerView.Adapter<?> first = ((RecyclerView) find(R.id.rec_commentList)).getAdapter();
        FragmentTabHost tabs = page.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        // Tab 3 and back makes Home's view again, so the comment list gets a second adapter.
        tabs.setCurrentTab(0); // Home's view is made again, and Home asks the web service again
        RecyclerView.Adapter<?> second = ((RecyclerView) find(R.id.rec_commentList)).getAdapter();
        controller.pause().stop().destroy();
        // Answers arrive after destroy, when nothing should still be attached.
        AppHost.run(1500); // the answers come after the screen is gone
        assertFalse(EventBus.getDefault().isRegistered(home));
        // A new approved comment, which both adapters must ignore.
        ref("Yorumlar/-a").setValue(Map.of("userName", "Ayşe", "comment", "Harika", "isActive", true));
        idle();
        assertEquals(0, first.getItemCount());
        assertEquals(0, second.getItemCount());
    }

    /**
     * Two comments are seeded, one approved and one not; the approved one shows with its name and
     * text.
     */
    @Test
    public void approvedCommentsShowAndSignedInUserPostsOne() throws Exception {
        ref("Yorumlar/-a").setValue(Map.of("userName", "Ayşe", "comment", "Harika", "isActive", true));
        ref("Yorumlar/-b").setValue(Map.of("userName", "Can", "comment", "Bekliyor", "isActive", false));
        launch();
        RecyclerView comments = find(R.id.rec_commentList);
        assertEquals("Ayşe", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_commentUsername)).getText().toString());
        assertEquals("Harika", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_commentDesc)).getText().toString());
        assertTrue(comments.getChildAt(0).getHeight() > 0);
        // The inactive comment keeps a row but is laid out with height 0.
        assertEquals(0, comments.getChildAt(1).getHeight());

        View send = find(R.id.rl_createNewComment_main);
        // Signed out, tapping send only shows a toast asking to sign in.
        send.performClick();
        assertEquals("Yorum yapmak için giriş yapınız.", ShadowToast.getTextOfLatestToast());
        signIn();
        send.performClick();
        // Signed in, an empty comment is refused with a toast.
        assertEquals("Yorum boş olamaz.", ShadowToast.getTextOfLatestToast());
        ((TextView) find(R.id.ed_homeComment)).setText("Güzel yayın");
        send.performClick();
        idle();
        Map<?, ?> all = (Map<?, ?>) read("Yorumlar");
        // Three comments: the two seeded plus the new one.
        assertEquals(3, all.size());
        Map<?, ?> posted = (Map<?, ?>) all.values().stream().filter(c -> "Güzel yayın".equals(((Map<?, ?>) c).get("comment"))).findFirst().get();
        // A new comment is stored with isActive false, like the hidden seeded one, and a dialog is
        // shown.
        assertEquals(false, posted.get("isActive"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The keys are spelled choiseName and choiseCount, as the survey data stores them.
     */
    private static Map<String, Object> choice(String name, long count) {
        return Map.of("choiseName", name, "choiseCount", count);
    }

    @Test
    public void activeSurveyTakesOneVoteAndSendsSignedOutUserToLeftMenu() throws Exception {
        // Counts 2, 1, 1 and 0 total 4, so Belgesel shows 1 of 4, 25%.
        ref("Anketler/a1").setValue(Map.of("question", "En sevdiğiniz program?", "Choise", Map.of(
                "0", choice("Haber", 2), "1", choice("Belgesel", 1), "2", choice("Spor", 1), "3", choice("Müzik", 0))));
        ref("AktifAnket/UniqueID").setValue("a1");
        signIn();
        launch();
        assertEquals("En sevdiğiniz program?", ((TextView) find(R.id.tv_mainAnketTitle)).getText().toString());
        assertEquals("Belgesel", ((TextView) find(R.id.rb_mainOption2)).getText().toString());
        // String.format uses the default locale, so the expected text uses the same decimal
        // separator the screen does.
        assertEquals(String.format("%.2f", 25.0) + " %", ((TextView) find(R.id.tv_mainOption2)).getText().toString());

        ((RadioButton) find(R.id.rb_mainOption2)).setChecked(true);
        View submit = find(R.id.btn_mainOptionSubmit);
        submit.performClick();
        idle();
        // The vote raises Belgesel from 1 to 2, out of 5 now, so it shows 40%.
        assertEquals(2L, read("Anketler/a1/Choise/1/choiseCount"));
        // The vote is recorded locally under the survey code a1.
        assertTrue(new DatabaseHelper(page).ifExists("a1"));
        assertEquals(String.format("%.2f", 40.0) + " %", ((TextView) find(R.id.tv_mainOption2)).getText().toString());
        // A second submit is refused by toast and the count stays 2.
        submit.performClick();
        idle();
        assertEquals("Bu ankete oy kullandınız.", ShadowToast.getTextOfLatestToast());
        assertEquals(2L, read("Anketler/a1/Choise/1/choiseCount"));

        // UniqueID "0" means no active survey, and the title says so.
        ref("AktifAnket/UniqueID").setValue("0");
        idle();
        assertEquals("Şu an devam eden bir anket yoktur.", ((TextView) find(R.id.tv_mainAnketTitle)).getText().toString());

        // With the survey active again but no one signed in, submit switches MainPage to the
        // LeftMenu tab.
        FirebaseAuth.getInstance().signOut();
        ref("AktifAnket/UniqueID").setValue("a1");
        idle();
        submit.performClick();
        idle();
        assertEquals("LeftMenu", tab());
    }
}
