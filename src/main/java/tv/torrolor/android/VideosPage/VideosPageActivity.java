/*
 * Shows the Videos tab: building the view makes a fresh player, fills the list with the first page
 * of videos from the web service and plays a tapped row's address in the page's player. Between
 * onStart and onStop it listens on EventBus so a "pauseVideo" message pauses playback, and when
 * the view is destroyed the player is released; the next onCreateView builds a new one.
 */
package tv.torrolor.android.VideosPage;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.HomePage.HomePage;
import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.PodcastVideoModel;
import tv.torrolor.android.Models.VideoList;
import tv.torrolor.android.Programs.ProgramsPodcastAdapter;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;

/**
 * The Videos tab: the first page of the video list; a tapped video plays in the page's player,
 * which pauses on "pauseVideo".
 */
public class VideosPageActivity extends Fragment {

    /**
     * Static so that MainPage can show and hide it on tab changes; null until the page is created.
     */
    public static PlayerView mExoPlayerView;

    /**
     * Owned by this fragment: made in onCreateView and released in onDestroyView, so it is valid
     * only while the view exists.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * The same list the adapter shows, so a tapped row's position indexes it directly; null until
     * the first answer arrives.
     */
    private ArrayList<PodcastVideoModel.Datum> mVideoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_videos, container, false);
        mExoPlayerView = view.findViewById(R.id.pv_videosPlayer);
        // A new player for every view made, matching the release in onDestroyView.
        mPlayer = new SimpleExoPlayer.Builder(view.getContext()).build();
        mExoPlayerView.setPlayer(mPlayer);

        RecyclerView mRec_videosList = view.findViewById(R.id.rec_videosList);
        mRec_videosList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // HomePage's touch listener turns taps on the list into row positions.
        mRec_videosList.addOnItemTouchListener(new HomePage.RecyclerTouchListener(view.getContext(), mRec_videosList, new HomePage.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                playVideo(mVideoList.get(position).getVideo());
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Same page size as ProgramsMain's paging.
        APIClient.getClient(Constant.BASE_URL).create(APIInterface.class).getVideoList(1, 40).enqueue(new Callback<VideoList>() {
            @Override
            public void onResponse(Call<VideoList> call, Response<VideoList> response) {
                // An answer without a body or data sets no adapter, so the list stays empty.
                if (response.body() != null && response.body().getData() != null) {
                    mVideoList = response.body().getData();
                    // The adapter gets the very list kept in mVideoList, keeping positions in
                    // step.
                    mRec_videosList.setAdapter(new ProgramsPodcastAdapter(mVideoList, getActivity()));
                }
            }

            // Failures are not reported; the list simply stays empty.
            @Override
            public void onFailure(Call<VideoList> call, Throwable t) {
            }
        });
        return view;
    }

    // As FullScreenVideo: URLs containing "m3u8" play as HLS, all others as a progressive file.
    private void playVideo(String videoURL) {
        MediaSource videoSource;
        if (videoURL.contains("m3u8")) {
            videoSource = new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)));
        } else {
            videoSource = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "mediaPlayerSample"))
            ).createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)));
        }
        // Replaces whatever was playing; prepare then play-when-ready starts the new video as soon
        // as it has buffered.
        mPlayer.setMediaSource(videoSource);
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * EventBus delivers on the posting thread by default; messages other than "pauseVideo" are
     * ignored.
     */
    @Subscribe
    public void onEvent(GlobalEvents event) {
        if (event.getMessage().equals("pauseVideo")) {
            mPlayer.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object that is already registered registers again, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped the fragment gets no events, so a "pauseVideo" posted then is not seen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player's resources; it must not be used after this, and the next view builds
        // its own.
        mPlayer.release();
    }
}
