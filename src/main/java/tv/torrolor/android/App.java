package tv.torrolor.android;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Holds the state shared across screens: the live stream address that HomePage fetches and
 * AudioPlayerService plays, and the database that the comments and surveys read.
 */
public class App extends Application {

    public static String LIVE_STREAM_URL = "";
    public static FirebaseDatabase mFirebaseDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
    }
}
