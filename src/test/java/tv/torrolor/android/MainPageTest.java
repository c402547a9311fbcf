package tv.torrolor.android;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Before
    public void setUp() throws Exception {
        AppHost.resetStandIns();
        AppHost.serve(AppHost.SHIPPED_DATA);
    }

    @Test
    public void launchShowsHomeFirst() throws Exception {
        ActivityController<MainPage> c = AppHost.launch(true);
        androidx.fragment.app.FragmentTabHost tabs = c.get().findViewById(android.R.id.tabhost);
        assertEquals("HomePage", tabs.getCurrentTabTag());
    }
}
