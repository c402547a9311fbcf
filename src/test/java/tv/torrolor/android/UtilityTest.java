package tv.torrolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import tv.torrolor.android.util.StoreConstants;
import tv.torrolor.android.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * Takes the Intent that startAppStore started, which Robolectric records rather than runs. It
     * fails with NullPointerException if no activity was started.
     */
    private Intent open(Activity activity) {
        Utility.INSTANCE.startAppStore(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void startAppStoreChoosesTheInstallersStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // With no known installer and no AppGallery activity, the Huawei web link is the fallback.
        assertEquals(StoreConstants.HUAWEI_APP_LINK, open(activity).getDataString());

        // An activity with a MAIN/LAUNCHER filter under the AppGallery package makes that store
        // count as installed.
        ComponentName market = new ComponentName(StoreConstants.HUAWEI_APP_GALLERY_PROVIDER, "Main");
        pm.addActivityIfNotPresent(market);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(market, launcher);
        Intent intent = open(activity);
        assertEquals("appmarket://details?id=tv.torrolor.android", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // AppGallery stays installed from the previous step, so this checks that a Play Store
        // installer takes precedence over it.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(),
                StoreConstants.GOOGLE_PLAY_STORE_PROVIDER);
        assertEquals(StoreConstants.PLAY_STORE_LINK, open(activity).getDataString());

        // From the application's or a service's context the store opens in a new task.
        Application app = RuntimeEnvironment.getApplication();
        Utility.INSTANCE.startAppStore(app);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
