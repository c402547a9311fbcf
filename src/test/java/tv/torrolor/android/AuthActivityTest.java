/*
 * Tests the LeftMenu tab's phone sign-in and menu links under Robolectric. Each test empties the
 * database and sign-in state, serves the shipped data, launches MainPage with the tutorial seen,
 * switches to the LeftMenu tab and keeps that fragment's view; helpers look views up in it and run
 * the looper after each click. Verification codes are read from the messages logged under the tag
 * "SMS".
 */
package tv.torrolor.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tv.torrolor.android.LeftMenu.*;
import tv.torrolor.android.Programs.ProgramsMain;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private MainPage page;
    private View menu;

    @Before
    public void setUp() throws Exception {
        AppHost.resetStandIns();
        AppHost.serve(AppHost.SHIPPED_DATA);
        // Tutorial already seen, so MainPage opens on its tabs.
        page = AppHost.launch(true).get();
        ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).setCurrentTabByTag("LeftMenu");
        // Lets the tab switch finish so the fragment's view exists before it is looked up.
        idle();
        menu = page.getSupportFragmentManager().findFragmentByTag("LeftMenu").getView();
    }

    /**
     * The return type is inferred at the call, so callers get an EditText or TextView without a
     * cast.
     */
    private <T extends View> T v(int id) {
        return menu.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /** Runs the looper over a frame, since a pending layout holds posted work back until one is drawn. */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Checks that exactly sent codes have been logged, all for the test number, and returns the
     * last six characters of the latest one; for "Code for +905321234567: 123456" that is
     * "123456".
     */
    private String lastCode(int sent) {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        assertEquals(sent, sms.size());
        String msg = sms.get(sent - 1).msg;
        assertTrue(msg, msg.startsWith("Code for +905321234567: "));
        return msg.substring(msg.length() - 6);
    }

    /**
     * The dialog lists the 8 countries in CountryDetails order; item 1, Azerbaycan, sets the shown
     * code to "+994".
     */
    @Test
    public void countryPickerSetsTheCode() {
        click(R.id.ly_selectCountry);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(8, d.getListView().getAdapter().getCount());
        assertEquals("Azerbaycan", d.getListView().getAdapter().getItem(1));
        shadowOf(d).clickOnItem(1);
        assertEquals("+994", text(R.id.tv_selectedCountry));
    }

    @Test
    public void phoneSignInThenSignOut() {
        EditText phone = v(R.id.ed_leftPhoneNumber), code = v(R.id.ed_leftVerifyCode);
        phone.setText("5321234567");
        // The field formats digits as they are typed: "5321234567" shows as "(532) 123 45 67".
        assertEquals("(532) 123 45 67", phone.getText().toString());
        click(R.id.btn_leftRegister);
        String first = lastCode(1);
        assertFalse(phone.isEnabled());
        for (int id : new int[] {R.id.ed_leftVerifyCode, R.id.btn_leftVerifyPhone, R.id.btn_leftResend})
            assertEquals(View.VISIBLE, v(id).getVisibility());

        // An empty code is refused with an error before any check against the sent code.
        click(R.id.btn_leftVerifyPhone);
        assertNotNull(code.getError());
        // Chooses a code certain to differ from the one sent, so the check must fail.
        code.setText(first.equals("000000") ? "111111" : "000000");
        click(R.id.btn_leftVerifyPhone);
        assertEquals("Hatalı Kod.", code.getError());
        assertEquals(View.GONE, v(R.id.rl_loginUserOK).getVisibility());

        // Resend logs a second code, and lastCode(2) also confirms that exactly two were sent.
        click(R.id.btn_leftResend);
        code.setText(lastCode(2));
        click(R.id.btn_leftVerifyPhone);
        // A correct code opens a dialog that asks for the display name.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Ayşe Kaya");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.rl_loginUserOK).getVisibility());
        assertEquals("Ayşe Kaya", text(R.id.tv_leftUserDisplayName));
        assertEquals("+905321234567", text(R.id.detail));
        assertNotNull(((ImageView) v(R.id.imageView2)).getDrawable());

        // Signing out hides the user panel and resets the form: number emptied, field enabled,
        // code field hidden.
        click(R.id.btn_leftSignOut);
        assertEquals(View.GONE, v(R.id.rl_loginUserOK).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.rl_loginUserNOT).getVisibility());
        assertEquals("", phone.getText().toString());
        assertTrue(phone.isEnabled());
        assertEquals(View.GONE, code.getVisibility());
    }

    /**
     * Both an empty number and a two-digit one are refused with the same error, no code is sent
     * and the code field stays hidden.
     */
    @Test
    public void emptyOrMalformedNumberIsRefused() {
        EditText phone = v(R.id.ed_leftPhoneNumber);
        click(R.id.btn_leftRegister);
        assertEquals("Hatalı telefon numarası.", phone.getError());
        // Cleared so the second assertion proves the error was set again.
        phone.setError(null);
        phone.setText("12");
        click(R.id.btn_leftRegister);
        assertEquals("Hatalı telefon numarası.", phone.getError());
        assertTrue(ShadowLog.getLogsForTag("SMS").isEmpty());
        assertEquals(View.GONE, v(R.id.ed_leftVerifyCode).getVisibility());
    }

    @Test
    public void menuLinksOpenTheirScreens() {
        // ids, screens and extras are parallel by index; a null extra means the screen gets no
        // CLASS extra.
        int[] ids = {R.id.ll_goAbout_left, R.id.ll_goContact_left, R.id.ll_goFrequency_left,
                R.id.ll_goStreamList_left, R.id.ll_goPrograms_left, R.id.ll_goLiveFullMode_left};
        Class<?>[] screens = {About.class, Contact.class, Frequency.class,
                StreamingList.class, ProgramsMain.class, LiveStreamFullScreen.class};
        String[] extras = {"HAKKINDA", "İLETİŞİM", "FREKANSLAR", null, null, null};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            // Takes the started intents one at a time in order, so each click is checked against
            // its own screen.
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(extras[i], started.getStringExtra("CLASS"));
        }
    }
}
