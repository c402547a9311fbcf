package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of Frequency: HTML of the broadcast frequencies.
 */
public class FrequencyModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String frekanslar;

        public String getFrekanslar() {
            return frekanslar;
        }
    }
}
