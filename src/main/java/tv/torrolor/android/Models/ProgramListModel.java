/*
 * Gson shape of the weekly schedule, one row per program slot with presenter, title, start time,
 * photo and day.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of ProgramList: the weekly schedule; day is 1 (Monday) to 7.
 */
public class ProgramListModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String programmer;
        private String title;
        private String startTime;
        private String photo;
        /**
         * Integer, not int, so a row without a day reads null rather than 0, and code comparing it
         * with 1 to 7 must allow for that.
         */
        private Integer day;

        public String getProgrammer() {
            return programmer;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getPhoto() {
            return photo;
        }

        public Integer getDay() {
            return day;
        }
    }
}
