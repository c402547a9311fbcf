/*
 * Hosts the four tab pages in one activity and routes the user between them from a side-menu
 * button, a circular floating menu, EventBus messages and lifecycle callbacks. onCreate builds the
 * tabs and listeners, then asks a remote service for the published app version and, the first
 * time, runs a spotlight tutorial. The tab-change listener is the single place that decides
 * whether the live-stream player and its full-screen button are shown. It also posts "pauseVideo"
 * or "disableLiveStream" so that subscribers elsewhere react. Whether the tutorial has run is kept
 * in default shared preferences under one boolean key, read in checkTutorial and written when the
 * spotlight ends.
 */
package tv.torrolor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.Auth.AuthActivity;
import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.Extras.CircularFloatingMenu;
import tv.torrolor.android.HomePage.HomePage;
import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.VersionControl;
import tv.torrolor.android.NewsPage.NewsPage;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.VideosPage.VideosPageActivity;
import tv.torrolor.android.util.Utility;

/**
 * Tabs are addressed both by tag and by index, so their order in onCreate is fixed: HomePage is 0,
 * VideosPageActivity is 1, NewsPage is 2 and LeftMenu is 3.
 */
public class MainPage extends FragmentActivity {

    /**
     * Server version with its dots removed, ready for Integer.parseInt. It stays "0" when the
     * response has no version string, and in that case no update dialog appears for any positive
     * installed version.
     */
    private String version = "0";

    private APIInterface mApiInterface;
    /**
     * Built from a different base URL than mApiInterface and used only by versionControl.
     */
    private APIInterface mVersionApiInterface;

    private CircularFloatingMenu mCircleMenu;
    private RelativeLayout mRl_leftMenu;

    /**
     * Shared by every listener, by onEvent and by onRestart, so it must be set up before any of
     * them can run.
     */
    private FragmentTabHost mTabHost;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        mRl_leftMenu = findViewById(R.id.rl_mainLeftMenu);

        mTabHost = findViewById(android.R.id.tabhost);

