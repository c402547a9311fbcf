/*
 * Checks DatabaseHelper on the application context: survey rows are counted, found by code and
 * deleted by code, and after onUpgrade the table still takes and finds rows. Counts come back as
 * strings, so they are compared with "0", "1" and "3".
 */
package tv.torrolor.android;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.torrolor.android.LocalDB.DatabaseHelper;
import tv.torrolor.android.LocalDB.SurveyDBModel;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void keepsCountsListsAndDeletesSurveyRecords() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("0", db.getFavsCount());
        assertTrue(db.getdata().isEmpty());
        // Rows with the same code are kept separately: two a1 rows and one b2 row give a count of
        // 3.
        db.insertSurvey("a1", "voted", "2");
        db.insertSurvey("a1", "voted", "3");
        db.insertSurvey("b2", "seen", "1");
        assertTrue(db.ifExists("a1"));
        assertFalse(db.ifExists("c3"));
        assertEquals("3", db.getFavsCount());

        // Removes both a1 rows, leaving only b2, whose code, status and choice the test reads
        // back.
        db.deleteFav("a1"); // every row of that code
        assertFalse(db.ifExists("a1"));
        assertEquals("1", db.getFavsCount());
        SurveyDBModel left = db.getdata().get(0);
        assertEquals("b2 seen 1", left.getSurvey_code() + " " + left.getSurvey_status() + " " + left.getSurvey_choice());
    }

    @Test
    public void upgradeLeavesAWorkingTable() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Runs the upgrade from version 1 to 2 on the open database, then shows that inserting and
        // looking up still work.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.insertSurvey("a1", "voted", "2");
        assertTrue(db.ifExists("a1"));
    }
}
