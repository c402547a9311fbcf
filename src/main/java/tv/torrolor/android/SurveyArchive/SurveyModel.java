package tv.torrolor.android.SurveyArchive;

import java.util.ArrayList;

/**
 * One survey node from the database. The archive dialog shows up to four entries of choise.
 */
public class SurveyModel {

    private String question;
    private String user;
    private int Toplam;
    private String date;
    private boolean isActive;
    private  ArrayList<Choise> Choise;


    public ArrayList<Choise> getchoise() {
        return Choise;
    }
    public boolean isActive() {
        return isActive;
    }

    public String getQuestion() {
        return question;
    }

    public String getDate() {
        return date;
    }


}
