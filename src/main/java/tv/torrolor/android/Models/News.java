/*
 * Gson shape of the news answer, a list of items with text, image address and time; HomePageTest
 * expects the first item's content in the home slider, and an empty list leaves the slider empty.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of News: the news list.
 */
public class News {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String content;
        private String webImage;
        private String datetime;

        public String getContent() {
            return content;
        }

        public String getWebImage() {
            return webImage;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
