/*
 * Gson shape of the version list; each row has a version string and whether that version is
 * required.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of SitesVersionForAndroid.asp: the published app versions.
 */
public class VersionControl {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        /**
         * Boolean, so a missing key reads null, not false.
         */
        private Boolean require;
        private String version;

        public Boolean getRequire() {
            return require;
        }

        public String getVersion() {
            return version;
        }
    }
}
