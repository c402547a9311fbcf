/*
 * Builds the home screen: it inflates the layout, loads the live stream address, the news slider
 * and the home lists over REST, and reads comments and the active survey from the Firebase
 * Realtime Database. onActivityCreated starts these loads. The live stream reply leads to
 * bindPlayerService, and onServiceConnected then attaches the service's ExoPlayer to the
 * PlayerView and wires the fullscreen, mute and restart controls. checkAnketStatus keeps a live
 * listener on the active survey id and hands each id to getAnket, which draws the results and
 * wires the vote button. mSubmitType is the state shared between these survey methods and decides
 * what a vote click does. EventBus registration and the service binding last until onDestroy.
 */
package tv.torrolor.android.HomePage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.App;
import tv.torrolor.android.AudioPlayerService;
import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.HomePage.HomeAdapters.ProgramsContentAdapter;
import tv.torrolor.android.HomePage.HomeAdapters.StreamingListAdapter;
import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.LeftMenu.StreamingList;
import tv.torrolor.android.LocalDB.DatabaseHelper;
import tv.torrolor.android.Models.HomeModel;
import tv.torrolor.android.Models.LiveStreamModel;
import tv.torrolor.android.Models.News;
import tv.torrolor.android.Programs.FullScreenVideo;
import tv.torrolor.android.Programs.ProgramsMain;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

/**
 * Implements ServiceConnection so the fragment itself is passed to bindService and unbindService,
 * and the binder from AudioPlayerService arrives in onServiceConnected.
 */
public class HomePage extends Fragment implements ServiceConnection {
    private View view;
    private LinearLayout mLy_homePageContent;
    private LinearLayoutManager linearLayoutManager;
    private KProgressHUD mDialog;
    private TextView mTv_newsSlider;
    private ProgramsContentAdapter mProgramsContentAdapter;
    private ImageView mImg_newsSlider, mFullScreenIcon;
    private APIInterface mApiInterface;
    private StreamingListAdapter mStreamingAdapter;
    private RecyclerView mRec_allStreamingList, mRec_programContents, mRec_comment;
    private DatabaseReference mDatabaseReference;
    private RelativeLayout mRl_mainSurveyRoot, mRl_surveyButtonRoot, mRl_commentRoot;
    private FirebaseAuth mAuth;
    private Button mBtn_mainOptionSubmit, mBtn_exoRestart, mBtn_comment, mBtn_joinSurvey;
    private RadioButton mRb_optionOne, mRb_optionTwo, mRb_optionThree, mRb_optionFour;
    private TextView mTv_optionOne, mTv_optionTwo, mTv_optionThree, mTv_optionFour, mTv_mainSurveyTitle;
    /**
     * Holds "already", "needLogin" or "submit". checkAnketStatus and the vote handler set it, and
     * the submit click in getAnket branches on it. It stays null until the first AktifAnket
     * snapshot sets it.
     */
    private String mSubmitType;
    private ProgressBar mPb_optionOne, mPb_optionTwo, mPb_optionThree, mPb_optionFour, mPb_exoLoading;
    private EditText mEd_comment;
    private ImageButton mBtn_openCloseSurvey, mMuteButton;
    /**
     * A new adapter is built in every onCreateView and released in onDestroyView, so each view has
     * its own live listener on the comment node.
     */
    private FirebaseRecyclerAdapter<CommentModel, CommentViewHolder> mCommentAdapter;
    /**
     * Local record of surveys this device has voted in. insertSurvey is called after a vote, and
     * checkAnketStatus asks ifExists to decide whether to show results at once.
     */
    private DatabaseHelper mSurveyDatabase;
    public PlayerView mExoPlayerView;
    /**
     * Both come from the binder in onServiceConnected. The player belongs to the service, and the
     * fragment only attaches it to mExoPlayerView and listens to it.
     */
    private AudioPlayerService audioPlayerService;
    private SimpleExoPlayer audioPlayer;
    /**
     * Kept in a field so that unbindPlayerService and releasePlayer can remove the same listener
     * instance that initExoPlayer added.
     */
    private Player.EventListener mExoplayerLister;

    // Exo Player Stuffs
    private Dialog mFullScreenDialog;
    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onCreateView. They must
     * match for the saved values to come back.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    /**
     * C.INDEX_UNSET means there is no saved position, and initExoPlayer seeks only when this
     * differs from it.
     */
    private int mResumeWindow = C.INDEX_UNSET;
    private long mResumePosition;
    /**
     * True while the player view sits inside mFullScreenDialog. openFullscreenDialog and
     * closeFullscreenDialog flip it, and the fullscreen button and the dialog's back handler read
     * it.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * Set to true as soon as a bind is requested, not when the connection arrives, so repeated
     * bindPlayerService calls before the connection do not bind twice.
     */
    private Boolean mBound = false;

    public HomePage() {
        // Required empty public constructor
    }

