/*
 * Holds one survey option's name and vote count; a new Choise has a null name and a zero count.
 */
package tv.torrolor.android.SurveyArchive;

public class Choise  {

    public double choiseCount;
    public String choiseName;
    public double getChoiseCount() {
        return choiseCount;
    }
    public String getChoiseName() {
        return choiseName;
    }

}
