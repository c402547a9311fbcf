package tv.torrolor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.WebServiceStub;
import tv.torrolor.android.SurveyArchive.SurveyArchiveActivity;

/** Past surveys, reached from the left menu, listed; a tap shows the results dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SurveyArchiveTest {

    /**
     * Builds one survey record in the stored shape: the question, a fixed date, isActive false,
     * and four choices keyed "0" to "3" under "Choise". The first two choices get a and b votes
     * and the last two get none. Map.of gives an unmodifiable map and rejects null values.
     */
    private static Map<String, Object> survey(String question, long a, long b) {
        Map<String, Object> choices = Map.of("0", choice("Evet", a), "1", choice("Hayır", b),
                "2", choice("Kararsız", 0), "3", choice("Fikrim yok", 0));
        return Map.of("question", question, "date", "01.05.2024 20:00:00", "isActive", false, "Choise", choices);
    }

    /**
     * The keys choiseName and choiseCount are spelled as the screen reads them, so they must stay
     * as they are.
     */
    private static Map<String, Object> choice(String name, long count) {
        return Map.of("choiseName", name, "choiseCount", count);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under root has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void leftMenuOpensPastSurveysAndTappedOneShowsItsResultsWhole() throws Exception {
        // The expected date "01 May, 2024" needs an English month name, so the default locale is
        // fixed before anything is formatted.
        Locale.setDefault(Locale.US);
        AppHost.resetStandIns();
        WebServiceStub server = AppHost.serve(AppHost.SHIPPED_DATA);
        // Written before the page launches. The keys s1 and s2 set the row order, so row 0 is
        // expected to show s1's question.
        FirebaseDatabase.getInstance().getReference().child("Anketler").setValue(Map.of(
                "s1", survey("Yeni yayın saatleri uygun mu?", 3, 1), "s2", survey("Haber saati uygun mu?", 1, 1)));
        MainPage page = AppHost.launch(true).get();
        ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).setCurrentTabByTag("LeftMenu");
        // Lets the tab's fragment create its view before that view is searched for the menu item.
        AppHost.run(100);
        page.getSupportFragmentManager().findFragmentByTag("LeftMenu").getView()
                .findViewById(R.id.ll_goSurveyArchive_left).performClick();
        // Robolectric records the started Intent instead of starting the activity, so the activity
        // is built from that Intent and receives whatever extras it carries.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SurveyArchiveActivity.class.getName(), started.getComponent().getClassName());
        SurveyArchiveActivity activity = Robolectric.buildActivity(SurveyArchiveActivity.class, started).setup().get();
        // Gives the database listener time to deliver the surveys and the list time to lay out its
        // rows.
        AppHost.run(500);

        RecyclerView list = activity.findViewById(R.id.mRec_surveyList);
        // Both rows fit on a 400x800dp screen, so the child count equals the survey count.
        assertEquals(2, list.getChildCount());
        assertEquals("Yeni yayın saatleri uygun mu?", text(list.getChildAt(0), R.id.tv_surveyArchiveTitle));
        // The stored "01.05.2024 20:00:00" is shown as day, month name and year, without the time.
        assertEquals("01 May, 2024", text(list.getChildAt(0), R.id.tv_surveyArchiveDate));
        assertEquals("Haber saati uygun mu?", text(list.getChildAt(1), R.id.tv_surveyArchiveTitle));

        AppHost.tapRow(list, list.getChildAt(0));
        AppHost.run(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        TextView question = content.findViewById(R.id.tv_mainAnketTitle);
        assertEquals("Yeni yayın saatleri uygun mu?", question.getText().toString());
        // The question must not be squeezed by the close button beside it. getDesiredWidth is the
        // width of the text on one unwrapped line, so the second check means the title fits
        // without wrapping.
        assertTrue(question.getWidth() > content.findViewById(R.id.btn_surveyDialogClose).getWidth());
        assertTrue(question.getWidth() >= Layout.getDesiredWidth(question.getText(), question.getPaint()));
        assertEquals("Evet", text(content, R.id.tv_mainOption1));
        // Survey s1 has 3 + 1 = 4 votes, so "Evet" shows 3/4 = 75.0 % and "Hayır" shows 1/4 = 25.0
        // %. A choice with no votes shows 0.0 %. Each figure has one decimal and a space before
        // the sign.
        assertEquals("75.0 %", text(content, R.id.tv_mainOption1Count));
        assertEquals("25.0 %", text(content, R.id.tv_mainOption2Count));
        assertEquals("0.0 %", text(content, R.id.tv_mainOption4Count));
        content.findViewById(R.id.btn_surveyDialogClose).performClick();
        assertFalse(dialog.isShowing());
        server.stop();
    }

    @Test
    public void scrolledRowsOfActiveSurveysStayBlankAndFewChoicesOpen() throws Exception {
        AppHost.resetStandIns();
        Map<String, Object> surveys = new HashMap<>();
        // Keys s10 to s49 all have two digits, so string order matches numeric order and position
        // p holds survey s(p+10). Positions 30 to 39 are the active surveys s40 to s49.
        for (int i = 10; i < 50; i++)
            surveys.put("s" + i, Map.of("question", "Q" + i, "date", "01.05.2024 20:00:00", "isActive", i >= 40,
                    "Choise", Map.of("0", choice("Evet", 1), "1", choice("Hayır", 1))));
        FirebaseDatabase.getInstance().getReference().child("Anketler").setValue(surveys);
        SurveyArchiveActivity activity = Robolectric.buildActivity(SurveyArchiveActivity.class).setup().get();
        AppHost.run(300);
        RecyclerView list = activity.findViewById(R.id.mRec_surveyList);
        // Twenty scrolls of 200 px reach the end of the list, so the rows now on screen are bound
        // to views recycled from earlier rows.
        for (int k = 0; k < 20; k++) list.scrollBy(0, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // Inactive rows show "Q" plus position + 10, for example position 5 shows "Q15".
            // Active rows must show an empty title and date, even when the recycled view last held
            // text.
            assertEquals(position < 30 ? "Q" + (position + 10) : "", text(list.getChildAt(i), R.id.tv_surveyArchiveTitle));
            if (position >= 30) assertEquals("", text(list.getChildAt(i), R.id.tv_surveyArchiveDate));
        }
        AppHost.tapRow(list, list.getChildAt(0));
        AppHost.run(100);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every survey here has two choices, so the dialog fills option 2 and leaves option 3
        // empty rather than keeping earlier text.
        assertEquals("Hayır", text(content, R.id.tv_mainOption2));
        assertEquals("", text(content, R.id.tv_mainOption3));
    }
}
