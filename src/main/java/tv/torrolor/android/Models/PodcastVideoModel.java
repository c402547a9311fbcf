/*
 * Gson shape of one page of a program's videos; VideoList extends it unchanged, so
 * VideosPageActivity and ProgramsPodcastAdapter read the same rows.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of PodcastPage: one page of a program's videos.
 */
public class PodcastVideoModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String title;
        private String photo;
        private String date;
        /**
         * Played by address: VideosPageActivity treats it as HLS when it contains m3u8, otherwise
         * as a progressive file.
         */
        private String video;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDate() {
            return date;
        }

        public String getVideo() {
            return video;
        }
    }
}
