package tv.torrolor.android;

import android.os.Bundle;

import tv.torrolor.android.Programs.FullScreenVideo;

/**
 * Plays the live stream full screen through FullScreenVideo, which plays its VIDEO_URL extra.
 */
public class LiveStreamFullScreen extends FullScreenVideo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("VIDEO_URL", App.LIVE_STREAM_URL);
        super.onCreate(savedInstanceState);
    }
}
