package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of About: HTML of the about and contact pages.
 */
public class AboutRoot {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String about;
        private String contact;

        public String getAbout() {
            return about;
        }

        public String getContact() {
            return contact;
        }
    }
}
