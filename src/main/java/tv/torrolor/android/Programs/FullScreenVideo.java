/*
 * Plays one video URL, taken from the intent extra "VIDEO_URL", with ExoPlayer inside a
 * full-screen dialog. onCreate reads the URL and any saved resume point, registers on the default
 * EventBus and posts "disableLiveStream", which its own subscriber also receives. onResume finds
 * the views and builds the media source once per instance, then creates a new player on every
 * resume and seeks to the saved window and position; onPause records that point, releases the
 * player and dismisses the dialog. The fullscreen flag starts true, so each resume moves the
 * player view into the dialog, and the fullscreen button or back in the dialog ends the activity.
 */
package tv.torrolor.android.Programs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.torrolor.android.AudioPlayerService;
import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.R;

public class FullScreenVideo extends Activity {

    private PlayerView mExoPlayerView;
    private FrameLayout mFullScreenButton;

    private ImageView mFullScreenIcon;
    private ProgressBar mPb_exoLoading;
    private ImageButton mMuteButton;

    /**
     * Keys for the resume point and fullscreen flag in the saved-state Bundle, read back in
     * onCreate.
     */
    private final String     STATE_RESUME_WINDOW         =       "resumeWindow";
    private final String     STATE_RESUME_POSITION       =       "resumePosition";
    private final String     STATE_PLAYER_FULLSCREEN     =       "playerFullscreen";

    private Dialog           mFullScreenDialog;

    /**
     * Starting true makes the first onResume put the player into the dialog and makes the
     * fullscreen button finish the activity.
     */
    private boolean          mExoPlayerFullscreen        =       true;

    /**
     * Starts at 0, not C.INDEX_UNSET, so a first start still seeks, to window 0 at position 0.
     */
    private int              mResumeWindow;
    private long             mResumePosition;

    private MediaSource mVideoSource;
    /**
     * Stays empty when the intent has no extras or lacks the key.
     */
    private String videoURL="";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_stream_full_screen);

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.d("VİDEOURL", bundle.toString());

            videoURL = bundle.getString("VIDEO_URL", "");
        }

        // After a rotation or a recreated process, playback goes on where it was.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Posted while mExoPlayerView is still null, so this activity's own handler skips the
        // pause.
        EventBus.getDefault().post(new GlobalEvents("disableLiveStream"));
    }

    @Subscribe
    public void onEvent(GlobalEvents globalEvents) {

        // The event message must not be null, or equals throws NullPointerException.
        if (globalEvents.getMessage().equals("disableLiveStream")) {
            // Acts only once onResume has attached a player to the view.
            if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
                new AudioPlayerService().pausePlayer();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the point captured at the last onPause, so a recreated activity resumes there.
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    private void initFullscreenDialog() {

        // Back inside the dialog ends the whole activity instead of only closing the dialog.
        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                finish();

            }
        };
    }


    /**
     * The view must leave its current parent before addContentView, or Android throws
     * IllegalStateException because a view can have only one parent.
     */
    private void openFullscreenDialog() {

        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }


    /**
     * Leaving fullscreen ends the activity rather than restoring an inline player.
     */
    private void closeFullscreenDialog() {

        finish();
    }


    private void initFullscreenButton() {

        // These controls are looked up inside the player view, so they exist only if its
        // controller layout has these ids; a missing mute button makes the setVisibility call
        // throw.
        mFullScreenIcon         =       mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenButton       =       mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mPb_exoLoading          =       mExoPlayerView.findViewById(R.id.exo_loading);
        mMuteButton             =       mExoPlayerView.findViewById(R.id.exo_mute_button);
        mMuteButton.setVisibility(View.GONE);

        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the flag starting true, a tap normally finishes the activity.
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();

            }
        });
    }

    private void initExoPlayer() {

        // A new player is built on every resume because onPause released the previous one.
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

        exoPlayer.setMediaSource(mVideoSource);
        mExoPlayerView.setPlayer(exoPlayer);
        // Controls stay up 60000 ms, i.e. 60 seconds, after they appear.
        mExoPlayerView.setControllerShowTimeoutMs(60000);

        // C.INDEX_UNSET means no saved point; e.g. after a pause at window 0 and 42000 ms, the new
        // player seeks there before prepare, so loading starts at that point.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            exoPlayer.seekTo(mResumeWindow, mResumePosition);
        }

        exoPlayer.prepare();

        exoPlayer.setPlayWhenReady(true);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {

                FrameLayout frameLayout = findViewById(R.id.main_media_frame);
                frameLayout.setVisibility(View.VISIBLE);

                // Buffering shows the spinner and the controls; every other state (idle, ready,
                // ended) hides both.
                if (state == Player.STATE_BUFFERING) {

                    mPb_exoLoading.setVisibility(View.VISIBLE);
                    mExoPlayerView.showController();
                } else {
                    mPb_exoLoading.setVisibility(View.INVISIBLE);
                    mExoPlayerView.hideController();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view lookups and media source are made once per activity instance, not on every
        // pause and resume.
        if(mExoPlayerView == null){

            mExoPlayerView  =   findViewById(R.id.exoplayer);
            initFullscreenDialog();
            initFullscreenButton();

            // A URL with "m3u8" anywhere in it, query included, is played as HLS; any other URL,
            // including an empty one, uses a progressive source.
            if (videoURL.contains("m3u8")) {
                mVideoSource =  new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)));
            }else {
                mVideoSource = new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"))
                ).createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)));
            }
        }

        initExoPlayer();

        // Detaches the player view from its current parent, the activity layout or the dialog from
        // an earlier resume, and shows it in the dialog again.
        if (mExoPlayerFullscreen) {
            ((ViewGroup)mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
            mFullScreenDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
            // Math.max turns a negative content position into 0, so the later seek never goes
            // before the start.
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            // Released here, the player is rebuilt in the next onResume from the saved window and
            // position.
            mExoPlayerView.getPlayer().release();

        }

        // The dialog is dismissed on every pause and shown again by the next onResume.
        if (mFullScreenDialog != null)
            mFullScreenDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
