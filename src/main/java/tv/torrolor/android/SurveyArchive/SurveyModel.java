package tv.torrolor.android.SurveyArchive;

import java.util.ArrayList;

/**
 * One survey node from the database. choise must hold at least four entries for the archive
 * dialog.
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
