/*
 * Gson shape of the program categories: each category has a title, a numeric category and its
 * programs, and each program has an id, presenter, photo and short text. Fields are filled by JSON
 * name, so renaming one breaks its mapping.
 */
package tv.torrolor.android.Models;

import java.util.ArrayList;

/**
 * Response of ProgramCat: program categories, each with its programs.
 */
public class ProgramsModelRoot {
    private ArrayList<ProgramsModel> data;

    public ArrayList<ProgramsModel> getData() {
        return data;
    }

    public static class ProgramsModel {
        private String title;
        /**
         * int: reads 0 when the key is absent.
         */
        private int category;
        /**
         * Named data like the root's list, but it holds this category's programs, not categories.
         */
        private ArrayList<Datum> data;

        public String getTitle() {
            return title;
        }

        public int getCategory() {
            return category;
        }

        public ArrayList<Datum> getData() {
            return data;
        }

        public static class Datum {
            private String title;
            private String programmer;
            private String photo;
            /**
             * int, so a program sent without an id reads 0.
             */
            private int id;
            private String shortContent;

            public String getTitle() {
                return title;
            }

            public String getProgrammer() {
                return programmer;
            }

            public String getPhoto() {
                return photo;
            }

            public int getId() {
                return id;
            }

            public String getShortContent() {
                return shortContent;
            }
        }
    }
}
