/*
 * Holds one row of the survey table as three strings that DatabaseHelper fills through setters.
 * The constructor is package-private, so only classes in this package can create instances.
 */
package tv.torrolor.android.LocalDB;

public class SurveyDBModel {

    private String survey_code;
    private String survey_status;
    private String survey_choice;

    SurveyDBModel(){

    }

    public String getSurvey_code() {
        return survey_code;
    }

    public void setSurvey_code(String survey_code) {
        this.survey_code = survey_code;
    }

    public String getSurvey_status() {
        return survey_status;
    }

    public void setSurvey_status(String survey_status) {
        this.survey_status = survey_status;
    }

    public String getSurvey_choice() {
        return survey_choice;
    }

    public void setSurvey_choice(String survey_choice) {
        this.survey_choice = survey_choice;
    }
}