        // Created here, but none of the code below calls it; only mVersionApiInterface is used.
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);

        // Web service for version control
        mVersionApiInterface = APIClient.getClient(Constant.VERSION_CODE_URL).create(APIInterface.class);
        mCircleMenu = findViewById(R.id.menu2);

        // setup must run before any addTab call, because the fragment manager and the container id
        // are what addTab uses to attach each page.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Keeps the screen from turning off automatically.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The tag strings given here are the same ones compared in the click, tab-change and
        // onRestart code, so renaming one tag means changing every comparison too.
        TabHost.TabSpec mHomePage = mTabHost.newTabSpec("HomePage");
        mHomePage.setIndicator("HomePage");
        mTabHost.addTab(mHomePage, HomePage.class, null);

        TabHost.TabSpec mVideos = mTabHost.newTabSpec("VideosPageActivity");
        mVideos.setIndicator("VideosPageActivity");
        mTabHost.addTab(mVideos, VideosPageActivity.class, null);

        TabHost.TabSpec mNewsPage = mTabHost.newTabSpec("NewsPage");
        mNewsPage.setIndicator("NewsPage");
        mTabHost.addTab(mNewsPage, NewsPage.class, null);

        TabHost.TabSpec mLeftMenu = mTabHost.newTabSpec("LeftMenu");
        mLeftMenu.setIndicator("LeftMenu");
        mTabHost.addTab(mLeftMenu, AuthActivity.class, null);

        // Toggles the LeftMenu tab: opens it from any other tab, and goes back to HomePage if it
        // is already showing.
        mRl_leftMenu.setOnClickListener(view -> {
            if (!mTabHost.getCurrentTabTag().equals("LeftMenu")) {
                mTabHost.setCurrentTabByTag("LeftMenu");
            } else {
                mTabHost.setCurrentTabByTag("HomePage");
            }
        });

        // Opens the live stream in its own activity. The tab listener decides when this button is
        // visible.
        findViewById(R.id.rl_goLiveFullMode).setOnClickListener(view -> {
            Intent liveFullModeIntent = new Intent(MainPage.this, LiveStreamFullScreen.class);
            startActivity(liveFullModeIntent);
        });

        mCircleMenu.setOnItemClickListener(new CircularFloatingMenu.OnItemClickListener() {
            @Override
            public void onItemClick(View menu, int index) {
                // The menu item order is not the tab order: item 0 opens tab 1 (videos), item 1
                // opens tab 0 (home) and item 2 opens tab 2 (news). Any other index does nothing.
                switch (index) {
                    case 0:
                        goToVideos();
                        break;
                    case 1:
                        goToHome();
                        break;
                    case 2:
                        goToNews();
                        break;
                }
            }

            @Override
            public void onMenuClick(View menu, boolean open) {
                // Spins the button a full turn when the menu opens and back to 0 when it closes,
                // over 350 ms, while the overlay layout is shown or hidden to match.
                ViewPropertyAnimator.animate(menu).rotation(open ? 360 : 0).setDuration(350).start();
                if (open){
                    RelativeLayout circleMenuLayout = findViewById(R.id.rl_circleMenuLayout);
                    circleMenuLayout.setVisibility(View.VISIBLE);
                }else {
                    RelativeLayout circleMenuLayout = findViewById(R.id.rl_circleMenuLayout);
                    circleMenuLayout.setVisibility(View.GONE);
                }

                // The floating menu cannot lead to the LeftMenu page, so opening or closing it
                // while that page shows falls back to HomePage.
                if (mTabHost.getCurrentTabTag().equals("LeftMenu")) {
                    mTabHost.setCurrentTabByTag("HomePage");
                }
            }
        });

        // Fires only when the selected tab actually changes. The full-screen button is hidden on
        // HomePage alone, and the player is shown on the videos tab alone.
        mTabHost.setOnTabChangedListener(tabId -> {
            if (tabId.equals("VideosPageActivity")){
                RelativeLayout goLiveFullScreenMode = findViewById(R.id.rl_goLiveFullMode);
                goLiveFullScreenMode.setVisibility(View.VISIBLE);

                // Only the videos tab posts this message; every other tab posts "pauseVideo"
                // instead, so playback stops when the user leaves the videos tab.
                EventBus.getDefault().post(new GlobalEvents("disableLiveStream"));

                // The player view is a static field on the videos page and stays null until that
                // page has created it, so each branch checks it before changing its visibility.
                if (VideosPageActivity.mExoPlayerView != null) {
                    VideosPageActivity.mExoPlayerView.setVisibility(View.VISIBLE);
                }
            }
            else if (tabId.equals("HomePage")){
                RelativeLayout goLiveFullScreenMode = findViewById(R.id.rl_goLiveFullMode);
                goLiveFullScreenMode.setVisibility(View.GONE);

                EventBus.getDefault().post(new GlobalEvents("pauseVideo"));

                if (VideosPageActivity.mExoPlayerView != null) {
                    VideosPageActivity.mExoPlayerView.setVisibility(View.GONE);
                }
            }
            else if (tabId.equals("NewsPage")){
                RelativeLayout goLiveFullScreenMode = findViewById(R.id.rl_goLiveFullMode);
                goLiveFullScreenMode.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new GlobalEvents("pauseVideo"));

                if (VideosPageActivity.mExoPlayerView != null) {
                    VideosPageActivity.mExoPlayerView.setVisibility(View.GONE);
                }
            }
            else if (tabId.equals("LeftMenu")){
                RelativeLayout goLiveFullScreenMode = findViewById(R.id.rl_goLiveFullMode);
                goLiveFullScreenMode.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new GlobalEvents("pauseVideo"));

                if (VideosPageActivity.mExoPlayerView != null) {
                    VideosPageActivity.mExoPlayerView.setVisibility(View.GONE);
                }
            }
        });

        // Runs on every onCreate, so the version check and its dialogs repeat each time the
        // activity is recreated.
        versionControl(MainPage.this);

        checkTutorial();
    }

    /**
     * When the stored flag is false or absent, the tutorial waits for the first layout pass,
     * because the view positions and sizes it reads are zero before layout.
     */
    private void checkTutorial() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tutorialCompleted = sharedPref.getBoolean("COMPLETED_ONBOARDING_PREF_NAME", false);
        if (!tutorialCompleted) {
            mRl_leftMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before starting, so the tutorial runs once, not
                    // on every later layout pass.
                    mRl_leftMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startTutorial();
                }
            });
        }
    }

    /**
     * The index check skips a redundant setCurrentTab. goToVideos and goToNews do the same for
     * tabs 1 and 2.
     */
    private void goToHome() {
        if(mTabHost.getCurrentTab() != 0){
            mTabHost.setCurrentTab(0);
        }
    }

    private void goToVideos() {
        if(mTabHost.getCurrentTab() != 1){
            mTabHost.setCurrentTab(1);
        }
    }

    private void goToNews() {
        if(mTabHost.getCurrentTab() != 2){
            mTabHost.setCurrentTab(2);
        }
    }

    /**
     * Registration is tied to onStart/onStop, so onEvent only receives messages while the activity
     * is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Register only if not already registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // This method will be called when a GlobalEvents is posted
    @Subscribe
    public void onEvent(GlobalEvents event){
        // Messages are compared as exact strings. "goToNewsMain" selects tab 2 by index and
        // "goToLeftMenu" selects by tag; any other message is ignored here.
        if (event.getMessage().equals("goToNewsMain")) {
            if(mTabHost != null){
                mTabHost.setCurrentTab(2);
            }
        }

        else if (event.getMessage().equals("goToLeftMenu")) {
            if(mTabHost != null){
                mTabHost.setCurrentTabByTag("LeftMenu");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted while the activity is still registered (onStop has not run yet), so other
        // subscribers can pause playback whenever the screen leaves the foreground.
        EventBus.getDefault().post(new GlobalEvents("pauseVideo"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Selecting the tab that is already current does not fire the change listener, so the
        // detour through NewsPage makes the videos branch run again. That branch posts
        // "disableLiveStream" and shows the player again.
        if(mTabHost.getCurrentTabTag().equals("VideosPageActivity")) {
            // Switch away and back to re-select the videos tab.
            mTabHost.setCurrentTabByTag("NewsPage");
            mTabHost.setCurrentTabByTag("VideosPageActivity");
        }
    }

    /* Check internet connection.
   * If user has internet connection, return true; if has not, return false */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the && stops
        // before isConnected is called in that case.
        return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
    }

    /**
     * Takes one of three paths. Without a network it shows an exit-only dialog. With a response it
     * compares versions and may prompt an update. An empty data list gives a maintenance toast. A
     * null body or a failed call produces no visible result.
     */
    private void versionControl(Context context) {
        if (isNetworkAvailable(MainPage.this)){
            // The callback runs later on the main thread, after onCreate has returned, so its
            // dialogs can appear over a tutorial that has already started.
            Call<VersionControl> versionControlModelCall = mVersionApiInterface.getVersionNumber("8");
            versionControlModelCall.enqueue(new Callback<VersionControl>() {
                @Override
                public void onResponse(Call<VersionControl> call, Response<VersionControl> response) {
                    if (response.body() != null) {
                        int buildVersion = 0;
                        String currentVersion = "";
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            currentVersion = pInfo.versionName;
                            // Both version names lose their dots so they can be compared as plain
                            // integers; the versionCode read below is not used in the comparison.
                            currentVersion = currentVersion.replace(".", "");
                            //Version Code
                            buildVersion = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Version data must not be empty
                        if (response.body().getData().size() != 0) {
                            // Require update
                            if (response.body().getData().get(0).getRequire()) {
                                // Get version
                                if (response.body().getData() != null && response.body().getData().get(0).getVersion() != null) {
                                    // Example: server "1.2.3" becomes 123 and installed "1.2.0"
                                    // becomes 120; since 123 > 120 the dialog below is shown. If
                                    // both become 120, nothing is shown.
                                    version = response.body().getData().get(0).getVersion();
                                    version = version.replace(".", "");
                                }
                                // Check if update necessary
                                if (Integer.parseInt(version) > Integer.parseInt(currentVersion)) {
                                    // In the required-update branch the positive button opens the
                                    // app store and finishes the activity, and the negative button
                                    // ends the whole process.
                                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Utility.INSTANCE.startAppStore(context);
                                                    dialog.dismiss();
                                                    finish();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    System.exit(0);
                                                    break;
                                            }
                                        }
                                    };
                                    // setCancelable(false) stops back-press and outside taps from
                                    // dismissing the dialog, so one of the two buttons has to be
                                    // chosen.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainPage.this);
                                    builder.setMessage("Yeni özelliklerden faydalanmak için lütfen uygulamamızı güncelleyiniz.").setPositiveButton("Güncelle", dialogClickListener)
                                            .setNegativeButton("Çıkış", dialogClickListener).setCancelable(false).show();
                                }
                            }
                            // Don't require update
                            else {
                                // Get version
                                if (response.body().getData() != null && response.body().getData().get(0).getVersion() != null) {
                                    version = response.body().getData().get(0).getVersion();
                                    version = version.replace(".", "");
                                }
                                // Check if update necessary
                                if (Integer.parseInt(version) > Integer.parseInt(currentVersion)) {
                                    // In the optional branch both buttons dismiss the dialog and
                                    // the activity keeps running; only the positive button also
                                    // opens the store.
                                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Utility.INSTANCE.startAppStore(context);
                                                    dialog.dismiss();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    };
                                    // This dialog is left cancelable, unlike the required one, so
                                    // the user may also dismiss it with back.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainPage.this);
                                    builder.setMessage("Yeni özelliklerden faydalanmak için lütfen uygulamamızı güncelleyiniz.").setPositiveButton("Güncelle", dialogListener).setNegativeButton("Sonra", dialogListener)
                                            .show();
                                }
                            }
                        }
                        // If version data is empty show maintenance message
                        else {
                            // The toast uses the application context because it only needs to
                            // outlive the response callback, not the activity window.
                            Toast.makeText(getApplicationContext(), "24 TV şu anda bakımda. Bir süre sonra tekar deneyiniz. Bakım Kodu: MainPage:3", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // A network failure is ignored, so the app keeps running with no version check.
                @Override
                public void onFailure(Call<VersionControl> call, Throwable t) {
                }
            });
        }else{
            // Only a positive button is set and the dialog cannot be cancelled, so without a
            // connection the only way on is to exit the process.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Exit button clicked
                            System.exit(0);
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(MainPage.this);
            builder.setMessage("Internet bağlantısı yok.").setPositiveButton("Çıkış", dialogClickListener)
                    .setCancelable(false).show();
        }
    }

    /**
     * Builds three spotlight targets and shows them in the order they are passed to setTargets:
     * side menu, main floating menu, then the bottom news area.
     */
    private void startTutorial() {

        // Left Menu
        int[] leftMenuLoc = new int[2];
        mRl_leftMenu.getLocationInWindow(leftMenuLoc);

        // Centre of the view in window coordinates. Example: left edge at 40 with width 120 gives
        // x = 40 + 60 = 100.
        float leftMenuXPoint = leftMenuLoc[0] + mRl_leftMenu.getWidth() / 2.0F;
        float leftMenuYPoint = leftMenuLoc[1] + mRl_leftMenu.getHeight() / 2.0F;

        // Circle takes a radius; the three targets use 150, 200 and 500 so that each ring fits the
        // size of the area it highlights.
        SimpleTarget mLeftMenuTarget = new SimpleTarget.Builder(this)
                .setPoint(leftMenuXPoint, leftMenuYPoint)// Position of the Spotlight
                .setShape(new Circle(150)) // Shape
                .setTitle("Yan Menü") // Title of the Spotlight
                .setDescription("Yan Menümüzde 'Yayın Akışı', 'Programlar' gibi bir çok sayfamızı bulabilir ve telefon numaranız ile hızlıca giriş yaparak anket ve yorumlara katılabilirsiniz.") // Description
                .build();

        // Main Menu
        View mainMenu = findViewById(R.id.imgBtn_mainCircle);

        int[] mainMenuXY = new int[2];
        mainMenu.getLocationInWindow(mainMenuXY);

        float mainMenuXPoint = mainMenuXY[0] + mainMenu.getWidth() / 2.0F;
        float mainMenuYPoint = mainMenuXY[1] + mainMenu.getHeight() / 2.0F;
        PointF mainMenuPoint = new PointF();
        mainMenuPoint.x = mainMenuXPoint;
        mainMenuPoint.y = mainMenuYPoint;

        // Uses the PointF overload of setPoint and the same centre calculation as the side-menu
        // target. Its per-target listener has empty bodies.
        SimpleTarget mMainMenuTarget = new SimpleTarget.Builder(this)
                .setPoint(mainMenuPoint)// Position of the Spotlight
                .setShape(new Circle(200)) // Shape
                .setTitle("Ana Menü") // Title of the Spotlight
                .setDescription("Ana Menümüzden hızlı bir şekilde 'Haberler', 'Videolar' ve '24 TV' Anasayfamıza ulaşabilirsiniz.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                        // Start listener which is called when the spotlight starts to show SpotLight Target
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {
                        // This function is called when the spotlight ends to show the SpotLight Target
                    }
                })
                .build();

        // News Ticker at Bottom.
        View tutorialPoint = findViewById(R.id.rl_tutorialBottom);

        // Here the View overload of setPoint is used, so the view itself is passed instead of a
        // point worked out by hand.
        SimpleTarget mTutorialPoint = new SimpleTarget.Builder(this)
                .setPoint(tutorialPoint)// Position of the Spotlight
                .setShape(new Circle(500)) // Shape
                .setTitle("Gündemdeki Haberler") // Title of the Spotlight
                .setDescription("Uygulamamızı kullanırken anlık olarak dönen haberleri alt kısımdan takip edebilirsiniz.") // Description
                .build();

        // setClosedOnTouchedOutside(true) lets a tap outside end the tutorial early, and that
        // still reaches onEnded below.
        Spotlight.with(this)
                .setOverlayColor(R.color.background) // Background overlay color
                .setDuration(100L) // Duration of the animations in milliseconds
                .setAnimation(new DecelerateInterpolator(2f)) // Animation used for animating the spotlight
                .setTargets(mLeftMenuTarget, mMainMenuTarget, mTutorialPoint) // Targets to show the spotlight
                .setClosedOnTouchedOutside(true) // True or False value to close the SpotLight on touch
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() { // Spotlight state listener to detect whenever the spotlight starts or ends
                    @Override
                    public void onStarted() {
                        // Start listener which is called when the spotlight starts
                    }

                    @Override
                    public void onEnded() {
                        // Set tutorial true in shared preferences. It means tutorial completed
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainPage.this);
                        // Writing the flag in onEnded means closing the tutorial early also marks
                        // it as completed. apply saves the change asynchronously, and
                        // checkTutorial reads it on the next onCreate.
                        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                        sharedPrefEditor.putBoolean("COMPLETED_ONBOARDING_PREF_NAME", true);
                        sharedPrefEditor.apply();
                    }
                })
                .start();
    }
}