    /**
     * Sets up views and listeners only. Network and database loads wait for onActivityCreated. The
     * comment adapter is created first because it is attached to the list further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.main_home, container, false);
        mRec_comment = view.findViewById(R.id.rec_commentList);
        // Must run before mRec_comment.setAdapter below, or the list would get a null adapter.
        createCommentAdapter();
        mAuth = FirebaseAuth.getInstance();
        Utility.INSTANCE.analyticsOnViewLog(getContext(),"Ana Menü");

        // onCreateView can run again for the same fragment instance when its view is rebuilt,
        // while unregister only happens in onDestroy. The check avoids a second registration,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        // Restore state
        if (savedInstanceState != null) {
            // Brings back the player position and fullscreen flag written in onSaveInstanceState.
            // initExoPlayer uses the position when the service connects.
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }
        // One Retrofit interface serves getNewsList, getHomeData and getLiveStreamURL.
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);
        mBtn_comment = view.findViewById(R.id.btn_mainComment);
        linearLayoutManager = new LinearLayoutManager(getContext());
        mEd_comment = view.findViewById(R.id.ed_homeComment);
        mBtn_joinSurvey = view.findViewById(R.id.btn_mainJoinAnket);
        mImg_newsSlider = view.findViewById(R.id.img_newsSlider);
        mRec_allStreamingList = view.findViewById(R.id.rec_allStreamingList);
        mRec_programContents = view.findViewById(R.id.rec_program_contents);
        mBtn_mainOptionSubmit = view.findViewById(R.id.btn_mainOptionSubmit);
        mRb_optionOne = view.findViewById(R.id.rb_mainOption1);
        mRb_optionTwo = view.findViewById(R.id.rb_mainOption2);
        mRb_optionThree = view.findViewById(R.id.rb_mainOption3);
        mRb_optionFour = view.findViewById(R.id.rb_mainOption4);
        mTv_optionOne = view.findViewById(R.id.tv_mainOption1);
        mTv_optionTwo = view.findViewById(R.id.tv_mainOption2);
        mTv_optionThree = view.findViewById(R.id.tv_mainOption3);
        mTv_optionFour = view.findViewById(R.id.tv_mainOption4);
        mPb_optionOne = view.findViewById(R.id.pb_mainOption1);
        mPb_optionTwo = view.findViewById(R.id.pb_mainOption2);
        mPb_optionThree = view.findViewById(R.id.pb_mainOption3);
        mPb_optionFour = view.findViewById(R.id.pb_mainOption4);
        mTv_mainSurveyTitle = view.findViewById(R.id.tv_mainAnketTitle);
        mBtn_openCloseSurvey = view.findViewById(R.id.btn_openCloseAnket);
        mRl_mainSurveyRoot = view.findViewById(R.id.rl_mainAnketRoot);
        mRl_commentRoot = view.findViewById(R.id.rl_commentRoot);
        mRl_surveyButtonRoot = view.findViewById(R.id.rl_anketButtonRoot);
        // Non-cancellable spinner that getHomeData shows while its request is out and hides in
        // both callbacks.
        mDialog = KProgressHUD.create(view.getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("Yükleniyor..")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        mLy_homePageContent = view.findViewById(R.id.ly_homePageContent);
        mSurveyDatabase = new DatabaseHelper(view.getContext());
        // The stream list scrolls horizontally and the program contents vertically. Their adapters
        // are set only when getHomeData gets a reply.
        mRec_allStreamingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRec_programContents.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRec_comment.setHasFixedSize(true);
        mRec_comment.setLayoutManager(linearLayoutManager);
        mRec_comment.setAdapter(mCommentAdapter);
        mExoPlayerView = view.findViewById(R.id.video_view);

        // The lambda parameter named view shadows the field, so this.view is used to get a context
        // for the activity intent.
        view.findViewById(R.id.ll_goStreamList_main).setOnClickListener(view -> startActivity(new Intent(this.view.getContext(), StreamingList.class)));
        view.findViewById(R.id.rl_goToNewsMain).setOnClickListener(view -> {
            // Only posts a message. Whatever subscribes to GlobalEvents elsewhere decides what
            // "goToNewsMain" does.
            EventBus.getDefault().post(new GlobalEvents("goToNewsMain"));
        });
        view.findViewById(R.id.rl_createNewComment_main).setOnClickListener(view -> {
            // The tapped view is passed on, and createNewComment takes its context for the toast
            // and dialog.
            createNewComment(view);
        });

        return view;
    }

    /**
     * mBound survives a view rebuild. If the service is already bound, unbinding and binding again
     * makes onServiceConnected run anew, so the player and its controls are attached to the new
     * PlayerView. On first creation mBound is false and binding waits for getLiveStreamURL.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBound) {
            unbindPlayerService();
            bindPlayerService();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts the four loads in order. Only getLiveStreamURL leads to the player service being
        // bound, and checkAnketStatus installs a listener that stays active.
        super.onActivityCreated(savedInstanceState);
        getLiveStreamURL();
        getNewsList();
        getHomeData();
        checkAnketStatus();
    }

    // Fades the news item in and out, then continues with the next one (or starts over when reAnimation is set)
    private void animate(TextView textView, ImageView imageview, ArrayList<News.Datum> localList, int i, boolean reAnimation) {
        textView.setVisibility(View.INVISIBLE);
        // i must be a valid index into localList. getNewsList starts at 0 only after it has
        // checked that the list is not empty.
        textView.setText(localList.get(i).getContent());
        Glide.with(this).load(localList.get(i).getWebImage()).error(R.drawable.feed_error_photo).into(imageview);
        // Fade-in from transparent to opaque over 500 ms, slowing at the end.
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(500);

        // Fade-out starts 5500 ms into the set and lasts 1000 ms, so each item fades in over 0 to
        // 500 ms, stays visible, and fades out between 5500 and 6500 ms.
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        out.setStartOffset(5500);
        out.setDuration(1000);

        // false gives each child animation its own interpolator instead of one shared interpolator
        // for the set.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(in);
        animation.addAnimation(out);
        animation.setRepeatCount(1);
        // The same set object drives both views, so the text and the image fade together.
        textView.setAnimation(animation);
        imageview.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains to the next item when this pass ends. With 3 items the calls go i=0, 1,
                // 2; at i=2 the test 2 > 2 fails, and reAnimation restarts at 0. Each step runs
                // from the animation callback, so the stack does not grow.
                if (localList.size() - 1 > i)
                    animate(textView, imageview, localList, i + 1, reAnimation);
                else if (reAnimation)
                    animate(textView, imageview, localList, 0, reAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * On a non-empty successful reply, starts the slider at the first item with looping on.
     * Failures are ignored and the slider stays empty.
     */
    private void getNewsList() {
        mApiInterface.getNewsSlider().enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                // The screen may have closed while the request was out.
                if (getActivity() == null)
                    return;
                if (response.isSuccessful()) {
                    if (response.body() == null || response.body().getData().isEmpty())
                        return;
                    // The slider TextView is looked up only here, just before its first use.
                    mTv_newsSlider = view.findViewById(R.id.tv_newsSlider);
                    animate(mTv_newsSlider, mImg_newsSlider, response.body().getData(), 0, true);
                }
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the HUD, then on a reply hides it and fills the stream and program lists. On failure
     * it hides the HUD and shows a retry snackbar.
     */
    private void getHomeData() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        mApiInterface.getHomePage().enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, final Response<HomeModel> response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The content layout is shown on any reply, including unsuccessful ones. Only the
                // list filling below depends on success.
                mLy_homePageContent.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    if (response.body() == null)
                        return;
                    else if (response.body().getData() == null)
                        return;
                    // A missing stream list shows a toast, while missing program contents are
                    // skipped without one.
                    if (response.body().getData().getYayinAkisi() != null) {
                        mStreamingAdapter = new StreamingListAdapter(response.body().getData().getYayinAkisi(), view.getContext());
                        mRec_allStreamingList.setAdapter(mStreamingAdapter);
                    } else {
                        Toast.makeText(view.getContext(), "Yayın akışı yüklenemedi.", Toast.LENGTH_SHORT).show();
                    }
                    if (response.body().getData().getProgramsContents() != null) {
                        Log.d("Test103-0", response.body().getData().getProgramsContents().toString());
                        mProgramsContentAdapter = new ProgramsContentAdapter(response.body().getData().getProgramsContents(), view.getContext());
                        mRec_programContents.setAdapter(mProgramsContentAdapter);
                    }
                    // This tests the field, so it can also be an adapter kept from an earlier
                    // reply when this reply had no program contents.
                    if (mProgramsContentAdapter != null) {
                        mProgramsContentAdapter.setHeadingListener(new ProgramsContentAdapter.ClickListener() {
                            @Override
                            public void onHeadingClick(HomeModel.ProgramsContent programsContent) {
                                Intent intent = new Intent(view.getContext(), ProgramsMain.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onVideoClick(HomeModel.ProgramVideo programVideo) {
                                String videoUrl = String.valueOf(programVideo.getVideo());
                                Intent intent = new Intent(view.getContext(), FullScreenVideo.class);
                                intent.putExtra("VIDEO_URL", videoUrl);
                                Log.d("VİDEOURL", videoUrl);
                                startActivity(intent);
                            }

                        });
                    }
                    // The click handler reads the tapped row's category and id from this reply's
                    // list by adapter position, so the position must index that same list.
                    mRec_allStreamingList.addOnItemTouchListener(new RecyclerTouchListener(view.getContext(), mRec_allStreamingList, new ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Here view is the tapped child, not the fragment field. Category and
                            // id are passed to ProgramsMain as strings.
                            Intent intent = new Intent(view.getContext(), ProgramsMain.class);
                            intent.putExtra("CATEGORY", Integer.toString(response.body().getData().getYayinAkisi().get(position).getCategory()));
                            intent.putExtra("PROGRAM_ID", Integer.toString(response.body().getData().getYayinAkisi().get(position).getId()));
                            startActivity(intent);
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }
            }

            // The retry action repeats the three REST loads. checkAnketStatus is not repeated
            // because its database listener stays attached.
            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                SnackbarManager.show(
                        Snackbar.with(view.getContext())
                                .text("Bir hata oluştu. ").textColor(Color.WHITE)
                                .color(getResources().getColor(R.color.snackError))
                                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                                .actionLabel("Yeniden Dene")
                                .actionColor(Color.WHITE)
                                .actionListener(snackbar -> {
                                    getLiveStreamURL();
                                    getNewsList();
                                    getHomeData();
                                }), getActivity());
            }
        });
    }

    @Subscribe
    public void onEvent(GlobalEvents _event) {
        // Pauses only when a player is attached to the view. releasePlayer clears that after a
        // disconnect, so the service is not called while the view has no player.
        if (_event.getMessage().equals("disableLiveStream")) {
            if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
                audioPlayerService.pausePlayer();
            }
        }
    }

    /**
     * Undoes the EventBus registration from onCreateView and the service binding.
     * unbindPlayerService also removes the player listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindPlayerService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view makes its own comment adapter, so the adapter stops listening with its view.
        mCommentAdapter.cleanup();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. getActivity() is used, so this
     * must only run while the fragment is attached, as in the getLiveStreamURL callback after its
     * activity check.
     */
    private void bindPlayerService() {
        if (!mBound) {
            Intent intent = new Intent(getActivity(), AudioPlayerService.class);
            getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    /**
     * The listener is removed before unbinding so the service's player no longer calls into this
     * fragment. The player itself is not released here because the service owns it. A normal
     * unbind does not trigger onServiceDisconnected.
     */
    private void unbindPlayerService() {
        if (mBound) {
            if (audioPlayer != null) {
                audioPlayer.removeListener(mExoplayerLister);
            }
            getActivity().unbindService(this);
            mBound = false;
        }
    }

    /**
     * Order matters: initExoPlayer adds the listener and attaches the player, and
     * initFullscreenButton then finds the controls inside the PlayerView. Until then the loading
     * bar and restart button fields are null, which is why the listener checks them.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AudioPlayerService.AudioServiceBinder audioServiceBinder = (AudioPlayerService.AudioServiceBinder) iBinder;
        audioPlayerService = audioServiceBinder.getService();
        audioPlayer = audioServiceBinder.getPlayer();
        mBound = true;
        initExoPlayer();
        initFullscreenDialog();
        initFullscreenButton();
    }

    /**
     * Android calls this only when the connection is lost, not on unbindService. The player is
     * released and detached, and mBound is cleared so a later bind can happen.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.e("hello", "disconnect");
        audioPlayerService = null;
        releasePlayer();
        mBound = false;
    }

    private void initExoPlayer() {
        // Controller stays up for 60000 ms (60 s) once shown.
        mExoPlayerView.setControllerShowTimeoutMs(60000);
        mExoplayerLister = new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The media frame is shown on the first state change. Buffering shows the spinner
                // and controller, and every other state hides both.
                view.findViewById(R.id.main_media_frame).setVisibility(View.VISIBLE);
                if (playbackState == Player.STATE_BUFFERING) {
                    if (mPb_exoLoading != null) {
                        mPb_exoLoading.setVisibility(View.VISIBLE);
                    }
                    mExoPlayerView.showController();
                } else {
                    if (mPb_exoLoading != null) {
                        mPb_exoLoading.setVisibility(View.INVISIBLE);
                    }
                    mExoPlayerView.hideController();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Toast.makeText(view.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                if (mBtn_exoRestart != null) {
                    mBtn_exoRestart.setVisibility(View.VISIBLE);
                    mBtn_exoRestart.setOnClickListener(v -> {
                        unbindPlayerService();
                        bindPlayerService();
                        mBtn_exoRestart.setVisibility(View.GONE);
                    });
                }
            }
        };
        audioPlayer.addListener(mExoplayerLister);
        // Seeks only when a window index was saved. An unset index leaves the player where the
        // service has it.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            audioPlayer.seekTo(mResumeWindow, mResumePosition);
        }
        // The player is attached last, after the listener and any seek are in place.
        mExoPlayerView.setPlayer(audioPlayer);
    }

    /**
     * Clearing audioPlayer makes a later unbindPlayerService skip removeListener. Detaching the
     * view keeps it from showing a released player.
     */
    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.removeListener(mExoplayerLister);
            audioPlayer.release();
            audioPlayer = null;
            mExoPlayerView.setPlayer(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the values that onCreateView reads back under the same keys.
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * A full-screen themed dialog that later receives the player view. On back,
     * closeFullscreenDialog first moves the player back into the page, and super then dismisses
     * the dialog.
     */
    private void initFullscreenDialog() {
        mFullScreenDialog = new Dialog(view.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen) {
                    closeFullscreenDialog();
                }
                super.onBackPressed();
            }
        };
    }

    private void openFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView); //mExoPlayerView == player view
        mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        // FIT keeps the whole video visible in fullscreen, and the activity is forced to
        // landscape.
        mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        mFullScreenDialog.show();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Reverses openFullscreenDialog: the view leaves the dialog content, returns to
     * main_media_frame with FILL resizing, the dialog closes and the activity returns to portrait.
     */
    private void closeFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        ((FrameLayout) view.findViewById(R.id.main_media_frame)).addView(mExoPlayerView); //mExoPlayerView == player view
        mExoPlayerFullscreen = false;
        mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mFullScreenDialog.dismiss();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_fullscreen_expand));
    }

    /**
     * All these controls live in the PlayerView's controller layout, so they can only be found
     * after the player view exists. Mute is handed to the service together with the button, and
     * the fullscreen button toggles between the two dialog methods by mExoPlayerFullscreen.
     */
    private void initFullscreenButton() {
        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPb_exoLoading = mExoPlayerView.findViewById(R.id.exo_loading);
        FrameLayout mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mMuteButton = mExoPlayerView.findViewById(R.id.exo_mute_button);
        mBtn_exoRestart = mExoPlayerView.findViewById(R.id.exo_restart);
        mMuteButton.setOnClickListener(v -> audioPlayerService.changePlayerVolume(mMuteButton));
        mFullScreenButton.setOnClickListener(view -> {
            if (!mExoPlayerFullscreen) {
                openFullscreenDialog();
            } else {
                closeFullscreenDialog();
            }
        });
    }

    /**
     * Holds the views of one comment_item row. The comment adapter is given this class and builds
     * holders from it, so it stays public and static with a View constructor.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_comment, mTv_username, mTv_date;
        ImageView mImg_userPhoto;
        RelativeLayout mRl_commRoot;

        public CommentViewHolder(View v) {
            super(v);
            mTv_comment = v.findViewById(R.id.tv_commentDesc);
            mTv_username = v.findViewById(R.id.tv_commentUsername);
            mTv_date = v.findViewById(R.id.tv_commentDate);
            mImg_userPhoto = v.findViewById(R.id.img_commentUserPhoto);
            mRl_commRoot = v.findViewById(R.id.rl_commRoot);
        }
    }

    /**
     * The FirebaseUI adapter listens to the "Yorumlar" node and turns each child into a
     * CommentModel for a comment_item row. The same root reference is kept in mDatabaseReference
     * for createNewComment.
     */
    private void createCommentAdapter() {
        mDatabaseReference = App.mFirebaseDatabase.getReference();
        mCommentAdapter = new FirebaseRecyclerAdapter<CommentModel, CommentViewHolder>(CommentModel.class, R.layout.comment_item,
                CommentViewHolder.class, mDatabaseReference.child("Yorumlar")) {
            @Override
            protected void populateViewHolder(CommentViewHolder commentViewHolder, CommentModel commentModel, int position) {
                // Inactive comments are collapsed instead of removed from the list
                ViewGroup.LayoutParams layoutParams = commentViewHolder.mRl_commRoot.getLayoutParams();
                // Holders are recycled, so the active branch must restore full width and
                // wrap-content height after a holder was collapsed for an inactive comment.
                if (!commentModel.isActive) {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    commentViewHolder.mRl_commRoot.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    commentViewHolder.mRl_commRoot.setLayoutParams(layoutParams);
                }
                // Each text is set only when its field is present.
                if (commentModel.userName != null)
                    commentViewHolder.mTv_username.setText(commentModel.userName);
                if (commentModel.comment != null)
                    commentViewHolder.mTv_comment.setText(commentModel.comment);
                if (commentModel.date != null)
                    commentViewHolder.mTv_date.setText(commentModel.date);
                // Builds a round avatar from the uppercased first letter of the name. The
                // empty-name check matters because substring(0, 1) needs at least one character. A
                // new random color is picked on every bind.
                if (commentModel.userName != null && !commentModel.userName.equals("")) {
                    int color = ColorGenerator.MATERIAL.getRandomColor();
                    TextDrawable drawable;

                    drawable = TextDrawable.builder()
                            .buildRound(commentModel.userName.toUpperCase().substring(0, 1), color);
                    commentViewHolder.mImg_userPhoto.setImageDrawable(drawable);
                }
            }
        };
    }

    /**
     * Attaches a live listener to one survey under "Anketler" and redraws it on every change. It
     * also rewires the submit button for that survey id.
     */
    private void getAnket(final String _anketID) {
        App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // total adds up the four choiseCount values, and each option's percentage is its
                // count * 100 / total. For counts 3, 1, 0, 0 the total is 4, so option one gets
                // 75.0, its bar is set to 75 and its label shows 75.00 with two decimals.
                int total = 0;
                if (dataSnapshot.child("Choise").child("0").child("choiseCount").getValue() != null)
                    total += dataSnapshot.child("Choise").child("0").child("choiseCount").getValue(Double.class);
                if (dataSnapshot.child("Choise").child("1").child("choiseCount").getValue() != null)
                    total += dataSnapshot.child("Choise").child("1").child("choiseCount").getValue(Double.class);
                if (dataSnapshot.child("Choise").child("2").child("choiseCount").getValue() != null)
                    total += dataSnapshot.child("Choise").child("2").child("choiseCount").getValue(Double.class);
                if (dataSnapshot.child("Choise").child("3").child("choiseCount").getValue() != null)
                    total += dataSnapshot.child("Choise").child("3").child("choiseCount").getValue(Double.class);
                // The question text becomes the survey title.
                if (dataSnapshot.child("question").getValue() != null) {
                    String question = dataSnapshot.child("question").getValue(String.class);
                    mTv_mainSurveyTitle.setText(question);
                }
                // A named choice shows its radio button and fills its bar and label. Whether bar
                // and label are visible is decided by the vote state elsewhere. A choice without a
                // name hides all three views.
                if (dataSnapshot.child("Choise").child("0").child("choiseName").getValue() != null) {
                    String choise = dataSnapshot.child("Choise").child("0").child("choiseName").getValue(String.class);
                    double x = (dataSnapshot.child("Choise").child("0").child("choiseCount").getValue(Double.class) * 100) / total;
                    mRb_optionOne.setText(choise);
                    mPb_optionOne.setProgress((int) x);
                    mTv_optionOne.setText(String.valueOf(String.format("%.2f", x) + " %"));
                    mRb_optionOne.setVisibility(View.VISIBLE);
                } else {
                    mRb_optionOne.setVisibility(View.GONE);
                    mPb_optionOne.setVisibility(View.GONE);
                    mTv_optionOne.setVisibility(View.GONE);
                }
                if (dataSnapshot.child("Choise").child("1").child("choiseName").getValue() != null) {
                    String choise = dataSnapshot.child("Choise").child("1").child("choiseName").getValue(String.class);
                    double x = (dataSnapshot.child("Choise").child("1").child("choiseCount").getValue(Double.class) * 100) / total;
                    mRb_optionTwo.setText(choise);
                    mPb_optionTwo.setProgress((int) x);
                    mTv_optionTwo.setText(String.valueOf(String.format("%.2f", x) + " %"));
                    mRb_optionTwo.setVisibility(View.VISIBLE);
                } else {
                    mRb_optionTwo.setVisibility(View.GONE);
                    mPb_optionTwo.setVisibility(View.GONE);
                    mTv_optionTwo.setVisibility(View.GONE);
                }
                if (dataSnapshot.child("Choise").child("2").child("choiseName").getValue() != null) {
                    String choise = dataSnapshot.child("Choise").child("2").child("choiseName").getValue(String.class);
                    double x = (dataSnapshot.child("Choise").child("2").child("choiseCount").getValue(Double.class) * 100) / total;
                    mRb_optionThree.setText(choise);
                    mPb_optionThree.setProgress((int) x);
                    mTv_optionThree.setText(String.valueOf(String.format("%.2f", x) + " %"));
                    mRb_optionThree.setVisibility(View.VISIBLE);
                } else {
                    mRb_optionThree.setVisibility(View.GONE);
                    mPb_optionThree.setVisibility(View.GONE);
                    mTv_optionThree.setVisibility(View.GONE);
                }
                if (dataSnapshot.child("Choise").child("3").child("choiseName").getValue() != null) {
                    String choise = dataSnapshot.child("Choise").child("3").child("choiseName").getValue(String.class);
                    double x = (dataSnapshot.child("Choise").child("3").child("choiseCount").getValue(Double.class) * 100) / total;
                    mRb_optionFour.setText(choise);
                    mPb_optionFour.setProgress((int) x);
                    mTv_optionFour.setText(String.valueOf(String.format("%.2f", x) + " %"));
                    mRb_optionFour.setVisibility(View.VISIBLE);
                } else {
                    mRb_optionFour.setVisibility(View.GONE);
                    mPb_optionFour.setVisibility(View.GONE);
                    mTv_optionFour.setVisibility(View.GONE);
                }
                // The button row is shown once the first snapshot has been drawn.
                mRl_surveyButtonRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // setOnClickListener replaces any earlier listener, so the button always votes on the
        // survey id from the latest getAnket call.
        mBtn_mainOptionSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "already" only shows a toast, "needLogin" posts an event, and any other value
                // reads the current counts and records the vote.
                if (mSubmitType.equals("already")) {
                    Toast.makeText(HomePage.this.view.getContext(), "Bu ankete oy kullandınız.", Toast.LENGTH_SHORT).show();
                } else if (mSubmitType.equals("needLogin")) {
                    EventBus.getDefault().post(new GlobalEvents("goToLeftMenu"));
                } else {
                    // Reads all choices once, then writes the checked option's count read as a
                    // long plus one. The live listener in getAnket then redraws the percentages.
                    App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).child("Choise").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The first checked option in order one to four is the one counted.
                            if (mRb_optionOne.isChecked()) {
                                App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).child("Choise").child("0").child("choiseCount").setValue((long) (dataSnapshot.child("0").child("choiseCount").getValue()) + 1);
                                // Each vote branch marks the state as already voted, stores the
                                // survey id and option index locally so checkAnketStatus sees the
                                // vote later, and reveals every bar and label.
                                mSubmitType = "already";
                                mBtn_mainOptionSubmit.setText("Ankete katıldığınız için teşekkürler");
                                mSurveyDatabase.insertSurvey(_anketID, "", "0");
                                mPb_optionOne.setVisibility(View.VISIBLE);
                                mTv_optionOne.setVisibility(View.VISIBLE);
                                mPb_optionTwo.setVisibility(View.VISIBLE);
                                mTv_optionTwo.setVisibility(View.VISIBLE);
                                mPb_optionThree.setVisibility(View.VISIBLE);
                                mTv_optionThree.setVisibility(View.VISIBLE);
                                mPb_optionFour.setVisibility(View.VISIBLE);
                                mTv_optionFour.setVisibility(View.VISIBLE);
                            } else if (mRb_optionTwo.isChecked()) {
                                App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).child("Choise").child("1").child("choiseCount").setValue((long) (dataSnapshot.child("1").child("choiseCount").getValue()) + 1);
                                mSubmitType = "already";
                                mBtn_mainOptionSubmit.setText("Ankete katıldığınız için teşekkürler");
                                mSurveyDatabase.insertSurvey(_anketID, "", "1");
                                mPb_optionOne.setVisibility(View.VISIBLE);
                                mTv_optionOne.setVisibility(View.VISIBLE);
                                mPb_optionTwo.setVisibility(View.VISIBLE);
                                mTv_optionTwo.setVisibility(View.VISIBLE);
                                mPb_optionThree.setVisibility(View.VISIBLE);
                                mTv_optionThree.setVisibility(View.VISIBLE);
                                mPb_optionFour.setVisibility(View.VISIBLE);
                                mTv_optionFour.setVisibility(View.VISIBLE);
                            } else if (mRb_optionThree.isChecked()) {
                                App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).child("Choise").child("2").child("choiseCount").setValue((long) (dataSnapshot.child("2").child("choiseCount").getValue()) + 1);
                                mSubmitType = "already";
                                mBtn_mainOptionSubmit.setText("Ankete katıldığınız için teşekkürler");
                                mSurveyDatabase.insertSurvey(_anketID, "", "2");
                                mPb_optionOne.setVisibility(View.VISIBLE);
                                mTv_optionOne.setVisibility(View.VISIBLE);
                                mPb_optionTwo.setVisibility(View.VISIBLE);
                                mTv_optionTwo.setVisibility(View.VISIBLE);
                                mPb_optionThree.setVisibility(View.VISIBLE);
                                mTv_optionThree.setVisibility(View.VISIBLE);
                                mPb_optionFour.setVisibility(View.VISIBLE);
                                mTv_optionFour.setVisibility(View.VISIBLE);
                            } else if (mRb_optionFour.isChecked()) {
                                App.mFirebaseDatabase.getReference().child("Anketler").child(_anketID).child("Choise").child("3").child("choiseCount").setValue((long) (dataSnapshot.child("3").child("choiseCount").getValue()) + 1);
                                // Only the fourth-option branch also stores the survey id under
                                // ANKET_ID in the "anket_data" preferences.
                                SharedPreferences pref = HomePage.this.view.getContext().getSharedPreferences("anket_data", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("ANKET_ID", _anketID);
                                editor.apply();
                                mSubmitType = "already";
                                mBtn_mainOptionSubmit.setText("Ankete katıldığınız için teşekkürler");
                                mSurveyDatabase.insertSurvey(_anketID, "", "3");
                                mPb_optionOne.setVisibility(View.VISIBLE);
                                mTv_optionOne.setVisibility(View.VISIBLE);
                                mPb_optionTwo.setVisibility(View.VISIBLE);
                                mTv_optionTwo.setVisibility(View.VISIBLE);
                                mPb_optionThree.setVisibility(View.VISIBLE);
                                mTv_optionThree.setVisibility(View.VISIBLE);
                                mPb_optionFour.setVisibility(View.VISIBLE);
                                mTv_optionFour.setVisibility(View.VISIBLE);
                            } else {
                                // With no option checked nothing is written and the state stays as
                                // it was.
                                Toast.makeText(HomePage.this.view.getContext(), "Lütfen seçeneklerden birini seçiniz.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Needs a signed-in user and non-blank text. The comment is stored with isActive false, so
     * populateViewHolder keeps it collapsed until that flag turns true. The input is disabled
     * while the write is out and enabled again on success or failure.
     */
    private void createNewComment(View view) {
        if (mAuth.getCurrentUser() == null) {
            Toast.makeText(view.getContext(), "Yorum yapmak için giriş yapınız.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEd_comment.getText().toString().trim())) {
            Toast.makeText(view.getContext(), "Yorum boş olamaz.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Date string in the "dd MMM, HH:mm" pattern with the default locale, so the month name
        // follows the device language.
        String date = new SimpleDateFormat("dd MMM, HH:mm").format(new Date());
        Map<String, Object> commentValueMap = new HashMap<>();
        commentValueMap.put("comment", mEd_comment.getText().toString().trim());
        commentValueMap.put("date", date);
        commentValueMap.put("imageURL", "");
        commentValueMap.put("isActive", false);
        // The phone number is stored without its plus sign.
        commentValueMap.put("phone", mAuth.getCurrentUser().getPhoneNumber().replace("+", ""));
        commentValueMap.put("userName", mAuth.getCurrentUser().getDisplayName());
        mEd_comment.setEnabled(false);

        // push() creates a new unique child under "Yorumlar", so every comment gets its own node.
        mDatabaseReference.child("Yorumlar").push().setValue(commentValueMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single positive button only closes the dialog.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    mEd_comment.setEnabled(true);
                    new AlertDialog.Builder(view.getContext()).setMessage("Yorumunuz başarıyla gönderildi. Yorumunuz onaylandığı taktirde listede görebileceksiniz.")
                            .setPositiveButton("Tamam", dialogClickListener).show();
                    // The text is cleared only after a successful write, so a failed send leaves
                    // it for another try.
                    mEd_comment.setText("");
                } else {
                    mEd_comment.setEnabled(true);
                    Toast.makeText(view.getContext(), "Yorumunuz Gönderilemedi.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps a live listener on AktifAnket/UniqueID. Its value is either "0" or the id of the
     * survey to show, and each change resets the survey panel.
     */
    private void checkAnketStatus() {
        DatabaseReference directRef = App.mFirebaseDatabase.getReference().child("AktifAnket").child("UniqueID");
        directRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node or null value leaves the panel unchanged.
                if (!dataSnapshot.exists() || dataSnapshot.getValue() == null) {
                    return;
                }
                // "0" means there is no active survey
                if (dataSnapshot.getValue().toString().equals("0")) {
                    mTv_mainSurveyTitle.setText("Şu an devam eden bir anket yoktur.");
                    // With no survey the button row is hidden. A signed-out user also gets the
                    // login prompt with bars and labels hidden.
                    mRl_surveyButtonRoot.setVisibility(View.GONE);
                    if (mAuth.getCurrentUser() == null) {
                        mSubmitType = "needLogin";
                        mBtn_mainOptionSubmit.setText("Ankete katılmak için giriş yapınız");
                        mPb_optionOne.setVisibility(View.INVISIBLE);
                        mTv_optionOne.setVisibility(View.INVISIBLE);
                        mPb_optionTwo.setVisibility(View.INVISIBLE);
                        mTv_optionTwo.setVisibility(View.INVISIBLE);
                        mPb_optionThree.setVisibility(View.INVISIBLE);
                        mTv_optionThree.setVisibility(View.INVISIBLE);
                        mPb_optionFour.setVisibility(View.INVISIBLE);
                        mTv_optionFour.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Starts the pulsing indicator and the survey listener for this id before
                    // choosing the vote state.
                    blink();
                    getAnket(dataSnapshot.getValue().toString());

                    // A vote stored locally for this id shows the results at once. Otherwise the
                    // button offers voting and the results stay hidden.
                    if (mSurveyDatabase.ifExists(dataSnapshot.getValue().toString())) {
                        mSubmitType = "already";
                        mBtn_mainOptionSubmit.setText("Ankete katıldığınız için teşekkürler");
                        mPb_optionOne.setVisibility(View.VISIBLE);
                        mTv_optionOne.setVisibility(View.VISIBLE);
                        mPb_optionTwo.setVisibility(View.VISIBLE);
                        mTv_optionTwo.setVisibility(View.VISIBLE);
                        mPb_optionThree.setVisibility(View.VISIBLE);
                        mTv_optionThree.setVisibility(View.VISIBLE);
                        mPb_optionFour.setVisibility(View.VISIBLE);
                        mTv_optionFour.setVisibility(View.VISIBLE);
                    } else {
                        mBtn_mainOptionSubmit.setText("Oyla");
                        mSubmitType = "submit";
                        mPb_optionOne.setVisibility(View.INVISIBLE);
                        mTv_optionOne.setVisibility(View.INVISIBLE);
                        mPb_optionTwo.setVisibility(View.INVISIBLE);
                        mTv_optionTwo.setVisibility(View.INVISIBLE);
                        mPb_optionThree.setVisibility(View.INVISIBLE);
                        mTv_optionThree.setVisibility(View.INVISIBLE);
                        mPb_optionFour.setVisibility(View.INVISIBLE);
                        mTv_optionFour.setVisibility(View.INVISIBLE);
                    }
                    // Runs after the local check, so a signed-out user always gets "needLogin" and
                    // hidden results, even on a device that has a stored vote.
                    if (mAuth.getCurrentUser() == null) {
                        mSubmitType = "needLogin";
                        mBtn_mainOptionSubmit.setText("Ankete katılmak için giriş yapınız");
                        mPb_optionOne.setVisibility(View.INVISIBLE);
                        mTv_optionOne.setVisibility(View.INVISIBLE);
                        mPb_optionTwo.setVisibility(View.INVISIBLE);
                        mTv_optionTwo.setVisibility(View.INVISIBLE);
                        mPb_optionThree.setVisibility(View.INVISIBLE);
                        mTv_optionThree.setVisibility(View.INVISIBLE);
                        mPb_optionFour.setVisibility(View.INVISIBLE);
                        mTv_optionFour.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("TAG", "loadPost:onCancelled", databaseError.toException());
            }
        });
    }

    /**
     * Stores the returned address in App.LIVE_STREAM_URL, then binds the player service.
     */
    private void getLiveStreamURL() {
        mApiInterface.getLiveStream().enqueue(new Callback<LiveStreamModel>() {
            @Override
            public void onResponse(Call<LiveStreamModel> call, Response<LiveStreamModel> response) {
                // The screen may have closed while the request was out.
                if (getActivity() == null)
                    return;
                // The service is bound after any reply, with or without an address. A failed
                // request binds nothing and only shows a toast.
                if (response.isSuccessful() && response.body() != null
                        && response.body().getData().getLivestreamUrl() != null) {
                    App.LIVE_STREAM_URL = response.body().getData().getLivestreamUrl();
                    mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
                bindPlayerService();
            }

            @Override
            public void onFailure(Call<LiveStreamModel> call, Throwable t) {
                Toast.makeText(view.getContext(), "Bir hata oluştu. Hata Kodu MainPage-0.1", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns taps and long presses on RecyclerView rows into ClickListener calls with the row's
     * adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The gesture detector is only fed events that land on a row. Returning false never
            // steals the touch, so scrolling and the row's own views still get it.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callback used by RecyclerTouchListener. position is the adapter position of the touched row.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Pulses the blinkSurvey view: alpha goes from 0 to 1 over 400 ms after a 20 ms offset, then
     * reverses, repeating without end. checkAnketStatus restarts it each time an active survey id
     * arrives.
     */
    private void blink() {
        Animation animation = new AlphaAnimation(0.0f, 1);
        animation.setDuration(400);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.findViewById(R.id.blinkSurvey).startAnimation(animation);
    }
}
