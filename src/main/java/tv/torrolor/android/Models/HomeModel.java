/*
 * Gson shapes for the home answer: Data holds the schedule strip rows and the program sections,
 * and each section carries its own list of video rows. GsonConverterFactory fills every field by
 * its JSON name, so the field names must match the keys exactly.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of Homepage: the schedule strip and the program sections.
 */
public class HomeModel {
    /**
     * Null when the answer has no data object, so a caller must check it before reading either
     * list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Both lists are returned as held, not copied; a key missing from the JSON leaves its list
         * null rather than empty.
         */
        private ArrayList<YayinAkisi> yayinAkisi;
        private ArrayList<ProgramsContent> programsContents;

        public ArrayList<YayinAkisi> getYayinAkisi() {
            return yayinAkisi;
        }

        public ArrayList<ProgramsContent> getProgramsContents() {
            return programsContents;
        }
    }

    /**
     * One schedule entry; in HomePageTest an entry sent as {} leaves every String null and both
     * ints 0, and the adapter must then show empty texts and no image.
     */
    public static class YayinAkisi {
        private String program;
        private String programmer;
        private String date;
        private String photo;
        /**
         * int, not Integer: when the key is absent Gson leaves it 0, never null.
         */
        private int category;
        private int id;

        public String getProgram() {
            return program;
        }

        public String getProgrammer() {
            return programmer;
        }

        public String getDate() {
            return date;
        }

        public String getPhoto() {
            return photo;
        }

        public int getCategory() {
            return category;
        }

        public int getId() {
            return id;
        }
    }

    public static class ProgramsContent {
        private String title;
        private ArrayList<ProgramVideo> programVideos;

        public String getTitle() {
            return title;
        }

        public ArrayList<ProgramVideo> getProgramVideos() {
            return programVideos;
        }
    }

    public static class ProgramVideo {
        private String program;
        private String date;
        private String photo;
        private String video;

        public String getProgram() {
            return program;
        }

        public String getDate() {
            return date;
        }

        public String getPhoto() {
            return photo;
        }

        public String getVideo() {
            return video;
        }
    }
}
